/*
 * Renders an HTML page showing all twelve months of one year as small calendar grids, three to a
 * table row, with buttons that move to the previous, current or next year through client-side XCal
 * calls. A request without a "userid" session attribute gets only a script that sends the browser
 * to the login page. The year comes from the "year" request parameter, or else from the current
 * date in the time zone named by the "timezone" cookie, falling back to the server default. Output
 * goes through a page-context writer with an 8192-byte buffer; any error clears that buffer and is
 * passed to the page context, and the context is released in every case.
 */
package org.apache.jsp.jsp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class year_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Holds the one fragment path this page depends on, handed to the JSP container through
   * getDependants.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    _jspx_dependants = new java.util.Vector(1);
    _jspx_dependants.add("/jsp/./cred.jspf");
  }

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.tagext.JspTag _jspx_parent = null;
    javax.servlet.jsp.tagext.JspTag _jspx_resourceInjector = null;
    year_jsp _jspx_textMap = this
;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext pageContext = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // The arguments are: no error page URL, a session is required, an 8192-byte buffer, and
      // auto-flush is on.
      PageContext pageContext_ = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext = pageContext_;
      ServletContext application = pageContext.getServletContext();
      ServletConfig config = pageContext.getServletConfig();
      HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n<body bgcolor=\"white\">\r\n\r\n");
      lanvatec.ClientUtil clientutil = new lanvatec.ClientUtil();
      // Without a logged-in user the page stops after writing the redirect script; the finally
      // block still releases the page context.
      String userid = (String) session.getAttribute("userid");
      if (userid==null) {
        out.write("\r\n<script language=\"javascript\" id=\"credscript\">\r\nlocation.href=\"loginpage.jsp\";\r\n</script>\r\n");
        return;
      }
      out.write('\r');
      out.write('\n');

Date dt=new Date(System.currentTimeMillis());
// An unknown zone ID makes TimeZone.getTimeZone return GMT rather than fail.
String tz=clientutil.getCookieValue(request,"timezone");
TimeZone zone;
if(tz!=null)
{
zone=TimeZone.getTimeZone(tz);
}
else
{
zone=TimeZone.getDefault();
}
int year=0;
int month=0;
Calendar cal=Calendar.getInstance(zone);
// Counts the month being rendered from 1 to 12, separately from the loop index e, so the row-break
// check can test for multiples of three.
month = 1;
String yrs=request.getParameter("month");
yrs=request.getParameter("year");
if(yrs!=null)
{
// A non-numeric "year" throws NumberFormatException, which the catch block hands to the page
// context.
year=Integer.parseInt(yrs);
}
else
{
year=cal.get(Calendar.YEAR);
}
// The US locale yields "Jan" to "Dec", which must match the first three letters of aMonth for the
// today check.
SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", java.util.Locale.US);
SimpleDateFormat dayFormat = new SimpleDateFormat("d");
SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
// All three formatters use the same zone, so today's month, day and year agree with each other.
monthFormat.setTimeZone(zone);
dayFormat.setTimeZone(zone);
yearFormat.setTimeZone(zone);


String cTodayMon=monthFormat.format(dt);
String cTodayD=dayFormat.format(dt);
String cTodayY=yearFormat.format(dt);
// Today's day of the month as a number, compared with each rendered day to find the cell to show
// in bold.
int intcTodayD=Integer.parseInt(cTodayD);


String [] aMonth={"January","February","March","April","May","June","July","August","September","October","November","December"};
// February is listed as 28 days; the leap-year check below adds the 29th.
int [] aMonthDays={31,28,31,30,31,30,31,31,30,31,30,31};

// The middle "--" button jumps to today's year in the chosen zone, not to the year shown.
out.write("\r\n\r\n<table border=0 cellpadding=0 cellspacing=0 width=100%>\r\n<tr>\r\n<td colspan=3>\r\n<table border=0 align=left cellpadding=1 cellspacing=1>\r\n<tr align=center>\r\n\t<td>\r\n\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\"<<\" onclick=\"XCal.gotoYear('");
      out.print(year-1);
      out.write("')\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\"--\" onclick=\"XCal.gotoYear('");
      out.print(cTodayY);
      out.write("')\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\">>\" onclick=\"XCal.gotoYear('");
      out.print(year+1);
      out.write("')\">\r\n\t</td>\r\n\t<td class='fnt18'>\r\n\t\t");
      out.print(year);
      out.write("\r\n\t</td>\r\n\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n<tr>\r\n");
for (int e = 0; e < aMonth.length; e++) {

String xMonth=aMonth[e];
String dMonth=aMonth[e].substring(0,3);
int intMCount=e;

out.write("\r\n\r\n");




out.write("\r\n\r\n<td width=30%>\r\n\r\n<table width=100% border=0 cellpadding=0 cellspacing=0 align=center bgcolor=#ffffff>\r\n<tr>\r\n<td height=20 colspan=2 class=\"fnt10 bg1 hand\" align=center onclick=\"XCal.gotoMonth('");
      out.print(xMonth);
      out.write("','");
      out.print(year);
      out.write("')\" onmouseover=\"this.className='fnt10 bg3 hand'\" onmouseout=\"this.className='fnt10 bg1 hand'\">\r\n<b>");
      out.print(xMonth);
      out.write("</b>\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=2>\r\n\r\n<table border=0 rules=\"all\" width=100% align=center cellpadding=1 cellspacing=0 style=\"border:1px solid rgb(204, 204, 204);\">\r\n\r\n\r\n");

// Month indexes are 0-based here, so e=0 gives January 1 of the chosen year.
GregorianCalendar gcal = new GregorianCalendar(year, intMCount, 1);

out.write("\r\n\r\n\r\n<tr align=center style=\"background-color:#efefef\">\r\n<td height=25px width=40px><font size=\"2\" color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Sun</b></font></td>\r\n<td height=25px width=40px><font size=\"2\" color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Mon</b></font></td>\r\n<td height=25px width=40px><font size=\"2\" color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Tue</b></font></td>\r\n<td height=25px width=40px><font size=\"2\" color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Wed</b></font></td>\r\n<td height=25px width=40px><font size=\"2\" color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Thu</b></font></td>\r\n<td height=25px width=40px><font size=\"2\" color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Fri</b></font></td>\r\n<td height=25px width=40px><font size=\"2\" color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Sat</b></font></td>\r\n</tr>\r\n\r\n");

// DAY_OF_WEEK runs from Sunday=1, so this is the count of blank cells before day 1, e.g. a month
// starting on Wednesday (4) gets 3 blanks.
int leadGap = gcal.get(Calendar.DAY_OF_WEEK) - 1;
int daysInMonth = aMonthDays[intMCount];

if (gcal.isLeapYear(gcal.get(Calendar.YEAR))) {
if (intMCount == 1) {
daysInMonth++;
}
}
out.print("<tr>");
for (int i = 0; i < leadGap; i++) {out.write("\r\n\t<td>&nbsp;</td>\r\n\t");}
int m=0;
for (int i = 1; i <= daysInMonth; i++) {

if(yrs==null)
{
// Only the year-less view marks today; in that view year equals today's year in the same zone, so
// matching day and month abbreviation is enough.
if(i==intcTodayD&&dMonth.equals(cTodayMon))
{

out.write("\r\n\t\t\t<td  align=center valign=top class=\"fnt10 hand\" onclick=\"XCal.gotoDay('");
      out.print(i);
      out.write("','");
      // The day link passes a 1-based month, unlike the 0-based intMCount.
      out.print(intMCount+1);
      out.write("','");
      out.print(year);
      out.write("')\" onmouseover=\"this.className='fnt10 bg3 hand'\" onmouseout=\"this.className='fnt10 hand'\">\r\n\t\t\t<b>");
      out.print(i);
      out.write("</b>\r\n\t\t\t");


}
else
{
out.write("\r\n\t\t\t<td height=25px align=center valign=top class=\"fnt10 hand\" onclick=\"XCal.gotoDay('");
      out.print(i);
      out.write("','");
      out.print(intMCount+1);
      out.write("','");
      out.print(year);
      out.write("')\" onmouseover=\"this.className='fnt10 bg3 hand'\" onmouseout=\"this.className='fnt10 hand'\">\r\n\t\t\t");
      out.print(i);
      out.write("\r\n\t\t\t");

}
}
else
{

out.write("\r\n\t\t<td  height=25px align=center valign=top class=\"fnt10 hand\" onclick=\"XCal.gotoDay('");
      out.print(i);
      out.write("','");
      out.print(intMCount+1);
      out.write("','");
      out.print(year);
      out.write("')\"  onmouseover=\"this.className='fnt10 bg3 hand'\" onmouseout=\"this.className='fnt10 hand'\">\r\n\t\t\t");
      out.print(i);
      out.write("\r\n\t\t");

}


out.print("</font></td>");

if (i == daysInMonth) {
// Pads the last week to seven cells, e.g. 3 leading blanks and 31 days give 34 % 7 = 6, so one
// blank cell follows.
int leadEnd = (leadGap + i) % 7;
int tailEnd = 7 - leadEnd;
if(leadEnd==0);
else
{
for (int j = 0; j < tailEnd; j++) {out.print("<td>&nbsp;</td>");}
}
}

// Closes a week row after each seventh cell. m counts these breaks, except one made by the last
// day, so the month has m+1 week rows; e.g. a 28-day February starting on Sunday breaks at days 7,
// 14, 21, 28, giving m=3 and four rows.
if ((leadGap + i) % 7 == 0) {
out.println("</tr>");
m++;
if (i == daysInMonth){m=m-1;}
out.print("<tr>");
}
}


out.write("\r\n</tr>\r\n\r\n");
// Five week rows get one blank row and four get two (below), so every month grid is six rows tall
// and the grids in a row line up.
if(m==4)
{
out.write("\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n");
}

out.write("\r\n\r\n");
if(m==3)
{
out.write("\r\n\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n");
}

out.write("\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n\r\n");

// three months per row
if (month%3==0&&month!=12)
{

out.write("\r\n</tr>\r\n<tr>\r\n");

}
out.write("\r\n\r\n\r\n");
// Advanced after the row-break check so that check sees the 1-based position of the month just
// drawn.
month=month+1;
}

out.write("\r\n\r\n\r\n</tr>\r\n</table>\r\n");
    } catch (Throwable t) {
      // SkipPageException signals a deliberate stop, so it is not reported as an error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards buffered partial output so the error handling does not append to a half-drawn
        // page.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on success, the early login return and errors alike, returning the page context to
      // the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
