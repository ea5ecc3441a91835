/*
 * Renders one day as 24 hourly slots holding the session user's events. The date comes from the
 * day, month (a number 1 to 12) and year request parameters, each defaulting to today, and is
 * parsed to local midnight. getPreviousDay and getNextDay give the neighbouring days for the arrow
 * buttons and the end of the query window. Events fetched through ClientUtil are placed by
 * FROM_TIME into the slot for their hour, each rendered by getEventDiv with its title escaped by
 * escapeHtml. Each slot's id carries its start time in milliseconds for the client script XCal.
 */
package org.apache.jsp.jsp;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.swing.table.TableModel;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

import lanvatec.ClientUtil;

/**
 * Day view of one date with 24 hourly slots. Each slot lists the events whose FROM_TIME falls
 * within that hour.
 */
public final class day_002ddiv_002dabs_jsp extends HttpJspBase implements JspSourceDependent {



	String months[] = {"January", "February", "March", "April", "May", "June", "July",
						"August", "September", "October", "November", "December"};

	//days in each month, February without leap day
	int dom[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};


	int leadGap = 0;

	/**
	 * Returns the instant one calendar day earlier as a Timestamp. Adding -1 to DAY_OF_YEAR
	 * carries across month and year starts, so 1 January gives 31 December of the prior year. Any
	 * exception, including one from a null argument, yields null.
	 */
	public Date getPreviousDay(Timestamp currentDay) {
		Date prev = null;
		java.util.Calendar c = null;
		try {
			c = Calendar.getInstance(Locale.US);
			c.setTime(new java.util.Date(currentDay.getTime()));
			java.util.Calendar xC = (java.util.Calendar)c.clone();
			xC.add(Calendar.DAY_OF_YEAR, -1);
			prev = new java.sql.Timestamp(xC.getTimeInMillis());
		} catch(Exception e) {
			return null;
		}
		return prev;
	}

	/**
	 * Mirrors getPreviousDay but moves one day forward, so the last day of February gives 1 March.
	 * Returns null on any exception.
	 */
	public Date getNextDay(Timestamp currentDay) {

		Date next = null;
		java.util.Calendar c = null;
		try {
			c = Calendar.getInstance(Locale.US);
			c.setTime(new java.util.Date(currentDay.getTime()));

			java.util.Calendar xC = (java.util.Calendar)c.clone();
			xC.add(Calendar.DAY_OF_YEAR, +1);
			next = new java.sql.Timestamp(xC.getTimeInMillis());
		} catch(Exception e) {
			return null;
		}
		return next;
	}

	/**
	 * Slot labels indexed by hour of day, from 0 for midnight to 23.
	 */
	String time[] = {"12 AM", "1 AM", "2 AM", "3 AM", "4 AM", "5 AM", "6 AM", "7 AM", "8 AM", "9 AM" ,"10 AM", "11 AM",
							"12 PM", "1 PM", "2 PM", "3 PM", "4 PM", "5 PM", "6 PM", "7 PM", "8 PM", "9 PM" ,"10 PM", "11 PM"};

	/**
	 * Builds one event entry. The wrapper id is ev plus the event id, and the x link passes that
	 * same id to XCal.removeDetailsFromCell. Only the title is escaped; a null title becomes the
	 * text null through string concatenation.
	 */
	public String getEventDiv(String eventId, String title)	{
			String ev = "<div id='ev"+eventId+"' class='fnt10 eventDiv' style='display:block;border-bottom:1px solid blue;'>"
					+ "<table id='evDiv"+eventId+"' width=100% cellspacing=0 cellpadding=0 border=0 class=fnt10><tr>"
					+ "<td>"+ escapeHtml(title)+ "</td>"
					+ "<td width=5 valign=top class='fnt10 hand'><a href='javascript:;' class=smalltxt onclick='XCal.removeDetailsFromCell(\"ev"+eventId+"\")'>x</a></td></tr>"
					+ "</table></div>";
			return ev;
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies all other characters as
	 * they are. For example, Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;. Null input returns null.
	 */
	private static String escapeHtml(String s)	{
			if(s == null)	{
				return null;
			}
			StringBuilder sb = new StringBuilder(s.length());
			for(int i=0; i<s.length(); i++)	{
				char ch = s.charAt(i);
				switch(ch)	{
					case '<': sb.append("&lt;"); break;
					case '>': sb.append("&gt;"); break;
					case '&': sb.append("&amp;"); break;
					case '"': sb.append("&quot;"); break;
					case '\'': sb.append("&#39;"); break;
					default: sb.append(ch);
				}
			}
			return sb.toString();
	}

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
		pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		// userid is null when the session lacks this attribute; the query below then compares
		// ACCOUNT_NAME with the text null.
		String userid = (String) pageContext.getSession().getAttribute("userid");
		out = pageContext.getOut();
		_jspx_out = out;


		
		out.write("\r\n\r\n\r\n\r\n\r\n\r\n<body bgcolor=\"white\">\r\n\r\n");

   ClientUtil c = new ClientUtil();
   Date now = new Date( System.currentTimeMillis() );

   java.util.Calendar cal = java.util.Calendar.getInstance( );


   int year =0;
   String sAYear = request.getParameter("year");
   int iDay = 1;
   if(sAYear != null)   {
	   // A non-numeric year, day or month parameter throws NumberFormatException, which the catch
	   // block handles.
	   year =  Integer.parseInt(sAYear);
   }
   else   {
	   year =  cal.get(java.util.Calendar.YEAR);
   }

   String sDay = request.getParameter("day");
   if(sDay != null)   {
	   iDay =  Integer.parseInt(sDay);
   }
   else   {
	   iDay =  cal.get(java.util.Calendar.DAY_OF_MONTH);
   }

   int iMonth = 0;

   String cMonth = request.getParameter("month");
   if(cMonth != null)   {
	   // The parameter is one-based, so 3 selects months[2], March. A value outside 1 to 12 throws
	   // ArrayIndexOutOfBoundsException.
	   iMonth = Integer.parseInt(cMonth);
	   cMonth = months[iMonth-1];
   }
   else   {
	   // Calendar.MONTH is zero-based, so it is raised by one to match the parameter form used in
	   // the date string below. The name comes from the default locale's MMMM format.
	   iMonth = cal.get(java.util.Calendar.MONTH);
	   iMonth++;
	   cMonth = new SimpleDateFormat("MMMM").format(now);
   }


   String nextButtonMonth = "";
   int nextButtonYear = 0;
   String prevButtonMonth = "";
   int prevButtonYear = 0;

   int prevIndex = 0;
   int nextIndex = 0;
   int nextYear = 0;
   int prevYear = 0;

   for(int i=0; i< months.length; i++)   {
	   if(months[i].equals(cMonth))   {
		   if(i == GregorianCalendar.DECEMBER)   {
			   nextIndex = GregorianCalendar.JANUARY;
			   nextYear = year +1;
			   nextButtonMonth = months[nextIndex];
			   nextButtonYear = nextYear;

			   prevIndex = i-1;
			   prevYear = year;
			   prevButtonMonth = months[prevIndex];
			   prevButtonYear = prevYear;


		   }
		   else if(i==GregorianCalendar.JANUARY)   {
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


	// Builds a d/M/yyyy string such as 5/3/Y and parses it as local midnight. SimpleDateFormat is
	// lenient by default, so an out-of-range day rolls over; day 31 with month 4 gives 1 May. A
	// ParseException goes to the catch block.
	java.util.Date datee = new SimpleDateFormat("dd/MM/yyyy").parse(iDay+"/"+iMonth+"/"+year);

	// Both neighbours start from the same midnight, and adding whole days keeps the wall-clock
	// time.
	Date previousDay = getPreviousDay(new java.sql.Timestamp(datee.getTime()));
	Date nextDay = getNextDay(new java.sql.Timestamp(datee.getTime()));

	// Local midnight of the selected day in milliseconds, used as the query's lower bound.
	long seldateltmz = datee.getTime();

	// the session user's events starting within the selected day
	String qry = "select * from EventInfo where FROM_TIME>="+ seldateltmz +" and TO_TIME<="+ (nextDay.getTime()-1000) +" and ACCOUNT_NAME='"+(userid==null ? null : userid.replace("'", "''"))+"'";
	// The window runs from midnight to the next midnight less 1,000 ms, so an event must both
	// start and end inside the selected day.
	TableModel tm = c.executeQuery1(qry);
	// The loop reads these vectors with one index k, pairing FROM_TIME, TITLE and EVENT_ID entries
	// by position. FROM_TIME entries are cast to Long.
	Vector fromTimes = c.convertAsVector(tm, "FROM_TIME");
	c.convertAsVector(tm, "TO_TIME");
	Vector titles = c.convertAsVector(tm, "TITLE");
	Vector eventids = c.convertAsVector(tm, "EVENT_ID");




	out.write("\r\n\r\n\r\n\r\n\r\n<table border=0 width=100% cellpadding=0 cellspacing=0 align=center bgcolor=#ffffff>\r\n\r\n\r\n<tr>\r\n<td align=left colspan=2>\r\n\r\n<table border=0 align=left cellpadding=1 cellspacing=1>\r\n<tr align=center>\r\n\t<td>\r\n\r\n\t\t<input type=button class='btn1 fntbld' name=prevButton value=\"<<\" onclick=\"XCal.gotoDay('");
	// The day, month and year of the previous day are sent as separate zero-padded strings. For 1
	// March, the button passes 28 or 29, then 02, then the year.
	out.print( new SimpleDateFormat("dd").format(previousDay) );
	out.write("','");
	out.print( new SimpleDateFormat("MM").format(previousDay) );
	out.write("','"); 
	out.print( new SimpleDateFormat("yyyy").format(previousDay)); 
	out.write("')\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\"--\" onclick=\"XCal.showCurr('day')\">\r\n\t\r\n\t</td>\r\n\r\n\t<td>\r\n\t\r\n\t\t<input class='btn1 fntbld' type=button name=prevButton value=\">>\" onclick=\"XCal.gotoDay('");
	out.print( new SimpleDateFormat("dd").format(nextDay) );
	out.write("','");
	out.print( new SimpleDateFormat("MM").format(nextDay) );
	out.write("','");
	out.print( new SimpleDateFormat("yyyy").format(nextDay));
	out.write("')\">\r\n\t</td>\r\n\t<td class='fnt18'>\r\n\t\t");
	// The header is built from the parameter values rather than from datee, giving for example Mar
	// - 5 followed by the year.
	out.print( cMonth.substring(0, 3) + " - " + iDay + " " + year );
	out.write("\r\n\t</td>\r\n\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n\r\n<tr>\r\n\r\n<td colspan=2>\r\n<div id=\"dayC\" style=\"display:block;position:relative;border:1px solid #000000;\">\r\n\r\n");

	// Each of the 24 slots scans every fetched event, so the work grows as 24 times the event
	// count.
	for(int i=0; i<time.length; i++)	{
		time[i].replaceAll(" ", "_");

		// The slot starts at hour i on the clock of the selected day, also on a day when DST changes.
		Calendar hourCal = Calendar.getInstance();
		hourCal.setTime(datee);
		// datee is at midnight, so only the hour changes, and minutes, seconds and milliseconds
		// stay zero.
		hourCal.set(Calendar.HOUR_OF_DAY, i);
		long hourTimeMillis = hourCal.getTimeInMillis();

		String eventsDiv = "";

		Long fTim = null;
		for(int k=0; k<fromTimes.size(); k++)	{

				fTim = (Long)fromTimes.get(k);
				if(fTim != null)	{
					// An event starting at 9:30 is shown in the 9 AM slot.
					if( fTim.longValue() >= hourTimeMillis && fTim.longValue() < hourTimeMillis + 60 * 60 * 1000)	{
						// Concatenation turns the event id into a string; a null id becomes the
						// text null.
						String ev = eventids.get(k) + "";
						String title = (String)titles.get(k);
						// Several events in the same hour are appended in the order the query
						// returned them.
						eventsDiv += getEventDiv(ev,title);
					}
				}


		}


	// Slots are stacked by absolute position, 40 pixels each. The 9 AM slot sits at top 360px, and
	// the 24 slots span 960px.
	out.write("\r\n<div style=\"position:absolute;left:0px;top:");
	out.print( 40*i );
	out.write("px;width:5%;height:40px;text-align:center;\" class=\"");
	// The last label, 11 PM, leaves out the btbdr class that the other labels carry.
	out.print( (i==time.length-1)?"fnt10 bg1":"btbdr fnt10 bg1" );
	out.write("\"><b>");
	out.print( time[i] );
	out.write("</b></div>\r\n<div style=\"position:absolute;left:50px;top:");
	out.print( 40*i );
	out.write("px;height:40px;width:95%;\" id=\"day_");
	// The id is day_ plus the slot start in milliseconds. Clicking the slot stores this id in
	// XCal.currentCell, so the client knows which hour was chosen.
	out.print( hourTimeMillis );
	out.write("\" class=\"btbdr\" onclick=\"if(!XCal.xeventDivON){ XCal.currentCell=this.id; XCal.xShowEventAdderDiv(event); }\">\r\n&nbsp; ");
	out.print( eventsDiv );
	// The markup inside this HTML comment repeats the slot as a table row. Browsers do not render
	// it, but the event entries are still sent inside it.
	out.write("\r\n</div>\r\n\r\n<!--tr>\r\n<td width=50px height=40px nowrap style=\"padding:5px;\" class=\"");
	out.print( (i==time.length-1)?"fnt10 bg1":"btbdr fnt10 bg1" );
	out.write("\">  \r\n<b>");
	out.print( time[i] );
	out.write("</b>\r\n</td>\r\n<td width=95% id=\"day_");
	out.print( hourTimeMillis );
	out.write("\" class=\"btbdr\" onclick=\"if(!XCal.xeventDivON){ XCal.currentCell=this.id; XCal.xShowEventAdderDiv(event); }\">\r\n&nbsp; ");
	out.print( eventsDiv );
	out.write("\r\n</td>\r\n</tr-->\r\n");

	}

	// Closes the dayC container that holds all the positioned slots.
	out.write("\r\n\r\n\r\n</div>\r\n\r\n\r\n</td></tr>\r\n</table>\r\n\r\n");
	out.write('\r');
	out.write('\n');
  } catch (Throwable t) {
	// SkipPageException ends the page silently. Other throwables, including the parse and number
	// errors above, discard buffered output and go to the page context's error handling.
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
