/*
 * Renders one month of a calendar as an HTML grid for the user stored in the session, or writes a
 * redirect to the login page when there is none. The time zone comes from a cookie, and the year
 * and month come from request parameters or the current date. The month's events are loaded with a
 * single query, split into parallel column vectors and matched to each day's cell. Cells are laid
 * out seven per row, with blank cells before the first day and after the last, and filler rows so
 * that months with fewer rows fill out the table.
 */
package org.apache.jsp.jsp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

import lanvatec.ClientUtil;

public final class month_jsp extends HttpJspBase implements JspSourceDependent {


	  /**
	   * Index 0 to 11 lines up with Calendar.MONTH values. The month parameter must equal one of
	   * these names exactly, including case.
	   */
	  String months[] = {"January", "February", "March",
		 "April", "May", "June", "July", "August", "September",
		 "October", "November", "December"};
	  /**
	   * Day counts for a non-leap year. February gets one extra day further down when the year is
	   * a leap year.
	   */
	  int dom[] = {
		  31, 28, 31, 30, 	/* jan, feb, mar, apr */
		  31, 30, 31, 31,	/* may, june, july, aug */
		  30, 31, 30, 31	/* sept, oct, nov, dec */
		};
	private static java.util.Vector _jspx_dependants;

	static {
		// Names the included fragment that getDependants reports as a source this page depends on.
		_jspx_dependants = new java.util.Vector(1);
		_jspx_dependants.add("/jsp/./cred.jspf");
	}

	public java.util.List getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Builds a new string and swaps the five HTML-special characters for entities; for example
	 * "a<b" becomes "a&lt;b". A null value is turned into the text "null" by String.valueOf before
	 * escaping.
	 */
	static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;


		try {
		  _jspxFactory = JspFactory.getDefaultFactory();
		  response.setContentType("text/html");
		  // Requests a session (true), an 8192-byte output buffer and autoflush (true).
		  pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
		  _jspx_page_context = pageContext;
		  pageContext.getServletContext();
		  pageContext.getServletConfig();
		  session = pageContext.getSession();
		  out = pageContext.getOut();
		  _jspx_out = out;

		out.write("\r\n\r\n\r\n\r\n<body bgcolor=\"white\">\r\n\r\n");


	ClientUtil util = new ClientUtil();
	// A missing "userid" attribute means no login, so only a script that sends the browser to
	// loginpage.jsp is written. The finally block still releases the page context after this
	// return.
	String id=(String) session.getAttribute("userid");
	if(id==null)
	{
		out.write("\r\n<script language=\"javascript\" id=\"credscript\">\r\nlocation.href=\"loginpage.jsp\";\r\n</script>\r\n");
		return;
	}
	out.write("\r\n");

	String timeZoneCookieValue=util.getCookieValue(request,"timezone");
	// the cookie's zone applies to this request only
	TimeZone zone;
	// Without the cookie, the JVM default zone is used. An unknown zone ID makes
	// TimeZone.getTimeZone fall back to GMT.
	if(timeZoneCookieValue!=null)
		zone = TimeZone.getTimeZone(timeZoneCookieValue);
	else
		zone = TimeZone.getDefault();
	// Parses the "day/month/year" strings built below as midnight in the chosen zone.
	// SimpleDateFormat is lenient by default, so a month of 13 rolls into January of the next
	// year.
	SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
	dayFormat.setTimeZone(zone);

	Date now = new Date(System.currentTimeMillis());
	int year = 0;
	int month = 0; 
	String yearStr = request.getParameter("year");
	// Holds the current moment in the chosen zone, for the default year and month and for the
	// today check.
	Calendar cal = Calendar.getInstance(zone);
	if(yearStr!=null){
		// A non-numeric year throws NumberFormatException, which ends up in the catch block below.
		year = Integer.parseInt(yearStr);
	}else{
		 year = cal.get(Calendar.YEAR);
	}
	String monthStr = request.getParameter("month");

	// A name that matches nothing leaves month at 0 (January) while monthStr keeps the unmatched
	// text.
	if(monthStr!=null){
		for(int i=0;i<months.length;i++){
			if(months[i].equals(monthStr)){
				month = i;
				break;
			}
		}
	}else{
		month = cal.get(Calendar.MONTH);
		monthStr = months[month];

	}

	String nxtMonth = "";
	String preMonth = "";
	int nxtYear = 0, preYear=0 ;
	
	// Works out the neighbouring months for the arrow buttons, wrapping across years. For example,
	// December 2024 gives next January 2025 and previous November 2024, and January 2024 gives
	// previous December 2023. With no match, both stay "" and 0.
	for(int x=0;x<months.length;x++){
		if(months[x].equals(monthStr)){
			if(x ==(months.length-1) ){	nxtMonth = months[0];	nxtYear = year+1; preMonth = months[x-1];preYear = year;}
			else if(x ==0){		nxtMonth = months[x+1];	nxtYear = year;		preMonth = months[months.length-1];	preYear = year-1;}
			else{	nxtMonth = months[x+1];	nxtYear = year;		preMonth = months[x-1];	preYear = year;}
			break;
		}
	}

	java.text.SimpleDateFormat dd = new java.text.SimpleDateFormat("d");
	dd.setTimeZone(zone);

	// Today's day of month in the chosen zone; for example, "7" gives 7.
	int todayDate = Integer.parseInt(dd.format(now));

	String strMonth = (month+1)+"";
	String yr = year+"";
	
	// month+2 is the 1-based number of the following month. For December this is 13, which lenient
	// parsing turns into 1 January of year+1.
	String nextmonth = (month+2)+"";
	String monthBegString="1/"+strMonth+"/"+yr;
	String monthEndString="1/"+nextmonth+"/"+yr;

	Date startOfWeek = dayFormat.parse(monthBegString);
	Date endOfWeek = dayFormat.parse(monthEndString);
	long fromTimeDate=  startOfWeek.getTime();
	// Subtracting one second makes the range end just before the next month begins. For March
	// 2024, the range runs from the midnight of 1/3/2024 to one second before 1/4/2024.
	long endTimeDate =  endOfWeek.getTime()-1000;
	// Keeps only events that both start and end inside the month and belong to this account.
	// Single quotes in the id are doubled before being placed inside the SQL literal.
	String evtQuery = "select * from EventInfo where (FROM_TIME >="+fromTimeDate+" and TO_TIME<="+endTimeDate+") and ACCOUNT_NAME='"+(id==null ? null : id.replace("'", "''"))+"'";

	javax.swing.table.TableModel model1 =  util.executeQuery1(evtQuery);

	// The day loop reads these four vectors at the same index jk, treating them as columns of the
	// same row.
	java.util.Vector fromTimeDateVect   =  util.convertAsVector(model1,"FROM_TIME");
    java.util.Vector evtTitleVect       =  util.convertAsVector(model1,"TITLE");
    java.util.Vector eventIdVect        =  util.convertAsVector(model1,"EVENT_ID");
    java.util.Vector colorCodeVect        =  util.convertAsVector(model1,"COLOR_CODE");

	
	out.write("\r\n\r\n");
	out.write("\r\n\r\n<table border=0 width=100% cellpadding=0 cellspacing=0 align=center bgcolor=#ffffff>\r\n\r\n\r\n<tr>\r\n<td align=center colspan=2>\r\n\r\n<table border=0 align=left cellpadding=1 cellspacing=1>\r\n<tr align=left>\r\n\t<td>\r\n\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\"<<\" onclick=\"XCal.showPrev('");
	out.print(preMonth);
	out.write("','");
	out.print(preYear);
	out.write("')\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\"--\" onclick=\"XCal.showCurr()\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\">>\" onclick=\"XCal.showPrev('");
	out.print(nxtMonth);
	out.write("','");
	out.print(nxtYear);
	out.write("')\">\r\n\t</td>\r\n\t<td class='fnt18'>\r\n\t\t");
	out.print(months[month].substring(0,3));
	out.write(" - ");
	out.print(year);
	out.write("\r\n\t</td>\r\n\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n\r\n<tr>\r\n\r\n<td colspan=2>\r\n\r\n<table border=0 rules=\"all\" width=100% align=center cellpadding=1 cellspacing=0 style=\"border:1px solid rgb(204, 204, 204);\">\r\n\r\n\r\n");

	// The first of the requested month, built in the JVM default zone. Its DAY_OF_WEEK (Sunday =
	// 1) sets the number of blank cells.
	GregorianCalendar gc = new GregorianCalendar(year, month, 1);


 
	out.write("\r\n\r\n\r\n<tr align=center style=\"background-color:#efefef\">\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Sun</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Mon</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Tue</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Wed</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Thu</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Fri</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Sat</b></font></td>\r\n</tr>\r\n\r\n");
	
		// Sunday gives 0 and Saturday gives 6, which matches the Sun-first header. For example, a
		// month starting on Wednesday (4) gets 3 blanks.
		int leadGap = gc.get(GregorianCalendar.DAY_OF_WEEK)-1;
		int daysInMonth = dom[month];
		// Adds February 29 in leap years; for example, February 2024 has 29 days.
		if (gc.isLeapYear(gc.get(GregorianCalendar.YEAR)) && (month == 1)) {
		  ++daysInMonth;
		}
		
	  //Print out blank calendar entries
	  out.print("<tr>");

	  for(int i = 0; i < leadGap; i++) { 
		  out.write("\r\n\t<td>&nbsp;</td>\r\n\t");
	 }

	  int blockCount = 0;
	
	String editDivStr = "";
	for(int i = 1; i <= daysInMonth; i++) { // just to show the day of the month
	    String tmpDate = i+"/"+(month+1)+"/"+year;

		// Each day's window starts at that day's midnight in the chosen zone and lasts 86,400,000
		// ms. The div id "month_<startTime1>" identifies the cell to the page script.
		long startTime1 = dayFormat.parse(tmpDate).getTime();
		long endTime1   = startTime1+(60*60*24*1000);
		
		editDivStr = "";
		// Every event is checked against every day. Rows with a null FROM_TIME are skipped, and an
		// event belongs to the day whose window holds its start time.
		for(int jk=0;jk< fromTimeDateVect.size();jk++){
			Long fromTime = (Long)fromTimeDateVect.get(jk);
			if(fromTime==null)continue;
			if(fromTime>=startTime1 && fromTime<endTime1){
				String evtidstr = eventIdVect.get(jk)+"";
				String colorCodeStr = escapeHtml(colorCodeVect.get(jk));
				// An empty color adds no background style. Otherwise, the escaped value becomes an
				// inline background-color.
				if(!"".equals(colorCodeStr))colorCodeStr = "background-color:"+colorCodeStr+";";
				
				editDivStr += "<div id='ev"+evtidstr+"' class='fnt10 eventDiv' style='display:block;border-bottom:1px solid white;"+colorCodeStr+"'>"; 
								
				editDivStr += "<table id='evDiv"+evtidstr+"' width=100% cellspacing=0 cellpadding=0 border=0 class=fnt10>";
				// The event title is escaped before going into the link text. The link passes the
				// event id to XCal.editEvent.
				editDivStr += "<tr><td><a href='javascript:;' onclick='XCal.editEvent(\""+evtidstr+"\")'>"+escapeHtml(evtTitleVect.get(jk))+"</a></td>";
				editDivStr += "<td width=5 valign=top class='fnt10 hand'><a href='javascript:;' class=smalltxt onclick='XCal.removeDetailsFromCell(\"ev"+evtidstr+"\")'>x</a></td></tr></table>";
								
				editDivStr += "</div>";
			}
		}
		
		
 		// Today is marked (red day number, no hover) only when no year parameter was sent and the
 		// shown month equals the current month. When a year is given, every day uses the third,
 		// plain layout.
 		if(yearStr==null){
			if(i==todayDate && month==cal.get(Calendar.MONTH)){
				 out.write("\r\n\t\t\t<td height=100px align=center valign=top  onmouseover=\"this.className='bg4'\" onmouseout=\"this.className=''\">\r\n\t\t\t<table width=100% height=100% cellpadding=0 cellspacing=0 border=0>\r\n\t\t\t<tr><td width=5 class=\"fnt10 hand bg1 bluefont\" onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='month_");
				out.print(startTime1);
				out.write("'; XCal.xShowEventAdderDiv(event); }\"><b>+</b></td>\r\n\t\t\t<td align=right height=\"10\" class=\"fnt10 fntred bg1 hand\" onclick=\"XCal.gotoDay('");
				out.print(i);
				out.write("','");
				out.print(month+1);
				out.write("','");
				out.print(year);
				out.write("')\">");
				out.print(i);
				out.write("</td></tr>\r\n\t\t\t<tr><td colspan=2 onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='month_");
				out.print(startTime1);
				out.write("'; XCal.xShowEventAdderDiv(event); }\" ><div id=\"month_");
				out.print(startTime1);
				out.write("\">");
				out.print(editDivStr);
				out.write("</div></td></tr>\r\n\t\t\t</table>\r\n\r\n\t\t\t");
			}
			else{
				 out.write("\r\n\t\t\t<td height=100px align=center valign=top onmouseover=\"this.className='bg4'\" onmouseout=\"this.className=''\">\r\n\t\t\t<table width=100% height=100% cellpadding=0 cellspacing=0 border=0>\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=5 class=\"fnt10 hand bg1 bluefont\" onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='month_");
				out.print(startTime1);
				out.write("'; XCal.xShowEventAdderDiv(event); }\"><b>+</b></td>\r\n\t\t\t\t<td align=right height=\"15\" class=\"fnt10 bg1 hand\" onclick=\"XCal.gotoDay('");
				out.print(i);
				out.write("','");
				out.print(month+1);
				out.write("','");
				out.print(year);
				out.write("')\" onmouseover=\"this.className='fnt10 bg3 hand'\" onmouseout=\"this.className='fnt10 bg1 hand'\">");
				out.print(i);
				out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr><td colspan=2 onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='month_");
				out.print(startTime1);
				out.write("'; XCal.xShowEventAdderDiv(event); }\"  ><div id=\"month_");
				out.print(startTime1);
				out.write("\" style=\"display:block;\">");
				out.print(editDivStr);
				out.write("</div></td></tr>\r\n\t\t\t</table>\r\n\t\t\t");
			}
		}else{
				 out.write("\r\n\t\t<td height=100px align=center valign=top onmouseover=\"this.className='bg4'\" onmouseout=\"this.className=''\">\r\n\t\t\t<table width=100% height=100% cellpadding=0 cellspacing=0 border=0>\r\n\t\t\t<tr><td width=5 class=\"fnt10 hand bg1 bluefont\" onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='month_");
				 out.print(startTime1);
				 out.write("'; XCal.xShowEventAdderDiv(event); }\"><b>+</b></td><td align=right height=\"15\" class=\"fnt10 bg1 hand\" onclick=\"XCal.gotoDay('");
				 out.print(i);
				 out.write("','");
				 out.print(month+1);
				 out.write("','");
				 out.print(year);
				 out.write("')\"  onmouseover=\"this.className='fnt10 bg3 hand'\" onmouseout=\"this.className='fnt10 bg1 hand'\">");
				 out.print(i);
				 out.write("</td></tr>\r\n\t\t\t<tr><td  colspan=2 onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='month_");
				 out.print(startTime1);
				 out.write("'; XCal.xShowEventAdderDiv(event); }\"   ><div id=\"month_");
				 out.print(startTime1);
				 out.write("\">");
				 out.print(editDivStr);
				 out.write("</div></td></tr>\r\n\t\t\t</table>\r\n\t\t");

			
		}
		// Closes the day cell that was opened by whichever branch above ran.
		out.print("</font></td>");
        
        // Pad the last row with blank cells up to the end of the week
        if(i == daysInMonth){
          // Counts the cells still missing in the last row. For example, with leadGap 3 and 30
          // days, (3+30)%7 = 5, so 2 blank cells follow. A remainder of 0 needs none.
          int mod = ((leadGap+i) % 7);
          int count = 7 - mod;
          if(mod!=0){
            for(int k=0; k<(count); k++) { 
        	 out.print("<td>&nbsp;</td>");
          }
        }
        }

	  // The row closes whenever leadGap+i is a multiple of 7, and a new "<tr>" is always opened
	  // after it, even after the last day; the "</tr>" written after the loop closes that row.
	  if(((leadGap+i) % 7) == 0) {
		  out.println("</tr>");
		  blockCount++;
		  // blockCount ends up as the number of row breaks before the last day. With leadGap 3 and
		  // 30 days, breaks fall at days 4, 11, 18 and 25, giving 4.
		  if(i==daysInMonth){blockCount--;} 
		  out.print("<tr>");
	  }
	  
	}
	
	
	out.write("\r\n</tr>\r\n\t\r\n");
	
	// Four breaks means five rows of days, so one filler row brings the grid to six. Five breaks
	// (six rows) gets none.
	if(blockCount==4){
	
		out.write("\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n");

	 }


	out.write("\r\n\r\n");
 // Three breaks means four rows of days. For example, a 28-day February starting on Sunday breaks
 // at 7, 14, 21 and 28, and the last break is not counted. Two filler rows bring the grid to six.
 if(blockCount==3){ 

	out.write("\r\n\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n");
}
 

	out.write("\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n<tr><td colspan=2>&nbsp;</td></tr>\r\n\r\n\r\n<tr><td colspan=2>&nbsp;</td></tr>\r\n</table>\r\n");

		} catch (Throwable t) {
			// A SkipPageException stops the page without error handling. Any other error clears
			// unsent buffered output and goes to the container's page error handling.
			if (!(t instanceof SkipPageException)){
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				if (pageContext != null) pageContext.handlePageException(t);
			}
		} finally {
			// Runs on every path, including the early return for a missing login.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
