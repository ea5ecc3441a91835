/*
 * Gives pages and tests one database connection, held in a DataBaseAgent that the constructor
 * opens, and builds the SQL for users, events and per-account settings as strings. Text values are
 * quoted through sqlText and ids are checked through sqlNumber before they go into a statement.
 * Results come back as TableModel, and a query with no rows yields null rather than an empty
 * model, so callers check for null. Most write methods catch SQLException and report success or
 * failure through an int.
 */
package lanvatec;

import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

public class ClientUtil {
  /**
   * The one connection that every method goes through; it is opened in the constructor and closed
   * only in finalize.
   */
  DataBaseAgent dba = null;

  /**
   * openConnection prints its own errors and does not throw, so a failed connection only surfaces
   * once a statement is run.
   */
  public ClientUtil() {
    this.dba = new DataBaseAgent();
    dba.openConnection();
  }

  public String getUserName() {
    return dba.getUserName();
  }

  public String getPassword() {
    return dba.getPassword();
  }

  /**
   * Closes the connection when the object is collected; an error while closing is printed, not
   * thrown.
   */
  protected void finalize() {
    try {
      dba.closeConnection();
    }
    catch (Exception e) {
      System.out.print(e);
    }
  }

  public TableModel executeQuery(String sql) throws SQLException {
    return dba.executeQuery(sql);
  }

  public TableModel executeUpdate(String sql) throws SQLException {
    return dba.executeUpdate(sql);
  }

  public void executeUpdate1(String sql) throws SQLException {
    dba.executeUpdate1(sql);
  }

  /**
   * Prints the error and returns null, so a failure looks the same as a query with no rows.
   */
  public TableModel executeQuery1(String sql) {
    try {
      return dba.executeQuery(sql);
    }
    catch (SQLException se) {
      System.out.print("$XCAL$::Exception while executing query>>" + se);
      se.printStackTrace();
    }
    return null;
  }

  /**
   * Prints the error and returns null instead of throwing.
   */
  public TableModel executeUpdate2(String sql) {
    try {
      return dba.executeUpdate(sql);
    }
    catch (SQLException se) {
      System.out.print("$PMTracker$::Exception while executing update query>>" + se);
      se.printStackTrace();
    }
    return null;
  }

  /**
   * Finds the first column whose name equals field exactly, as the driver reports it, and returns
   * that column's value in row index. It returns null when tm is null or no column matches; an
   * index past the last row throws from the model.
   */
  public static Object getFieldValue(TableModel tm, String field, int index) {
    if (tm != null) {
      for (int i = 0; i < tm.getColumnCount(); i++) {
        if (tm.getColumnName(i).equals(field)) {
          return tm.getValueAt(index, i);
        }
      }
    }
    return null;
  }

  /*
   * Converts respective column from the table model to vector
   */
  public Vector convertAsVector(TableModel tm, int field) {
	  // A null model, which is what a query with no rows gives, yields an empty vector.
	  Vector v = new Vector();
	  if(tm == null) return v;
	  int len = tm.getRowCount();
	  for(int i=0; i< len; i++)
	     v.add(tm.getValueAt(i, field));
	  return v;
   }

  /**
   * Finds the column by name for each row, so an unknown name gives a vector of nulls, one per
   * row.
   */
  public Vector convertAsVector(TableModel tm, String field) {
    Vector v = new Vector();
    if (tm == null) {
      return v;
    }
    int len = tm.getRowCount();
    for (int i = 0; i < len; i++) {
      v.add(getFieldValue(tm, field, i));
    }
    return v;
  }

  /**
   * The table name goes into the SQL as given.
   */
  public TableModel getTableModel(String table) throws SQLException {
    String sql = "SELECT * FROM " + table;
    return dba.executeQuery(sql);
  }

  public TableModel getTableModel(String table, String selectCols) throws
      SQLException {
    String sql = "SELECT " + selectCols + " FROM " + table;
    return dba.executeQuery(sql);
  }

  /**
   * Takes column 0 of each row, as suits a query that selects a single column.
   */
  public Vector convertAsVector(TableModel tm) {
	  Vector v = new Vector();
	  if(tm == null) return v;
	  int len = tm.getRowCount();
	  for(int i=0; i< len; i++)
	     v.add(tm.getValueAt(i, 0));
	  return v;
	}

  /**
   * Reads the whole table and then the named column; a query error gives an empty vector, the same
   * as an empty table.
   */
  public Vector convertAsVector(String table, String field) {
    try {
      TableModel tm = getTableModel(table);
      Vector v = new Vector();
      if (tm == null) {
        return v;
      }
      int len = tm.getRowCount();
      for (int i = 0; i < len; i++) {
        v.add(getFieldValue(tm, field, i));
      }
      return v;
    }
    catch (SQLException se) {
      return new Vector();
    }
  }

  /**
   * Hashes the text through getKeyedDigest and turns the digest bytes into numbers joined without
   * separators. The same text always gives the same string, which the tests compare stored
   * passwords against.
   */
  public String encrypt(String text) {
    byte plaintext[] = text.getBytes();
    byte[] b = getKeyedDigest(plaintext, "H5426534".getBytes());
    String tem = "";
    for (int i = 0; i < b.length; i++) {
      int temint = b[i] < 0 ? (b[i] - b[i]) / 2 : b[i];
      tem = tem + temint;
      // Each digest byte is overwritten once its number has been appended.
      b[i] = (byte) 32;
    }
    return tem;
  }

  /**
   * Computes MD5 over buffer followed by key: update feeds buffer, and digest(key) feeds key
   * before finishing. It returns null if the runtime has no MD5.
   */
  private static byte[] getKeyedDigest(byte[] buffer, byte[] key) {
	    try {
	      MessageDigest md = MessageDigest.getInstance("MD5");
	      md.update(buffer);
	      return md.digest(key);
	    }
	    catch (NoSuchAlgorithmException e) {
	    	System.out.print(e);
	    }
	    return null;
	  }

  /**
   * Doubles each single quote so the value stays one SQL string literal, e.g. O'Neil becomes
   * O''Neil. null stays null, and concatenation then writes it as the word null.
   */
  private static String sqlText(String s) {
    return s == null ? null : s.replace("'", "''");
  }

  /**
   * Accepts only text that parses as a long after trimming, and returns it in plain form, e.g. "
   * 042 " becomes 42. Anything else throws SQLException, which callers turn into their failure
   * code; null passes through.
   */
  private static String sqlNumber(String s) throws SQLException {
    if (s == null) {
      return null;
    }
    try {
      return String.valueOf(Long.parseLong(s.trim()));
    }
    catch (NumberFormatException e) {
      throw new SQLException("Invalid number: " + s);
    }
  }

  /**
   * Returns the value of the first cookie with exactly that name, or null when the request has no
   * cookies or none match.
   */
  public String getCookieValue(HttpServletRequest request, String cookieKey) {
	    Cookie[] cookies = request.getCookies();
	    if (cookies != null) {
	      for (int i = 0; i < cookies.length; i++) {
	        if (cookies[i].getName().equals(cookieKey)) {
	          return cookies[i].getValue();
	        }
	      }
	    }
	    return null;
	  }

  public void setCookieValue(Writer out, String cookieKey, String cookieValue) {
    try {
      // Writes a script that sets the cookie in the browser. Backslashes are doubled first so that
      // the backslashes added before quotes are not doubled again; for example, Europe/"Dublin" is
      // written as Europe/\"Dublin\". A null value is written as null.
      out.write("<script language=\"javascript\">");
      // the value is escaped so that it stays inside the script's string
      out.write("document.cookie=\"" + cookieKey + "=" + String.valueOf(cookieValue).replace("\\", "\\\\")
          .replace("\"", "\\\"").replace("<", "\\u003c") + "\";");
      out.write("</script>");
    }
    catch (Exception e1) {
    	e1.printStackTrace();
    }
  }

  /**
   * maxAge is in seconds: under the servlet API a negative value keeps the cookie for the browser
   * session and zero deletes it. Path / sends the cookie with every request to the host.
   */
  public Cookie addCookie(String strCookieKey,
                          String strCookieValue,
                          int nMaxAgeInSeconds) throws Exception {
   Cookie cookie = new Cookie(strCookieKey, strCookieValue);
   cookie.setMaxAge(nMaxAgeInSeconds);
   cookie.setPath("/");
   return cookie;
 }

 /**
  * Changes the name and email of the row with that numeric USERID. A non-numeric id fails before
  * any SQL runs and gives DATA_INVALID.
  */
 public int updateUser(String sUserID, String sUserName, String sEmailID) {
   try {
     String sUpdateSQL = "UPDATE UserInfo SET USERNAME='" + sqlText(sUserName) + "',EMAIL='" +
         sqlText(sEmailID) + "' " + "where USERID=" + sqlNumber(sUserID);
     dba.executeUpdate(sUpdateSQL);
     return MessageConstants.DATA_UPDATED;
   }
   catch (SQLException sqle) {
	   sqle.printStackTrace();
	   System.out.print(sqle);
     return MessageConstants.DATA_INVALID;
   }
 }

 /**
  * A null password leaves the stored PASSWORD as it is; any other value, even an empty string,
  * replaces it. Returns 1 on success and 0 on an SQL error or a bad id.
  */
 public int updateUser(String sUserID, String sUserName, String sEmailID,
		 String sLoginName, String sPwd, String sRole) {
   try {
     String sUpdateSQL = "";
     if (sPwd == null) {
       sUpdateSQL = "UPDATE UserInfo SET USERNAME='" + sqlText(sUserName) + "',EMAIL='" +
           sqlText(sEmailID) + "',LOGINNAME='" + sqlText(sLoginName) + "',ROLE='" +
           sqlText(sRole) + "'" + " where USERID=" + sqlNumber(sUserID);
     }
     else {
       sUpdateSQL = "UPDATE UserInfo SET USERNAME='" + sqlText(sUserName) + "',EMAIL='" +
           sqlText(sEmailID) + "',LOGINNAME='" + sqlText(sLoginName) + "',PASSWORD='" +
           sqlText(sPwd) + "',ROLE='" + sqlText(sRole) + "'" + " where USERID=" + sqlNumber(sUserID);
     }
     dba.executeUpdate(sUpdateSQL);
     return 1;
   }
   catch (SQLException se) {
     return 0;
   }
 }

 /**
  * Returns 1 once the delete has run, even when no row had that id, and -1 on a bad id or SQL
  * error.
  */
 public int deleteUser(String sUserID) {
   try {
     String sUpdateSQL = "DELETE from UserInfo where USERID=" + sqlNumber(sUserID);
     dba.executeUpdate(sUpdateSQL);
     return 1;
   }
   catch (SQLException sqle) {
     return -1;
   }
 }

 /**
  * Counts all UserInfo rows; an empty table gives 0 through the null model.
  */
 public int getUserCount() throws SQLException {
   String sSQL = "SELECT USERID from UserInfo";
   TableModel tbmdl = dba.executeQuery(sSQL);
   if (tbmdl != null) {
     return tbmdl.getRowCount();
   }
   return 0;
 }

 /**
  * The times are epoch milliseconds written as plain numbers. Returns 1, or -1 after printing the
  * error.
  */
 public int addEvent(String sLoginName, String sTitle, String sNote, long nTime1, long nTime2, String sReminder) {
   String sSQL = "INSERT INTO EventInfo(ACCOUNT_NAME,TITLE,NOTE,FROM_TIME,TO_TIME,REPEAT)" +
       " values('" + sqlText(sLoginName) + "','" + sqlText(sTitle) + "','" + sqlText(sNote) + "'," + nTime1 + "," + nTime2 + ",'" + sqlText(sReminder) +
       "')";
   try {
     dba.executeUpdate(sSQL);
     return 1;
   }
   catch (SQLException sqle) {
     System.out.println("Exception in addEvent:" + sqle);
     sqle.printStackTrace();
     return -1;
   }
 }


 /**
  * Returns the first stored value for that account and name as a string. Returns null when either
  * argument is null, no row exists or the query fails.
  */
 public String getPreference(String sAccountName, String sName) {
   try {
     if (sAccountName != null && sName != null) {
       String sSQL = "SELECT VALUE FROM UserSettings where ACCOUNT_NAME='" + sqlText(sAccountName) + "'" +
           " and NAME='" + sqlText(sName) + "'";
       TableModel tm = dba.executeQuery(sSQL);
       if (tm == null) {
         return null;
       }
       return tm.getValueAt(0, 0) + "";
     }
   }
   catch (SQLException sqle) {
     System.out.println("Exception in addEvent:" + sqle);
     sqle.printStackTrace();
   }
   return null;
 }

 /**
  * Looks the setting up first, then inserts a row when there is none or updates the existing one,
  * so each account and name keeps one value. Returns 1 on success and -1 when an argument is null
  * or a statement fails.
  */
 public int setPreference(String sUserName, String sName, String sVal) {
   try {
     if (sUserName != null && sName != null && sVal != null) {
       TableModel tm = executeQuery("SELECT VALUE FROM UserSettings where ACCOUNT_NAME='" + sqlText(sUserName) + "'" +
                               " and NAME='" + sqlText(sName) + "'");
       if (tm == null || tm.getRowCount() == 0) {
         String sSQL = "INSERT INTO UserSettings(ACCOUNT_NAME,NAME,VALUE) values('" + sqlText(sUserName) + "','" +
             sqlText(sName) + "','" + sqlText(sVal) +
             "')";
         dba.executeUpdate(sSQL);
       }
       else{
    	   String sUpdateSQL = "UPDATE UserSettings SET VALUE='" + sqlText(sVal) + "' where ACCOUNT_NAME='" + sqlText(sUserName) + "' and NAME='" + sqlText(sName)
    	       + "'";
    	   dba.executeUpdate(sUpdateSQL);
       }
       return 1;
     }
   }
   catch (SQLException sqle) {
     System.out.println("Exception in addEvent:" + sqle);
     sqle.printStackTrace();
   }
   return -1;
}

 /**
  * Same as the six-argument addEvent, but also stores the colour code in COLOR_CODE.
  */
 public int addEvent(String sLoginName,
                     String sTitle,
                     String sNote,
                     long nTime1,
                     long nTime2,
                     String sReminder,
                     String sColorCode) {
   String sSQL = "INSERT INTO EventInfo(ACCOUNT_NAME,TITLE,NOTE,FROM_TIME,TO_TIME,REPEAT,COLOR_CODE)" +
       " values('" + sqlText(sLoginName) + "','" + sqlText(sTitle) + "','" + sqlText(sNote) + "'," + nTime1 + "," + nTime2 + ",'" + sqlText(sReminder) +
       "','" + sqlText(sColorCode) + "')";
   try {
     dba.executeUpdate(sSQL);
     return 1;
   }
   catch (SQLException sqle) {
     System.out.println("Exception in addEvent:" + sqle);
     sqle.printStackTrace();
     return -1;
   }
 }

 /**
  * Returns every column of the rows with that login, or null when there are none.
  */
 public TableModel getUserInfo(String sLoginName) throws SQLException {
   String sSQL = "SELECT * from UserInfo WHERE LOGINNAME='" + sqlText(sLoginName) + "'";
   return dba.executeQuery(sSQL);
 }

 /**
  * Inserts without checking for an existing login; USERID is not set here.
  */
 public int addUser(String sUserName, String sEmailID, String sLoginName,
                    String sPwd, String sRole) {
   try {
     String sSQL = "INSERT INTO UserInfo(USERNAME,EMAIL,LOGINNAME,PASSWORD,ROLE)" +
         " values('" + sqlText(sUserName) + "','" + sqlText(sEmailID) + "','" + sqlText(sLoginName) + "','" + sqlText(sPwd) + "','" + sqlText(sRole) + "')";
     dba.executeUpdate(sSQL);
     return MessageConstants.DATA_ADDED;
   }
   catch (SQLException sqle) {
     return MessageConstants.DATA_INVALID;
   }
 }



 /**
  * Column names are joined with commas, e.g. {A, B} gives A,B once the trailing comma is cut. A
  * null array selects *, which is only one character long and so is not cut. The table, the column
  * names and the condition go into the SQL as given, and a condition gets WHERE put in front.
  */
 public TableModel select(String tblName,String cols[],String condition) throws SQLException{
	 if(tblName == null) return null;
	 String tmp = "";

	 if(cols != null){
	     for(int i=0; i<cols.length; i++)
	    	 tmp += cols[i] + ",";
	   }else
		   tmp = "*";

	 if(tmp != null && tmp.length() > 1)
	     tmp = tmp.substring(0, tmp.length()-1);
	 if(condition == null) condition = "";
	 else condition = " WHERE " + condition;

	 String sSQL = "SELECT " + tmp + " from " + tblName + condition;
	 return dba.executeQuery(sSQL);
 }

 /**
  * Each entry of values is {column, value, quote}, and the quote text goes on both sides of the
  * value. So {NAME, x, '} gives NAME and 'x', while a null quote leaves the value bare. Returns
  * the identity model from executeUpdate, or null when there are no entries.
  */
 public TableModel insert(String tblName,String values[][]) throws SQLException{
	 if(tblName == null || values == null) return null;
	 String col = "";
	 String vals = "";
	 String tmp = "";
	 for(int i=0; i<values.length; i++){
	    col += values[i][0] + ",";
	    tmp = values[i][2];
	    if(tmp == null) tmp = "";
	    vals += tmp + values[i][1] + tmp + ",";
	 }
	 if("".equals(col))return null;
	 col = col.substring(0, col.length()-1);
	 if("".equals(vals))return null;
	 vals = vals.substring(0, vals.length()-1);
	 String sInsertSQL = "INSERT INTO " + tblName + "(" + col + ") values(" + vals + ")";
	 return dba.executeUpdate(sInsertSQL);
	 }

 /**
  * Uses the same {column, value, quote} entries as insert, giving e.g. VALUE='5', or VALUE=5 with
  * a null quote, joined by commas.
  */
 public TableModel update(String tblName,String values[][],String condition) throws SQLException{
	 if(tblName == null || values == null) return null;
	 String tmp = "";
	 String temp = "";
	 for(int i=0; i<values.length; i++){
		temp = values[i][2];
		if(temp == null ) temp ="";
		tmp += values[i][0] + "=" + temp + values[i][1] + temp + ",";
	 }
	 if("".equals(tmp))return null;
	 tmp = tmp.substring(0, tmp.length()-1);
	 if(condition == null) condition = "";
	 else condition = " WHERE " + condition;

   String sUpdateSQL = "UPDATE " + tblName + " SET " + tmp + condition;
   return dba.executeUpdate(sUpdateSQL);
 }

/**
 * Finds the row by LOGINNAME, so the login itself cannot be changed here; a null password leaves
 * PASSWORD untouched.
 */
public int updateUser(String sUserName, String sEmailID, String sLoginName,
                   String sPwd, String sRole) {
 try {
   String sUpdateSQL = "";
   if (sPwd == null) {
     sUpdateSQL = "UPDATE UserInfo SET USERNAME='" + sqlText(sUserName) + "',EMAIL='" +
         sqlText(sEmailID) + "',ROLE='" +
         sqlText(sRole) + "'" + " where LOGINNAME='" + sqlText(sLoginName) + "'";
   }
   else {
     sUpdateSQL = "UPDATE UserInfo SET USERNAME='" + sqlText(sUserName) + "',EMAIL='" +
         sqlText(sEmailID) + "',PASSWORD='" + sqlText(sPwd) + "',ROLE='" + sqlText(sRole) +
         "'" + " where LOGINNAME='" + sqlText(sLoginName) + "'";
   }
   dba.executeUpdate(sUpdateSQL);
   return MessageConstants.DATA_UPDATED;
 }
 catch (SQLException se) {
   return MessageConstants.DATA_INVALID;
 }
}

}
