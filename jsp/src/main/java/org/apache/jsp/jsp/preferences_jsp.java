/*
 * Renders a timezone preference form for the user named by the session's userid attribute. The
 * service method looks up that user's stored "timezone" preference through ClientUtil and writes
 * one option per row of a fixed table. The row whose zone ID equals the stored value is marked
 * selected. When a preference exists it is also written to a cookie before the options. When none
 * exists, the default zone's string form takes its place in the comparison. The browser runs
 * XCal.saveSettings on submit, and returning false stops the form's default submission; Cancel
 * runs XCal.restoreCurrentState instead.
 */
package org.apache.jsp.jsp;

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

import lanvatec.ClientUtil;

/**
 * Renders the timezone preference form, with the user's stored zone preselected in the drop-down.
 */
public final class preferences_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  /**
   * One list shared by every instance of the page, filled once in the static block; getDependants
   * returns this same object rather than a copy.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    // Lists the included fragment, so the page is recompiled when that fragment changes.
    _jspx_dependants = new java.util.Vector(1);
    _jspx_dependants.add("/jsp/userid.jspf");
  }

  /**
   * Returns the static list built at class load, so its single entry is the included userid
   * fragment.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Builds the whole response in one pass: page context setup, the session lookup, the preference
   * lookup, then the form markup. Almost all output goes through out, the page context's writer
   * with an 8192-character buffer. The cookie call is the exception: it takes response.getWriter()
   * directly.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Every local starts as null so that the catch and finally blocks can tell how far setup got
    // before a failure; the finally block releases only when the factory was obtained.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context and its writer exist, so it is in place
      // before any output is written.
      response.setContentType("text/html");
      // The true argument asks for a session, so session is non-null when the attribute is read
      // below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      // The catch and finally blocks read this copy rather than pageContext, so it must be
      // assigned as soon as the context exists.
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Keeps the original writer so that the catch block clears the same buffer the page wrote
      // into.
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

// A missing attribute leaves userid null, and it is passed on unchanged to getPreference. A value
// stored under userid that is not a String throws ClassCastException here, which the catch below
// sends to the error page.
String userid = (String) session.getAttribute("userid"); // null if not there

      out.write("\r\n\r\n");
      out.write('\r');
      out.write('\n');

    // Each row is {label, zone ID}. The option value and the selection test both use the ID, and
    // each ID appears in one row only, so the row whose ID equals the stored value is selected.
    String[][] timezone ={   {"(GMT+13:00) Nukualofa" ,"Pacific/Tongatapu" },
                          {"(GMT+12:00) Fiji, Kamchatka, Marshall Is.","Pacific/Fiji"},
                          {"(GMT+12:00) Auckland, Wellington","Pacific/Auckland"},  
                          {"(GMT+11:00) Magadan, Solomon Is., New Caledonia","Asia/Magadan"},
                          {"(GMT+10:00) Vladivostok","Asia/Vladivostok"},
                          {"(GMT+10:00) Hobart","Australia/Hobart"},
                          {"(GMT+10:00) Guam, Port Moresby","Pacific/Guam"},
                          {"(GMT+10:00) Canberra, Melbourne, Sydney","Australia/Sydney"},
                          {"(GMT+10:00) Brisbane","Australia/Brisbane"},
                          {"(GMT+09:30) Adelaide","Australia/Adelaide"},
                          {"(GMT+09:00) Yakutsk","Asia/Yakutsk"},
                          {"(GMT+09:00) Seoul","Asia/Seoul"}, 
                          {"(GMT+09:00) Osaka, Sapporo, Tokyo","Asia/Tokyo"},
                          {"(GMT+08:00) Taipei","Asia/Taipei"},                
                          {"(GMT+08:00) Perth", "Australia/Perth"},
                          {"(GMT+08:00) Kuala Lumpur, Singapore", "Asia/Kuala_Lumpur"},
                          {"(GMT+08:00) Irkutsk, Ulaan Bataar", "Asia/Irkutsk"},
                          {"(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi", "Asia/Hong_Kong"},
                          {"(GMT+07:00) Krasnoyarsk", "Asia/Krasnoyarsk"},
                          {"(GMT+06:30) Rangoon", "Asia/Rangoon"},
                          {"(GMT+06:00) Sri Jayawardenepura", "Asia/Colombo"},
                          {"(GMT+06:00) Astana, Dhaka", "Asia/Dhaka"},
                          {"(GMT+06:00) Almaty, Novosibirsk", "Asia/Almaty"},
                          {"(GMT+05:45) Kathmandu", "Asia/Katmandu"},
                          {"(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi", "Asia/Calcutta"},
                          {"(GMT+05:00) Islamabad, Karachi, Tashkent", "Asia/Karachi"},
                          {"(GMT+05:00) Ekaterinburg", "Asia/Yekaterinburg"},
                          {"(GMT+04:30) Kabul", "Asia/Kabul"},
                          {"(GMT+04:00) Baku, Tbilisi, Yerevan", "Asia/Baku"},
                          {"(GMT+04:00) Abu Dhabi, Muscat", "Asia/Dubai"},
                          {"(GMT+03:30) Tehran", "Asia/Tehran"},
                          {"(GMT+03:00) Nairobi", "Africa/Nairobi"},
                          {"(GMT+03:00) Moscow, St. Petersburg, Volgograd", "Europe/Moscow"},
                          {"(GMT+03:00) Kuwait, Riyadh", "Asia/Kuwait"},
                          {"(GMT+03:00) Baghdad", "Asia/Baghdad"},
                          {"(GMT+02:00) Jerusalem", "Asia/Jerusalem"},
                          {"(GMT+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius", "Europe/Helsinki"},
                          {"(GMT+02:00) Harare, Pretoria", "Africa/Harare"},
                          {"(GMT+02:00) Cairo", "Africa/Cairo"},
                          {"(GMT+02:00) Bucharest", "Europe/Bucharest"},
                          {"(GMT+02:00) Athens, Istanbul, Minsk", "Europe/Athens"},
                          {"(GMT+01:00) West Central Africa", "Africa/Lagos"},
                          { "(GMT+01:00) Sarajevo, Skopje, Warsaw, Zagreb", "Europe/Warsaw"},
                          { "(GMT+01:00) Brussels, Copenhagen, Madrid, Paris", "Europe/Brussels"},
                          { "(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague", "Europe/Belgrade"},
                          { "(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna", "Europe/Amsterdam"},
                          { "(GMT) Casablanca, Monrovia", "Africa/Casablanca"},
                          { "(GMT) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London", "Europe/Dublin"},
                          { "(GMT-01:00) Azores", "Atlantic/Azores"},
                          { "(GMT-01:00) Cape Verde Is.", "Atlantic/Cape_Verde"},
                          { "(GMT-02:00) Mid-Atlantic", "Atlantic/South_Georgia"},
                          { "(GMT-03:00) Brasilia", "America/Sao_Paulo"},                         
                          { "(GMT-03:00) Buenos Aires, Georgetown", "America/Buenos_Aires"},                         
                          { "(GMT-03:00) Greenland", "America/Thule"},                         
                          { "(GMT-03:30) Newfoundland", "America/St_Johns"},                         
                          { "(GMT-04:00) Atlantic Time (Canada)", "America/Halifax"},                         
                          { "(GMT-04:00) Caracas, La Paz", "America/Caracas"},                         
                          { "(GMT-04:00) Santiago", "America/Santiago"},                         
                          { "(GMT-05:00) Bogota, Lima, Quito", "America/Bogota"},                         
                          { "(GMT-05:00) Eastern Time (US & Canada)", "America/New_York"},                         
                          { "(GMT-05:00) Indiana (East)", "America/Indianapolis"},                         
                          { "(GMT-06:00) Central America", "America/Costa_Rica"},                         
                          { "(GMT-06:00) Central Time (US & Canada)", "America/Chicago"},                         
                          { "(GMT-06:00) Guadalajara, Mexico City, Monterrey", "America/Mexico_City"},                         
                          { "(GMT-06:00) Saskatchewan", "America/Winnipeg"},                         
                          { "(GMT-07:00) Arizona", "America/Phoenix"},                         
                          { "(GMT-07:00) Chihuahua, La Paz, Mazatlan", "America/Mazatlan"},                         
                          { "(GMT-07:00) Mountain Time (US & Canada)", "America/Denver"},                         
                          { "(GMT-08:00) Pacific Time (US & Canada) Tijuana", "America/Los_Angeles"},                         
                          { "(GMT-09:00) Alaska", "America/Anchorage"},                         
                          { "(GMT-10:00) Hawaii", "Pacific/Honolulu"},                         
                          { "(GMT-11:00) Midway Island, Samoa", "Pacific/Apia"},                         
                          { "(GMT-12:00) International Date Line West", "MIT"}
                        };

  // A new helper is made per request and serves both the preference read and the cookie write
  // below.
  ClientUtil util = new ClientUtil();

      // Opening markup: an Update and Cancel bar, the Timezone label, and the opening select tag
      // named and identified as timezone_s, which the loop below fills with options.
      out.write("\r\n\r\n\r\n\r\n<span class=fnt18 style=\"padding:5px;\">\r\n</span>\r\n<br>\r\n<form name=\"evform1\" onsubmit=\"XCal.saveSettings();return false;\">\r\n<table width=100% cellpadding=5 cellspacing=0 border=0 class=fnt10 style=\"border:1px solid #000\">\r\n<tr>\r\n<td colspan=3 align=left class=bg1>\r\n<input type=\"submit\" class=\"btn1 fntbld\" value=\"Update\" >\r\n<input type=\"button\" class=\"btn1 fntbld\" value=\"Cancel\" onclick=\"XCal.restoreCurrentState()\">\r\n</td>\r\n</tr>\r\n<tr>\r\n<td height=300 valign=\"top\">\r\n\r\n<table border=0 class=fnt10>\r\n<tr>\r\n<td>\r\n<b>Timezone</b>\r\n</td>\r\n<td>:</td>\r\n<td valign=middle>\r\n\r\n<select name=\"timezone_s\" id=\"timezone_s\" >\r\n");


// Reads the preference under the key "timezone", the same name the cookie is written under just
// below.
String tz = util.getPreference(userid, "timezone");

// This branch decides what string the option loop compares against: the stored preference, or the
// default zone's text.
if (tz != null) { 
	// The zone goes to this user's pages through the cookie; the JVM's default zone stays.
	util.setCookieValue(response.getWriter(), "timezone", tz); // update cookie too
}else { 
	// Setting the default to the current default leaves the JVM-wide zone as it was.
	TimeZone.setDefault(TimeZone.getDefault());	
	// Concatenating with an empty string gives the zone object's toString form. That form, not a
	// value read from the preference store, is then compared with the ID column.
	tz =  TimeZone.getDefault() + "";
}

          // Options appear in table order, which runs from GMT+13:00 down to GMT-12:00.
          for(int tz_cnt=0; tz_cnt<timezone.length; tz_cnt++){
          
          // Each option's value is the zone ID from column 1, so submitting sends an ID such as
          // Europe/Dublin, not the label.
          out.write("\r\n<option value=\"");
      out.print(timezone[tz_cnt][1]);
      out.write('\"');
      out.write(' ');

			// The comparison is exact, so the stored value must be spelled exactly like the ID
			// column to be preselected.
			if (tz.equals(timezone[tz_cnt][1])) out.write(" selected");
		
      // The spaces around the closing bracket keep the optional selected attribute apart from the
      // value attribute and from the tag's end.
      out.write(' ');
      out.write('>');
      out.write(' ');
      // The visible text comes from column 0, the label with its GMT offset.
      out.print(timezone[tz_cnt][0]);
      // Closes the option. The loop then moves to the next table row, so the output holds exactly
      // one option per row.
      out.write("  </option>\r\n\r\n\t\t");
}
	
      // Closes the select, its tables and the form, repeating the same Update and Cancel bar below
      // the drop-down.
      out.write("\r\n</select>\r\n</td>\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n<tr>\r\n<td colspan=3 align=left class=bg1>\r\n<input type=\"submit\" class=\"btn1 fntbld\" value=\"Update\" >\r\n<input type=\"button\" class=\"btn1 fntbld\" value=\"Cancel\" onclick=\"XCal.restoreCurrentState()\">\r\n</td>\r\n</tr>\r\n</table>\r\n</form>\r\n\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // Same handling as the calendar page: a SkipPageException stops quietly, and anything else
      // clears the buffer and goes to the error page.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered and has nothing held back to discard,
        // so clearBuffer is skipped.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // If the failure came before the page context existed, nothing is forwarded and the
        // throwable is not rethrown, so the request ends without an error page.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, whether the page completed or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
