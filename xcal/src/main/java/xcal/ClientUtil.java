/*
 * Wraps one DataBaseAgent connection, opened in the constructor, and builds SQL text for user,
 * event and setting rows. Results come back as TableModel objects or integer status codes. Text
 * values enter statements through escapeSql, which doubles single quotes, and ids through
 * sqlNumber, which rejects anything that does not parse as a long. Other helpers turn TableModel
 * columns into Vectors, hash text with encrypt and read or write cookies. Callers release the
 * connection with close; finalize also tries to close it.
 */
package xcal;

import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

public class ClientUtil{
  DataBaseAgent dataBaseAgent=null;
  public ClientUtil()
  {
   dataBaseAgent=new DataBaseAgent();
   dataBaseAgent.openConnection();
  }
  public String getUserName()
  {
 return dataBaseAgent.getUserName();

  }
  public String getPassword()
  {
    return dataBaseAgent.getPassword();
  }

  /**
   * Runs only if the object is garbage collected and finalized; exceptions are printed, not
   * thrown.
   */
  protected void finalize()
  {
   try{
   dataBaseAgent.closeConnection(); 
   }catch(Exception e){System.out.print(e);}
  }

  // releases the connection that the constructor opened
  public void close() throws SQLException
  {
   dataBaseAgent.closeConnection();
  }
  public TableModel executeQuery(String sq)throws SQLException{
   return dataBaseAgent.executeQuery(sq);
  }

  public TableModel executeUpdate(String sq)throws SQLException
  {
   return dataBaseAgent.executeUpdate(sq);

  }

   public void executeUpdate1(String sq)throws SQLException
  {
    dataBaseAgent.executeUpdate1(sq);
  }

  /**
   * Unlike executeQuery, returns null instead of throwing when the query fails.
   */
  public TableModel executeQuery1(String sq){
  
   try{
   return  dataBaseAgent.executeQuery(sq);
    }catch(SQLException e){System.out.print("$XCAL$::Exception while executing query>>"+e);
   e.printStackTrace();
   return null;
    }
  } 

  /**
   * Unlike executeUpdate, returns null instead of throwing when the statement fails.
   */
  public TableModel executeUpdate2(String sq){
   
   try{ return  dataBaseAgent.executeUpdate(sq);
   }catch(SQLException e){
   System.out.print("$PMTracker$::Exception while executing update query>>"+e); 
   e.printStackTrace();
  return null;
  
   }
  } 


  /**
   * Takes the first column whose name equals fn exactly, case included, and returns that row's
   * value; returns null when tm is null or no column matches.
   */
  public static Object getFieldValue(TableModel tm,String fn,int row)
  {
  
   if(tm!=null)
    for(int i=0;i<tm.getColumnCount();i++)   
      if(tm.getColumnName(i).equals(fn))
       return tm.getValueAt(row,i);
    return null;
  }

 /**
  * A null model gives an empty Vector; otherwise the Vector holds one entry per row.
  */
 public Vector convertAsVector(TableModel tableModel,int columnIndex)
 {
  Vector vec=new Vector();
  if(tableModel==null) return vec;
  int count=tableModel.getRowCount();
  for(int i=0;i<count;i++)
  {
   vec.add(tableModel.getValueAt(i,columnIndex));
  }
  return vec;
 }

 /**
  * Looks the column up again for each row through getFieldValue, so an unknown name gives one null
  * per row; for example, 3 rows give [null, null, null].
  */
 public Vector convertAsVector(TableModel tableModel,String columnName)
 {
   
  Vector vec=new Vector();
  if(tableModel==null) return vec;
  int count=tableModel.getRowCount();
  for(int i=0;i<count;i++)
   vec.add(getFieldValue(tableModel,columnName,i));
  return vec;
 }

 public TableModel getTableModel(String tableName) throws SQLException
  {
   String sq="SELECT * FROM "+tableName;
   return dataBaseAgent.executeQuery(sq);
  }

  public TableModel getTableModel(String tableName,String columns) throws SQLException
  {
   String sq="SELECT "+columns +" FROM "+tableName;
   return dataBaseAgent.executeQuery(sq);
  }

  /**
   * Always reads column 0, so it suits results with a single selected column.
   */
  public Vector convertAsVector(TableModel tableModel)
  {
   Vector vec=new Vector();
   if(tableModel==null) return vec;
   int count=tableModel.getRowCount();
   for(int i=0;i<count;i++)
    vec.add(tableModel.getValueAt(i,0));
    return vec; 
  }

  /**
   * Reads the whole table and then picks the named column; a failed query gives an empty Vector
   * instead of an exception.
   */
  public Vector convertAsVector(String tableName,String columnName)
  {
   try{
   TableModel tableModel=getTableModel(tableName);   
   Vector vec=new Vector();
   if(tableModel==null) return vec;
   int count=tableModel.getRowCount();
   for(int i=0;i<count;i++)
    vec.add(getFieldValue(tableModel,columnName,i));
   return vec;
   }catch(SQLException e){return new Vector();}
  }


 /**
  * Hashes the text's bytes followed by the fixed key bytes with MD5 and builds a string of one
  * decimal number per digest byte, using the byte's value when it is not negative. The same input
  * always gives the same string, so callers compare encrypt(x) with a stored value.
  */
 public String encrypt(String orig)
 {
  byte[] b =getKeyedDigest(orig.getBytes(),"H5426534".getBytes());
  String s="";
  for(int i=0;i<b.length;i++)
   {
   s+=b[i]<0 ?(b[i] - b[i])/ 2:(int)b[i];
   b[i]=32;
   }
  return s;
 }

  private static byte[] getKeyedDigest(byte[] buffer, byte[] key)
 {
  try
  {
  MessageDigest md = MessageDigest.getInstance("MD5");
  md.update(buffer);
  return md.digest(key);
  }
  catch(NoSuchAlgorithmException e)
   {
   System.out.print(e);return null;}
 }

  
 

  /**
   * Returns the value of the first cookie with exactly that name, or null when none matches or the
   * request carries no cookies.
   */
  public String getCookieValue(HttpServletRequest request,String name)
  {
   Cookie[] cookies=request.getCookies();
   if(cookies!=null)
   {
    for(int i=0;i<cookies.length;i++)
     if(cookies[i].getName().equals(name))
     {
    
      return cookies[i].getValue();
     }
   }
   return null;
  }
 
  
 /**
  * For example, the value say "hi" is written as say \"hi\" inside the script string; write errors
  * are printed, not thrown.
  */
 public void setCookieValue(Writer out,String name,String value)
  {
    try{
    out.write("<script language=\"javascript\">");
    // the value is escaped so that it stays inside the script's string
    out.write("document.cookie=\""+name+"="+String.valueOf(value).replace("\\","\\\\").replace("\"","\\\"").replace("<","\\u003c")+"\";");
    out.write("</script>");
    }
    catch(Exception e){e.printStackTrace();}
  }
  

  /**
   * Doubles each single quote, so O'Neil becomes O''Neil inside a quoted literal; null stays null
   * and is then concatenated as the text null.
   */
  private static String escapeSql(String s)
  {
   return s==null ? null : s.replace("'","''");
  }

  /**
   * Normalises an id to a long's decimal text, so " 42 " gives 42, and null gives SQL NULL. Any
   * other text throws SQLException, which callers handle as a failed statement.
   */
  private static String sqlNumber(String s) throws SQLException
  {
   if(s==null) return "NULL";
   try{
    return String.valueOf(Long.parseLong(s.trim()));
   }catch(NumberFormatException e){
    throw new SQLException("Invalid number: "+s);
   }
  }

  /**
   * The cookie covers the whole site path for maxAge seconds; by the servlet rules, a negative
   * value keeps it until the browser closes and 0 removes it.
   */
  public Cookie addCookie(String name,String value,int maxAge) throws Exception
  {
   Cookie cookie=new Cookie(name,value);
   cookie.setMaxAge(maxAge);
   cookie.setPath("/");
   return cookie;
  }

    
  /**
   * Returns DATA_UPDATED, or DATA_INVALID on a bad id or a failed statement.
   */
  public int updateUser(String uid,String uname,String email)
  {
   try{
   String sq="UPDATE UserInfo SET USERNAME='"+escapeSql(uname)+"',EMAIL='"+escapeSql(email)+"' where USERID="+sqlNumber(uid);
    dataBaseAgent.executeUpdate(sq);
    return MessageConstants.DATA_UPDATED;
  }
   catch(SQLException e){
     e.printStackTrace();
     System.out.print(e);
   return MessageConstants.DATA_INVALID;
   }
  }


  /**
   * A null password leaves PASSWORD unchanged; returns 1 or 0 rather than MessageConstants codes.
   */
  public int updateUser(String uid,String uname,String email,String lname,String password,String role)
  {
    try{
    String  sq="";
    if(password==null)
     sq="UPDATE UserInfo SET USERNAME='"+escapeSql(uname)+"',EMAIL='"+escapeSql(email)+"',LOGINNAME='"+escapeSql(lname)+"',ROLE='"+escapeSql(role)+"' where USERID="+sqlNumber(uid);
    else
     sq="UPDATE UserInfo SET USERNAME='"+escapeSql(uname)+"',EMAIL='"+escapeSql(email)+"',LOGINNAME='"+escapeSql(lname)+"',PASSWORD='"+escapeSql(password)+"',ROLE='"+escapeSql(role)+"' where USERID="+sqlNumber(uid);
    dataBaseAgent.executeUpdate(sq);
    return 1;
  }
   catch(SQLException e){
     
    return 0;
   }
  }

  /**
   * Returns 1 when the statement runs, and -1 on a bad id or a failure.
   */
  public int deleteUser(String uid)
  {
   try{
   String sq="DELETE from UserInfo where USERID="+sqlNumber(uid);
    dataBaseAgent.executeUpdate(sq);
    return 1;
  }
   catch(SQLException e)
   {
   return -1;
   }
  } 

  /**
   * Counts rows by fetching every USERID; a null model counts as 0.
   */
  public int getUserCount() throws SQLException
  {
   TableModel tm=dataBaseAgent.executeQuery("SELECT USERID from UserInfo");
   if(tm!=null)
    return tm.getRowCount();
   return 0;
  }



    /**
     * The times go in as plain numbers and the other fields as quoted literals; returns 1 or -1.
     */
    public int addEvent(String user,String title,String note,long from,long to,String repeats)
   { 
   String sq="INSERT INTO EventInfo(ACCOUNT_NAME,TITLE,NOTE,FROM_TIME,TO_TIME,REPEAT) "+
   "values('"+escapeSql(user)+"','"+escapeSql(title)+"','"+escapeSql(note)+"',"+from+","+to+",'"+escapeSql(repeats)+"')";
   try{
     dataBaseAgent.executeUpdate(sq);
     return 1;
   }
   catch(SQLException e)
   {
  
    System.out.println("Exception in addEvent:"+e);
    e.printStackTrace();
   return -1;
    
   }
  }

 /**
  * Returns null for a null argument, a null model or a failed query; otherwise returns row 0's
  * VALUE as text.
  */
 public String getPreference(String account,String name)
  {
   if(account==null || name==null) return null;
   String sq="SELECT VALUE FROM UserSettings where ACCOUNT_NAME='"+escapeSql(account)+"' and NAME='"+escapeSql(name)+"'";
   try{
     TableModel model=dataBaseAgent.executeQuery(sq);
     if(model==null) return null;
       return model.getValueAt(0,0)+"";
   }
   catch(SQLException e)
   {
  
    System.out.println("Exception in addEvent:"+e);
    e.printStackTrace();
   return null;
    
   }
  }


 /**
  * Inserts a row when none matches both account and name, and otherwise updates it. Returns 1 on
  * success and -1 on a failure or any null argument.
  */
 public int  setPreference(String account,String name,String val)
  {
    if(account==null || name==null || val==null) return -1;
   try{
   TableModel tm=executeQuery("SELECT VALUE FROM UserSettings where ACCOUNT_NAME='"+escapeSql(account)+"' and NAME='"+escapeSql(name)+"'");
   if(tm==null || tm.getRowCount()==0) { //insert a new row
      String sq="INSERT INTO UserSettings(ACCOUNT_NAME,NAME,VALUE) values('"+escapeSql(account)+"','"+escapeSql(name)+"','"+escapeSql(val)+"')";
      dataBaseAgent.executeUpdate(sq);
      return 1;
   }
   else{ //update the value
     String sq="UPDATE UserSettings SET VALUE='"+escapeSql(val)+"' where ACCOUNT_NAME='"+escapeSql(account)+"' and NAME='"+escapeSql(name)+"'";
      dataBaseAgent.executeUpdate(sq);
      return 1;
   }
   
   }
   catch(SQLException e)
   {
    System.out.println("Exception in addEvent:"+e);
    e.printStackTrace();
    return -1;
   }
  }


  /**
   * Same as the six-argument addEvent, with COLOR_CODE added.
   */
  public int addEvent(String user,String title,String note,long from,long to,String repeats,String colorcode)
   { 
   String sq="INSERT INTO EventInfo(ACCOUNT_NAME,TITLE,NOTE,FROM_TIME,TO_TIME,REPEAT,COLOR_CODE) "+
   "values('"+escapeSql(user)+"','"+escapeSql(title)+"','"+escapeSql(note)+"',"+from+","+to+",'"+escapeSql(repeats)+"','"+escapeSql(colorcode)+"')";
   try{
     dataBaseAgent.executeUpdate(sq);
     return 1;
   }
   catch(SQLException e)
   {
   
    System.out.println("Exception in addEvent:"+e);
    e.printStackTrace();
   return -1;
    
   }
  }

  public TableModel getUserInfo(String loginName) throws SQLException
  {
  String sq="SELECT * from UserInfo WHERE LOGINNAME='"+escapeSql(loginName)+"'";
   return dataBaseAgent.executeQuery(sq);
  }


  /**
   * Returns DATA_ADDED, or DATA_INVALID when the insert fails.
   */
  public int addUser(String uname,String email,String lname,String password,String role)
  {
      try{
           String sq="INSERT INTO UserInfo(USERNAME,EMAIL,LOGINNAME,PASSWORD,ROLE) "+
              "values('"+escapeSql(uname)+"','"+escapeSql(email)+"','"+escapeSql(lname)+"','"+escapeSql(password)+"','"+escapeSql(role)+"')";

            dataBaseAgent.executeUpdate(sq);
            return MessageConstants.DATA_ADDED;
      }
      catch(SQLException e)
      {return MessageConstants.DATA_INVALID;}
  }

  /**
   * Matches on LOGINNAME instead of USERID, so the login name cannot be changed through this
   * overload; a null password keeps the stored one.
   */
  public int updateUser(String uname,String email,String lname,String password,String role)
  {
    try{
    String  sq="";
    if(password==null)
     sq="UPDATE UserInfo SET USERNAME='"+escapeSql(uname)+"',EMAIL='"+escapeSql(email)+"',ROLE='"+escapeSql(role)+"' where LOGINNAME='"+escapeSql(lname)+"'";
    else
     sq="UPDATE UserInfo SET USERNAME='"+escapeSql(uname)+"',EMAIL='"+escapeSql(email)+"',PASSWORD='"+escapeSql(password)+"',ROLE='"+escapeSql(role)+"' where LOGINNAME='"+escapeSql(lname)+"'";
    dataBaseAgent.executeUpdate(sq);
    return MessageConstants.DATA_UPDATED;
  }
   catch(SQLException e){
    
    return MessageConstants.DATA_INVALID;
   }
  }


}
