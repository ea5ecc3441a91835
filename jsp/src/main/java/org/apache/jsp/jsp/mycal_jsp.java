/*
 * Renders one month of an HTML calendar table, taking the year from the "year" parameter and a
 * full English month name from the "month" parameter, with the current year and month used for any
 * parameter that is absent. It works out the previous and next month and year for the navigation
 * links, then lays the days out in Sunday-first rows of seven cells. Each day cell calls
 * XCal.gotoDay with the day, the 1-based month and the year. Blank rows are added so that every
 * month shows six rows.
 */
package org.apache.jsp.jsp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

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

/**
 * Servlet run by the Jasper runtime. The two array fields are instance state shared by every
 * request to this page, and only _jspService reads them.
 */
public final class mycal_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

/**
 * Full month names indexed 0 to 11, matching Calendar month numbers. They are used to match the
 * "month" parameter, to build the navigation links and, cut to three letters, for the footer
 * label.
 */
String months[]={
	"January", "February", 
	"March", "April",
	"May", "June",
	"July", "August",
	"September", "October",
	"November", "December"
};



/**
 * Day counts for a non-leap year, indexed like months; February's 28 is raised to 29 later for
 * leap years.
 */
int dom[] = { 31, 28 , 
		31, 30 ,
		31, 30 ,
		31, 31 , 
		30, 31 ,
		30, 31 
};



  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Builds the whole page in a single pass into the buffered JspWriter, so an error can still
   * discard partial output before it is sent.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // The arguments request a session, an 8192-character buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
        Date dt = new Date(System.currentTimeMillis());
            int yr_midl = 0;
            int monIndex = 0;

            // A non-numeric year makes Integer.parseInt throw, which the catch block passes to
            // handlePageException.
            String year=request.getParameter("year");
            Calendar cal = Calendar.getInstance();
            if(year != null){
                yr_midl = Integer.parseInt(year);
            } else {
                yr_midl = cal.get(Calendar.YEAR);
            }

            String month=request.getParameter("month");
            // If the name matches no entry, monIndex stays 0 and January is drawn.
            if(month != null){
                 //for clicked prev/next buttons
                for(int temp=0; temp<months.length; temp++){
                    if(months[temp].equals(month)){
                        monIndex = temp;
                        break;
                    }
                }
            } else {  //for current year and month
                monIndex = cal.get(Calendar.MONTH);
                // The prev/next lookup below matches on this name.
                month = months[monIndex];
            }   

            String nextMonth = "";
            int nextYear = 0;
            String prevMonth = "";
            int prevYear = 0;
            // An unmatched name leaves the prev/next names empty and their years at 0. December
            // rolls the next link to January of yr_midl + 1, and January rolls the previous link
            // to December of yr_midl - 1.
            for(int monIndex12=0; monIndex12<months.length; monIndex12++){
                if(months[monIndex12].equals(month)){
                    if(monIndex12 == 11 ){  //dec
                        nextMonth = months[0];
                        nextYear = yr_midl + 1;
                        prevMonth = months[monIndex12-1];
                        prevYear = yr_midl;
                    } else if(monIndex12 == 0){ //jan
                        nextMonth = months[monIndex12+1];
                        nextYear = yr_midl;
                        prevMonth = months[11];
                        prevYear = yr_midl-1;
                    } else {
                        nextMonth = months[monIndex12+1];
                        nextYear = yr_midl;
                        prevMonth = months[monIndex12-1];
                        prevYear = yr_midl;
                    }
                    break;
                }
            }


	        // Format "d" gives the day of the month with no padding, so parseInt turns "7" into 7.
	        SimpleDateFormat emp_dt = new SimpleDateFormat("d");
			String todaysDate = emp_dt.format(dt);
			int todaysDt_dt = Integer.parseInt(todaysDate);
		
      out.write("\r\n\r\n");
      out.write("\r\n\r\n<div style=\"padding-right:5px;\">\r\n\r\n<table border=0  cellpadding=0 cellspacing=0 align=center >\r\n<tr>\r\n\r\n<td colspan=2>\r\n\r\n<table width=80% border=0 rules=\"all\" align=center cellpadding=1 cellspacing=0 style=\"border:1px solid rgb(204, 204, 204);text-color:#ffffff;\">\r\n\r\n\r\n");
      // GregorianCalendar months are 0-based like monIndex, so this is day 1 of the displayed
      // month.
      GregorianCalendar cal1 = new GregorianCalendar(yr_midl, monIndex, 1);
      out.write("\r\n\r\n\r\n<tr align=center style=\"background-color:#efefef\">\r\n<td height=25px width=22px><font color=\"#ff9e58\" size=2 face=\"arial,helvetica,sans-serif\"><b>Sun</b></font></td>\r\n<td height=25px width=22px><font color=\"#ff9e58\" size=2 face=\"arial,helvetica,sans-serif\"><b>Mon</b></font></td>\r\n<td height=25px width=22px><font color=\"#ff9e58\" size=2 face=\"arial,helvetica,sans-serif\"><b>Tue</b></font></td>\r\n<td height=25px width=22px><font color=\"#ff9e58\" size=2 face=\"arial,helvetica,sans-serif\"><b>Wed</b></font></td>\r\n<td height=25px width=22x><font color=\"#ff9e58\" size=2 face=\"arial,helvetica,sans-serif\"><b>Thu</b></font></td>\r\n<td height=25px width=22px><font color=\"#ff9e58\" size=2 face=\"arial,helvetica,sans-serif\"><b>Fri</b></font></td>\r\n<td height=25px width=22px><font color=\"#ff9e58\" size=2 face=\"arial,helvetica,sans-serif\"><b>Sat</b></font></td>\r\n</tr>\r\n\r\n");

		    			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a month starting on
		    			// Wednesday (4) gets 3 blank cells.
		    			int leadGap = cal1.get(GregorianCalendar.DAY_OF_WEEK) - 1; // empty cells before day 1
		    			int dom_no = dom[monIndex];
				
						// The leap test uses cal1's year, which is yr_midl, and February is index
						// 1.
						if (cal1.isLeapYear(cal1.get(GregorianCalendar.YEAR)) &&
			    			monIndex == GregorianCalendar.FEBRUARY){
					    		++dom_no;
					    }
				
						// Counts the rows closed on a Saturday, not counting a close on the
						// month's last day. It therefore ends one below the number of day rows, so
						// 3 means 4 rows.
						int weeknos = 0;
						out.print("<tr>");
						for(int a=0; a<leadGap;a++)  {
							out.write("\r\n\t<td class=fnt8>&nbsp;</td>\r\n\t");
 
						}
						 
              		for(int dt_midl_dt=1; dt_midl_dt<=dom_no; dt_midl_dt++){
                      // Highlighting happens only when no year parameter was given. Then yr_midl
                      // is the current year, so matching the day and month is enough to find
                      // today.
                      if(year == null){ 
                       	// today's date is highlighted only for the current month
                       	if(dt_midl_dt==todaysDt_dt && monIndex==cal.get(Calendar.MONTH)){
                      	
                      // All three cell branches pass the same gotoDay arguments: the day, monIndex
                      // + 1 as a 1-based month, and the year. Only this branch adds the fntred
                      // class.
                      out.write("\r\n\t\t\t<td class=\"hand fnt8 fntred\" onmouseover=\"this.className='fnt8 bg3 hand'\" onmouseout=\"this.className='fnt8 hand'\" align=center valign=top onclick=\"XCal.gotoDay('");
      out.print(dt_midl_dt);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(monIndex+1);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(yr_midl);
      out.write("')\">\r\n\t\t\t");
      out.print(dt_midl_dt);
      out.write("\r\n\t\t\t");
                        
                    }
                    else
                    {
                      
					      out.write("\r\n\t\t\t<td align=center class=\"hand fnt8\" onmouseover=\"this.className='fnt8 bg3 hand'\" onmouseout=\"this.className='fnt8 hand'\" valign=top onclick=\"XCal.gotoDay('");
      out.print(dt_midl_dt);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(monIndex+1);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(yr_midl);
      out.write("')\">\r\n\t\t\t");
      out.print(dt_midl_dt);
      out.write("\r\n\t\t\t");
                    }
                                    
                    }
                    else
                    {
                      
                      out.write("\r\n\t\t<td  class=\"hand fnt8\" onmouseover=\"this.className='fnt8 bg3 hand'\" onmouseout=\"this.className='fnt8 hand'\" align=center valign=top onclick=\"XCal.gotoDay('");
      out.print(dt_midl_dt);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(monIndex+1);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(yr_midl);
      out.write("')\">\r\n\t\t");
      out.print(dt_midl_dt);
      out.write("\t\r\n\t\t");

                    }
                            
                out.print("</font></td>");
                
                // Pads the final row to seven cells. For example, leadGap 3 and 31 days give (3 +
                // 31) % 7 = 6, so one blank cell is added; a remainder of 0 means the row is
                // already full.
                if(dt_midl_dt == dom_no){  // fill in extra cols
					int tempD = (leadGap + dt_midl_dt) % 7;
					int extra = 7 - tempD;
					
					if((tempD != 0)){
						for(int f=0; f<extra ;f++){
							out.print("<td class=fnt8>&nbsp;</td>");
						}
					}	
				}
				
                // A cell count that is a multiple of 7 marks a Saturday, so the row is closed here
                // and a new one is opened for the next Sunday.
                if((leadGap + dt_midl_dt) % 7 == 0 ) {
                	
                	out.println("</tr>");
                	weeknos ++;
                	
                	// When the last day falls on a Saturday, the row just closed is the last one,
                	// so it is taken off the count to keep weeknos equal to rows minus one.
                	if( dt_midl_dt == dom_no ){
                		weeknos --;
                	}
                
                	out.print("<tr>");
                } 
         }
	
      out.write("\r\n</tr>\r\n\r\n");

	// pad short months so the calendar keeps a constant height
	if(weeknos == 4){
		
      // weeknos 4 means five day rows, so one blank row brings the table to six.
      out.write("\r\n<tr>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n</tr>\r\n");

		
	}

      out.write("\r\n\r\n");
 // weeknos 3 means four day rows, which happens when a 28-day February starts on Sunday, so two
 // blank rows are added.
 if(weeknos == 3){ 
      out.write("\r\n\r\n<tr>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n</tr>\r\n<tr>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n<td class=fnt8 >&nbsp;</td>\r\n</tr>\r\n");
 }	

      // Both arrows call XCal.zshowPrev with a month name and year computed earlier; the
      // right-hand arrow passes the next month.
      out.write("\r\n\r\n<tr>\r\n<td colspan=7 class=\"bg1 fnt8\">\r\n\r\n\t<table width=100% border=0 cellpadding=0 cellspacing=0 class=\"fnt10\">\r\n\t<td width=5> <a href=\"javascript:;\" class=tabsellink onclick=\"XCal.zshowPrev('");
      out.print(prevMonth);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(prevYear);
      out.write("')\">&laquo;</a></td>\r\n\t<td align=\"center\">\r\n\t");
      // Shows the first three letters of the month name, such as "Jan - " followed by the year.
      out.print(months[monIndex].substring(0,3));
      out.write(' ');
      out.write('-');
      out.write(' ');
      out.print(yr_midl);
      out.write("\r\n\t</td>\r\n\t<td width=5> <a href=\"javascript:;\" class=tabsellink onclick=\"XCal.zshowPrev('");
      out.print(nextMonth);
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(nextYear);
      out.write("')\">&raquo;</a></td>\r\n\t</table>\r\n</td>\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n<tr><td colspan=2>&nbsp;</td></tr>\r\n\r\n\r\n<tr><td colspan=2>&nbsp;</td></tr>\r\n</table>\r\n\r\n</div>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other error clears the buffered output if
      // there is a buffer and hands the error to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context whether rendering succeeded or failed; the check covers a
      // failure before the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
