/*
 * Saves the caller's time-zone preference. It reads the session's "userid" and the "timezone"
 * parameter, stores the value through ClientUtil.setPreference, and writes a short status string
 * as the whole response body. Setting up the page context, clearing the buffer on error and
 * releasing the context follow the usual Jasper servlet shape.
 */
package org.apache.jsp.jsp;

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

public final class savepreferences_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.Vector _jspx_dependants;

  static {
    _jspx_dependants = new java.util.Vector(1);
    // The one recorded dependency, userid.jspf, is what getDependants reports, so the container
    // can recompile this page when that fragment changes.
    _jspx_dependants.add("/jsp/userid.jspf");
  }

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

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
      response.setContentType("text/html");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	ClientUtil util			=	new ClientUtil();
	// userId can be null when no one is signed in, and it is still passed on to setPreference.
	String userId = (String) session.getAttribute("userid");
	

      out.write("\r\n");
      out.write("\r\n");

String timeZone = request.getParameter("timezone");
int retVal = 0;
try {
  if(timeZone != null) {
  	retVal = util.setPreference(userId,"timezone",timeZone);
  	// Any positive result counts as saved. Otherwise the code is appended, so 0 gives "false0" and
  	// -1 gives "false-1".
  	if(retVal > 0)
    		out.print("true");
    	else
    		out.print("false" + retVal);
    }
    else
    	out.print("false");
}catch(Exception e) {
  // Exceptions from setPreference are not rethrown; they are reported in the body as "false:" plus
  // the exception's toString.
  out.print("false:" +e);
}

      out.write('\r');
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException means the page ended on purpose, so it is swallowed. Any other throwable
      // discards the buffered output and goes to the container's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
