/*
 * Serves the user account page, where one request both runs an action and renders a form. The
 * "action" parameter, "new" by default, picks the work. add checks that the login name is free,
 * encrypts the password and creates a normaluser account. update lets the session's own user
 * change their record while keeping the stored role. delete removes the selected logins, but only
 * for an adminuser. edit preloads the signed-in user's fields. After the action any status message
 * is printed, and for new or edit a form posts back to user.jsp with the next action in a hidden
 * field.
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
import javax.swing.table.TableModel;

import lanvatec.ClientUtil;
import lanvatec.MessageConstants;

public final class user_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Nothing in this class fills _jspx_dependants, so getDependants returns null.
   */
  private static java.util.Vector _jspx_dependants;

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
      out.write("\r\n\r\n");

	ClientUtil util			=	new ClientUtil();


      // The emitted script checks that every field is filled and that both passwords match before
      // submitting. togglePassword shows or hides the password rows s1 and s2 by switching their
      // class to "hide".
      out.write("\r\n<link href=\"../styles/style.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n\r\n<script language=\"javascript\">\r\nfunction validate()\r\n{\r\nif (document.addUserForm.loginname.value==\"\")\r\n{\r\nalert(\"Enter login name\");\r\nreturn false;\r\n}\r\n\r\nif (document.addUserForm.username.value==\"\")\r\n{\r\nalert(\"Enter user name\");\r\nreturn false;\r\n}\r\n\r\nif (document.addUserForm.email.value==\"\")\r\n{\r\nalert(\"Enter email id\");\r\nreturn false;\r\n}\r\n\r\nif (document.addUserForm.password.value==\"\")\r\n{\r\nalert(\"Enter password value\");\r\nreturn false;\r\n}\r\n\r\nif (document.addUserForm.confirmpassword.value==\"\")\r\n{\r\nalert(\"Enter confirm password \");\r\nreturn false;\r\n}\r\n\r\nif (document.addUserForm.password.value!=document.addUserForm.confirmpassword.value)\r\n{\r\nalert(\"Password Confirmation does not match with the password\");\r\nreturn false;\r\n}\r\n\r\nreturn true;\r\n}\r\nfunction submitform()\r\n{\r\n\r\nif(validate())\r\n{\r\ndocument.addUserForm.submit();\r\n}\r\n}\r\n\r\nfunction togglePassword()\r\n{\r\nif(document.getElementById(\"s1\").className==\"hide\")\r\n{\r\ndocument.getElementById(\"s1\").className=\"\";\r\n");
      out.write("document.getElementById(\"s2\").className=\"\";\r\n}\r\nelse\r\n{\r\ndocument.getElementById(\"s1\").className=\"hide\";\r\ndocument.getElementById(\"s2\").className=\"hide\";\r\n}\r\n\r\n}\r\n\r\n</script>\r\n\r\n");

String message = null;

String action = request.getParameter("action");
// A missing action is treated as "new", which only renders the empty sign-up form.
if(action == null)
	action = "new";

if(action.equals("add")) {
	String userName = request.getParameter("username");
	String email = request.getParameter("email");
	String loginName = request.getParameter("loginname");
	String password = request.getParameter("password");
	String useLogin = request.getParameter("uselogin");
	String role = "normaluser"; // a sign-up never chooses its own role
	
	// With uselogin=true the password becomes the login name: loginname "jdoe" gives the password
	// "jdoe" before it is encrypted.
	if(useLogin != null && useLogin.equals("true")) {
		password = loginName;
	}
	
	String encrypedPass = util.encrypt(password);
	
	boolean validInput = true;
	if(validInput) {
		// quotes are doubled so the login name stays inside the SQL literal
		String query = "SELECT * from UserInfo where LOGINNAME='" + String.valueOf(loginName).replace("'", "''") + "'";
		Object rs = util.executeQuery(query);
		// A null query result is taken to mean no row has that login name. Only then is the
		// account created; otherwise the duplicate-name message is shown.
		if(rs == null){
			if(util.addUser( userName, email, loginName,encrypedPass, role)  == MessageConstants.DATA_ADDED) {
				message = "User Added Successfully.";
				// On success the new login becomes the session's userid and the emitted script
				// sends the browser to main.jsp. The rest of this page, including the message, is
				// still written.
				session.setAttribute("userid",loginName);

      out.write("\r\n\t\t<script language=javascript>\r\n\t\tlocation.href=\"main.jsp\";\r\n\t\t</script>\r\n\t\t");
			
			}
		}	
		else
			message = "User with same login name already exists";
	}		
}
else if(action.equals("update")){
	String userName = request.getParameter("username");
	String email = request.getParameter("email");
	String loginName = request.getParameter("loginname");
	String password = request.getParameter("password");
	String role = null;
	
	String encrypedPass = util.encrypt(password);
	
	// only the signed-in user's own account is updated
	boolean validInput = loginName != null && loginName.equals(session.getAttribute("userid"));
	
	// dummy_xcal is the placeholder that the edit form puts in both password boxes. If it comes
	// back unchanged, null is passed to updateUser in place of an encrypted password.
	if(password != null && password.equals("dummy_xcal")) {
		encrypedPass = null;
	}
	if(validInput) {
		// quotes are doubled so the login name stays inside the SQL literal
		String query = "SELECT * from UserInfo where LOGINNAME='" + String.valueOf(loginName).replace("'", "''") + "'";
		Object rs = util.executeQuery(query);
		if(rs != null){
			// The role comes from row 0 of the existing record and is passed back unchanged, so a
			// request cannot alter it.
			role = (String) ClientUtil.getFieldValue((TableModel) rs, "ROLE", 0); // the role stays as stored
			if(util.updateUser(userName, email, loginName,encrypedPass, role)  == MessageConstants.DATA_UPDATED) {
				message = "User Information Updated Successfully.";
				session.setAttribute("userid",loginName);

      out.write("\r\n\t\t<script language=javascript>\r\n\t\tlocation.href=\"main.jsp\";\r\n\t\t</script>\r\n\t\t");
			
			}
		}	
		else
			message = "User with same login name already exists";
	}		
}
else if(action.equals("delete")){
	String [] userNames = request.getParameterValues("rowselection");
	// The caller counts as an admin only if row 0 of their own record has ROLE equal to
	// "adminuser". Putting the literal first keeps a null role from throwing.
	boolean admin = "adminuser".equals(ClientUtil.getFieldValue(util.getUserInfo((String) session.getAttribute("userid")), "ROLE", 0));
	if(userNames != null && admin) {
		for(int i =0; i < userNames.length ;i++){
			// Each selected value goes to deleteUser one at a time, and its return value is not
			// checked.
			util.deleteUser(userNames[i]);
		}
	}
	message = admin ? "User Information Deleted  Successfully" : "Only an administrator can delete users";
}

String userNameNew = null;
// The defaults are empty strings so the new-user form shows blank fields. They are typed Object
// because getFieldValue results are assigned to them.
Object nameNew = "";
Object emailNew = "";
Object loginNameNew =  "";
String passwordNew = "";

if(action.equals("edit")) {
	// Edit always loads the session's own account, never a user named in the request.
	userNameNew = (String) session.getAttribute("userid");
	
	TableModel tableModel = util.getUserInfo(userNameNew);
	if(tableModel != null){
		nameNew = ClientUtil.getFieldValue(tableModel,"USERNAME",0); 
		emailNew = ClientUtil.getFieldValue(tableModel,"EMAIL",0); 
		loginNameNew = ClientUtil.getFieldValue(tableModel,"LOGINNAME",0); 
		// The stored password is never written to the page. The placeholder fills both boxes so
		// the client-side check passes and update can tell the password was left alone.
		passwordNew = "dummy_xcal";
	}
}

      out.write("\r\n\r\n");

if(message != null) {

      out.write('\r');
      out.write('\n');
      out.print(message);
      out.write('\r');
      out.write('\n');

}

      out.write("\r\n\r\n");

// The form appears only for new and edit. After add, update or delete, only the message and any
// redirect script are written.
if( ("new".equals(action)) || ("edit".equals(action)) )	 {

      out.write("\r\n\r\n\r\n\r\n<form name=\"addUserForm\" method=\"post\" action=\"user.jsp\" onsubmit=\"submitform();return false;\">\t\r\n\t<table  cellpadding=5 width=\"400\" style=\"margin-top:16%;border:1px solid #b99;\" align=center border=\"0\" class=\"fnt10\">\r\n\t<tr>\r\n\t\t<td colspan=3 align=left>\r\n\t\t<img src=\"../images/logo.jpg\">\r\n\t\t</td>\r\n\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td>Login Name</td>\r\n\t\t\t<td>:</td>\r\n\t\t\t");
// When editing, the login name is shown as text and sent in a hidden field, so it cannot be typed
// over.
if(!action.equals("edit")) {

      out.write("\r\n\t\t\t<td><input type=\"text\" class=\"textbox1\" name=\"loginname\" size=\"30\" value=\"");
      out.print(month_jsp.escapeHtml(loginNameNew));
      out.write("\"></td>\r\n\t\t\t");
} else {

      out.write("\r\n\t\t\t<td>");
      out.print(month_jsp.escapeHtml(loginNameNew));
      out.write("</td>\r\n\t\t\t<input type=\"hidden\"  name=\"loginname\" value=\"");
      out.print(month_jsp.escapeHtml(loginNameNew));
      out.write("\">\r\n\t\t\t");
}

      out.write("\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"40%\">Name</td>\r\n\t\t<td>:</td>\r\n\t\t<td><input type=\"text\" class=\"textbox1\" name=\"username\" size=\"30\" value=\"");
      out.print(month_jsp.escapeHtml(nameNew));
      out.write("\"></td>\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t\t<td>Email</td>\r\n\t\t<td>:</td>\r\n\t\t<td><input type=\"text\" class=\"textbox1\" name=\"email\" size=\"30\" value=\"");
      out.print(month_jsp.escapeHtml(emailNew));
      out.write("\"></td>\r\n\t</tr>\r\n\t<tr id=\"s1\">\r\n\t\t\t<td>Password</td>\r\n\t\t\t<td>:</td>\r\n\t\t\t<td><input type=\"password\" class=\"textbox1\" name=\"password\" size=\"30\" value=\"");
      out.print( passwordNew );
      out.write("\"></td>\r\n\t</tr>\r\n\t<tr id=\"s2\">\r\n\t\t\t\t<td>Confirm Password</td>\r\n\t\t\t\t<td>:</td>\r\n\t\t\t\t<td><input type=\"password\" class=\"textbox1\" name=\"confirmpassword\" size=\"30\" value=\"");
      out.print( passwordNew );
      out.write("\"></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td align=right colspan=3>\r\n\t\t<input class=button1 type=\"submit\" value=\"Submit\">\r\n\t\t<input class=button1 type=\"button\" onclick=\"location.href='loginpage.jsp'\" value=\"Cancel\">\r\n\t\t</td>\r\n\t</tr>\t\r\n\t</table>\r\n\r\n\t");
 // Edit posts back as update. In the other branch action can only be "new" here, so the ternary
 // yields "add".
 if(action.equals("edit")) { 

      out.write("\r\n\t<input  type=\"hidden\" name=\"action\" value=\"update\">\r\n\t");
} else {

      out.write("\r\n\t<input  type=\"hidden\" name=\"action\" value=\"");
      out.print(action.equals("new")?"add":"edit");
      out.write("\">\r\n\t");
}

      out.write('\r');
      out.write('\n');
      out.write('\t');
// Only the edit branch sets userNameNew, so the userId field appears only when editing.
if(userNameNew != null) {
 
      out.write("\r\n\t<input type=\"hidden\" name=\"userId\"  value=\"");
      out.print(month_jsp.escapeHtml(userNameNew));
      out.write("\">\r\n\t");
}

      // This role field is sent, but neither the add branch nor the update branch reads a role
      // parameter.
      out.write("\r\n\t\r\n\t<input type=hidden name=role value=normaluser>\t\r\n</form>\r\n\r\n");
}

      out.write('\r');
      out.write('\n');
    } catch (Throwable t) {
      // Except for SkipPageException, a failure discards the partly buffered page and hands the
      // throwable to the page context's error handling. The finally block releases the context in
      // every case.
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
