/*
 * Renders a month grid as HTML for a calendar page. The year comes from the year request parameter
 * as a number, and the month comes from the month parameter as an English month name; each falls
 * back to the current date. Navigation buttons pass the neighbouring month's name and year to
 * client-side XCal functions. The grid then writes blank cells up to the first weekday, one
 * clickable cell per date whose id is day/month/year, trailing blanks, and extra blank rows for
 * short months. Any error during rendering goes to the catch block, which hands it to the page
 * context.
 */
package org.apache.jsp.jsp;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class cal_jsp extends HttpJspBase implements JspSourceDependent {

	/**
	 * The index matches Calendar.MONTH, 0 for January to 11 for December. The month parameter must
	 * equal one of these names exactly, including case.
	 */
	String months[] = {"January", "February", "March", "April", "May", "June", "July",
						"August", "September", "October", "November", "December"};

	//days in each month, February without leap day
	int dom[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	private static Vector _jspx_dependants;

	public List getDependants() {
		return _jspx_dependants;
	}

public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	JspWriter out = null;
	JspWriter _jspx_out = null;


	try {
		_jspxFactory = JspFactory.getDefaultFactory();
		response.setContentType("text/html");
		// The arguments are: no error page URL, a session is required, an 8192-character buffer,
		// and auto-flush on. The catch block below can clear this buffer.
		pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		pageContext.getSession();
		out = pageContext.getOut();
		_jspx_out = out;



		out.write("\r\n<body bgcolor=\"white\">\r\n\r\n");

	Date now = new Date(System.currentTimeMillis());

	int amonth=0;


	// cal supplies the default year and month, and the month the today cell is compared against.
	java.util.Calendar cal = java.util.Calendar.getInstance();


	int year =0;
	String sAYear = request.getParameter("year");

	if(sAYear != null)	{
		// A non-numeric year throws NumberFormatException, which ends in the catch block below.
		year = Integer.parseInt(sAYear);
	}
	else	{
		year =  cal.get(java.util.Calendar.YEAR);
	}


	String cMonth = request.getParameter("month");
	if(cMonth != null)	{
		// This is a linear search for the name. If nothing matches, amonth stays 0 and the grid
		// shows January, while cMonth keeps the unmatched text.
		for(int i =0; i<months.length; i++)	{
			if(months[i].equals(cMonth))	{
				amonth = i;//index for month
				break;
			}
		}
	}
	else	{
		amonth = cal.get(java.util.Calendar.MONTH);
		// The button loop below matches on this name.
		cMonth = months[amonth];
	}


	String nextButtonMonth = "";
	int nextButtonYear = 0;
	String prevButtonMonth = "";
	int prevButtonYear = 0;

	int prevIndex = 0;
	int nextIndex = 0;
	int nextYear = 0;
	int prevYear = 0;

	// Picks the neighbouring month and year for the arrow buttons. December wraps to January of
	// year+1, January goes back to December of year-1, and any other month moves by one within the
	// year. For example, January of year Y gives December of Y-1 as previous and February of Y as
	// next. If cMonth matches no name, the buttons keep an empty month and year 0.
	for(int i=0; i< months.length; i++)	{
		if(months[i].equals(cMonth))	{
			if(i == GregorianCalendar.DECEMBER)	{
				nextIndex = GregorianCalendar.JANUARY;
				nextYear = year +1;
				nextButtonMonth = months[nextIndex];
				nextButtonYear = nextYear;

				prevIndex = i-1;
				prevYear = year;
				prevButtonMonth = months[prevIndex];
				prevButtonYear = prevYear;


			}
			else if(i==GregorianCalendar.JANUARY)	{
				nextIndex = i+1;
				nextYear = year;
				nextButtonMonth = months[nextIndex];
				nextButtonYear = nextYear;

				prevIndex = GregorianCalendar.DECEMBER;
				prevYear = year-1;
				prevButtonMonth = months[prevIndex];
				prevButtonYear = prevYear;

			}
			else {
				nextIndex = i+1;
				nextYear = year;
				nextButtonMonth = months[nextIndex];
				nextButtonYear = nextYear;

				prevIndex = i-1;
				prevYear = year;
				prevButtonMonth = months[prevIndex];
				prevButtonYear = prevYear;

			}
			break;

		}
	}


	SimpleDateFormat sdDate = new SimpleDateFormat("d");


	// Day of month of the current time, 1 to 31, compared with each date to mark today.
	int iDate = Integer.parseInt(sdDate.format(now));



	out.write("\r\n\r\n");

	// Both arrow buttons call XCal.showPrev and differ only in the month and year passed; the
	// middle button calls XCal.showCurr.
	out.write("\r\n\r\n<table border=0 width=100% cellpadding=0 cellspacing=0 align=center bgcolor=#ffffff>\r\n\r\n\r\n<tr>\r\n<td align=center colspan=2>\r\n\r\n<table border=0 align=center cellpadding=1 cellspacing=1>\r\n<tr align=center>\r\n\t<td>\r\n\r\n\t\t<input type=button name=prevButton value=\"<<\" onclick=\"XCal.showPrev('");
	out.print( prevButtonMonth );
	out.write("','");
	out.print( prevButtonYear);
	out.write("')\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\t<input type=button name=prevButton value=\"--\" onclick=\"XCal.showCurr()\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\r\n\t\t<input type=button name=prevButton value=\">>\" onclick=\"XCal.showPrev('");
	out.print( nextButtonMonth );
	out.write("','");
	out.print( nextButtonYear);
	out.write("')\">\r\n\t</td>\r\n\t<td>\r\n\t\t");
	// A short label such as Jan, taken from the first three letters of the month name.
	out.print( months[amonth].substring(0, 3));
	out.write("\r\n\t</td>\r\n\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n\r\n<tr>\r\n\r\n<td colspan=2>\r\n\r\n<table border=0 rules=\"all\" width=100% align=center cellpadding=1 cellspacing=0 style=\"border:1px solid rgb(204, 204, 204);\">\r\n\r\n\r\n");

	// First day of the shown month. amonth is zero-based, as the GregorianCalendar constructor
	// expects.
	GregorianCalendar gc = new GregorianCalendar(year, amonth, 1);

	out.write("\r\n\r\n\r\n<tr align=center style=\"background-color:#efefef\">\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Sun</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Mon</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Tue</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Wed</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Thu</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Fri</b></font></td>\r\n<td height=25px width=40px><font color=\"#ff9e58\" face=\"arial,helvetica,sans-serif\"><b>Sat</b></font></td>\r\n</tr>\r\n\r\n");

	// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this gives 0..6 blank cells. A month
	// starting on Wednesday (4) gets 3 leading blanks.
	//number of blank cells before the first day of the month
	int leadGap = gc.get( Calendar.DAY_OF_WEEK )	-1;	// getting weekday of first day of month

	//last date of the month
	int endDate = dom[amonth];

	// isLeapYear applies the Gregorian rule, so February gets 29 dates in a leap year; the year is
	// read back from gc and equals year.
	if(gc.isLeapYear( gc.get(Calendar.YEAR) ) && amonth == Calendar.FEBRUARY)
		endDate++;

	// Counts closed week rows; at the end it selects how many blank filler rows follow the grid.
	int k=0;

	out.print("<tr>");

	//writing blank td's before starting date if month does not start on sunday
	for(int i=0; i < leadGap; i++)	{

		out.write("\r\n\t<td>&nbsp;</td>\r\n\t");

	}

	// Writes one cell per date. A week row closes whenever leadGap plus the date is a multiple of
	// 7, that is, after each Saturday column.
	for(int i=1; i<= endDate; i++)	{

		// The today cell is marked only when no year parameter is sent and the month is the current
		// one. It differs by the red class.
		if(sAYear == null)	{
			// Only the month is compared here, because with no year parameter the year is already
			// the current one.
			if(i == iDate && amonth == cal.get(Calendar.MONTH))	{
				out.write("\r\n\t\t\t<td height=100px align=center valign=top onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='");
				out.print( i);
				out.write('/');
				out.print( amonth+1 );
				out.write('/');
				out.print( year );
				out.write("'; XCal.xShowEventAdderDiv(event); }\">\r\n\t\t\t<table width=100% height=100% cellpadding=0 cellspacing=0 border=0>\r\n\t\t\t<tr><td align=right height=\"10\" class=\"fnt10 fntred bg1\">");
				out.print( i );
				out.write("</td></tr>\r\n\t\t\t<tr><td><div id=\"");
				out.print( i);
				out.write('/');
				out.print( amonth+1 );
				out.write('/');
				out.print( year );
				out.write("\"></div></td></tr>\r\n\t\t\t</table>\r\n\r\n\t\t\t");
			}
			else	{
				out.write("\r\n\t\t\t<td height=100px align=center valign=top onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='");
				out.print( i);
				out.write('/');
				out.print( amonth+1 );
				out.write('/');
				out.print( year );
				out.write("'; XCal.xShowEventAdderDiv(event); }\">\r\n\t\t\t<table width=100% height=100% cellpadding=0 cellspacing=0 border=0>\r\n\t\t\t<tr><td align=right height=\"10\" class=\"fnt10 bg1\">");
				out.print( i );
				out.write("</td></tr>\r\n\t\t\t<tr><td><div id=\"");
				out.print( i);
				out.write('/');
				out.print( amonth+1 );
				out.write('/');
				out.print( year );
				out.write("\"></div></td></tr>\r\n\t\t\t</table>\r\n\t\t\t");
			}
		}
		else	{
			// With a year parameter, every date uses the plain style, even when it is today.
			out.write("\r\n\t\t<td height=100px align=center valign=top onclick=\"if(!XCal.xeventDivON){ XCal.currentCell='");
			out.print( i);
			out.write('/');
			out.print( amonth+1 );
			out.write('/');
			out.print( year );
			out.write("'; XCal.xShowEventAdderDiv(event); }\">\r\n\t\t\t<table width=100% height=100% cellpadding=0 cellspacing=0 border=0>\r\n\t\t\t<tr><td align=right height=\"10\" class=\"fnt10 bg1\">");
			out.print( i );
			out.write("</td></tr>\r\n\t\t\t<tr><td><div id=\"");
			out.print( i);
			out.write('/');
			out.print( amonth+1 );
			out.write('/');
			out.print( year );
			out.write("\"></div></td></tr>\r\n\t\t\t</table>\r\n\t\t");
		}
		// Closes the day cell opened by whichever branch ran.
		out.print("</font></td>");

		//filling the rest of the last week with blank cells if this month ends before sat ( i.e 7)
		if(i == endDate )	{
			// b is the column count of the last row. For example, leadGap 3 and 30 dates give 33 %
			// 7 = 5, so 2 blank cells complete the row. When b is 0, the row is already full.
			int b = ( (leadGap+i)%7 );
			int equal = 7 - b;

			if( b != 0 )	{
				for( int g =0; g<equal; g++)
					out.print("<td>&nbsp;</td>");
			}

		}
		// A new row opens right after each close, so a month ending on Saturday leaves an empty
		// row that the closing tag after the loop ends.
		if( (leadGap+i)%7 == 0 )	{
			out.println("</tr>");

			k++;	//k maintains number of rows
			if(i == endDate )	{
				// A row closed by the final date is not counted. For example, 28 dates starting on
				// Sunday close rows at 7, 14, 21 and 28, giving k = 3.
				k--;
			}

			out.print("<tr>");
		}

	}

	out.write("\r\n</tr>\r\n\r\n");
	// k of 4 means five date rows, so one 25px blank row is added. For example, 31 dates from
	// Sunday close rows at 7, 14, 21 and 28, and dates 29 to 31 form the fifth row.
	if(k==4)	{
		out.write("\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n");
	}

	out.write("\r\n\r\n");
	// k of 3 adds two blank rows; with k of 5 or more, nothing is added.
	if(k==3)	{
		out.write("\r\n\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n<tr>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n<td height=25px>&nbsp;</td>\r\n</tr>\r\n");
	}

	out.write("\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n<tr><td colspan=2>&nbsp;</td></tr>\r\n\r\n\r\n<tr><td colspan=2>&nbsp;</td></tr>\r\n</table>\r\n");
  } catch (Throwable t) {
	// SkipPageException ends the page without error handling. Any other throwable discards
	// buffered, unsent output and goes to the page context's error handling.
	if (!(t instanceof SkipPageException)){
	  out = _jspx_out;
	  if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	  if (pageContext != null) pageContext.handlePageException(t);
	}
  } finally {
	// Runs on every path once the factory was obtained, returning the page context to it.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
