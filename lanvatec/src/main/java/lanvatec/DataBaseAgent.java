/*
 * Holds one JDBC connection and one Statement to a file-based HSQLDB database, and turns result
 * sets into TableModel objects. openConnection must run before any statement, since stmt is
 * created there, and every call shares that same Statement. executeQuery and executeUpdate both
 * return null when there are no rows, never an empty model.
 */
package lanvatec;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class DataBaseAgent {
  private String url = "";
  private String driverClass = "";
  private String username;
  private String password;
  private Connection con;
  private Statement stmt;
  private String mysqlhome;

  public DataBaseAgent() {
    try {
      // The database files live in the data folder under the app root, named after the app with
      // _db appended.
      this.url = "jdbc:hsqldb:file:"+LanvaTecUtil.getAppRoot()+File.separator+"data"+File.separator+LanvaTecUtil.getAppName()+"_db";
      this.driverClass = "org.hsqldb.jdbcDriver";
      this.username = "sa";
      this.password = "";
    }
    catch (Exception e) {
      System.out.print("Exception in Connecting to DB:" +e);
    }
  }

  public String getMySqlHome(){
      return mysqlhome;
  }

public void openConnection() {
    try {
      Class.forName(driverClass);
      // The constructor sets both fields, so the form with user and password is the one used.
      // Errors are only printed, leaving con and stmt null.
      if (username == null && password == null) {
        this.con = DriverManager.getConnection(url);
      }
      else {
        this.con = DriverManager.getConnection(url, username, password);
      }
      this.stmt = con.createStatement();
    }
    catch (Exception e) {
      System.out.println("Exception:" + e);
    }
  }

  public String getUserName() {
    return username;
  }

  public String getPassword() {
    return password;
  }



  /**
   * After running the statement, asks HSQLDB for the last generated identity value and returns it
   * as a one-row model.
   */
  public TableModel executeUpdate(String sql) throws SQLException {
    this.stmt.executeUpdate(sql);
    ResultSet rs = this.stmt.executeQuery("CALL IDENTITY()");
    if (rs != null) {
      ResultSetMetaData rsmd = rs.getMetaData();
      if (!rs.next()) {
        return null;
      }
      Vector cols = new Vector(); //Column Names
      Vector data = new Vector(); //Data
      for (int i = 1; i <= rsmd.getColumnCount(); i++) {
        cols.addElement(rsmd.getColumnName(i));
      }
      do {
        data.add(getNextRow(rs, rsmd));
      }
      while (rs.next());
      //Column Names,Sets DefaultTableModel
      return new JTable(data, cols).getModel();
    }
    return null;
  }

  /**
   * Runs the statement without the identity query and returns nothing.
   */
  public void executeUpdate1(String sql) throws SQLException {
    this.stmt.executeUpdate(sql);
  }

  /**
   * Copies every row into Vectors before returning, so the model stays valid after the shared
   * Statement runs its next query.
   */
  public TableModel executeQuery(String sql) throws SQLException {
    ResultSet rs = this.stmt.executeQuery(sql);
    if (rs != null) {
      ResultSetMetaData rsmd = rs.getMetaData();
      // A result with no rows gives null, not an empty model.
      if (!rs.next()) {
        return null;
      }
      Vector cols = new Vector(); //Column Names
      Vector data = new Vector(); //Data
      for (int i = 1; i <= rsmd.getColumnCount(); i++) {
        cols.addElement(rsmd.getColumnName(i));
      }
      do {
        data.add(getNextRow(rs, rsmd));
      }
      while (rs.next());
      //Column Names,Sets DefaultTableModel
      return new JTable(data, cols).getModel();
    }
    return null;
  }

  private Vector getNextRow(ResultSet rs, ResultSetMetaData rsmd) throws
      SQLException {
    Vector v = new Vector();
    for (int i = 1; i <= rsmd.getColumnCount(); i++) {
      // INTEGER and BIGINT are read through getInt and getLong, which give 0 for SQL NULL; other
      // types keep what the driver returns.
      int sqlType = rsmd.getColumnType(i);
        switch(sqlType){
         case Types.VARCHAR:
            v.addElement(rs.getString(i));
             break;
         case Types.INTEGER:
            v.addElement(new Integer(rs.getInt(i)));
             break;
         case Types.DATE:
            v.addElement(rs.getDate(i));
            break;
         case Types.BIGINT:
           v.addElement(new Long(rs.getLong(i)));
            break;
        default:
            v.addElement(rs.getObject(i));
      }
    }
  return v;
  }

  public void closeConnection() throws SQLException {
    this.con.close();
  }

  /**
   * Prints the column names and then each row, with values run together and no separators.
   */
  public void zprint(TableModel tm){
  	for(int col = 0; col < tm.getColumnCount(); col++)
  		System.out.print(tm.getColumnName(col));
  	System.out.println("");
  	for(int row = 0; row < tm.getRowCount(); row++){
  		for(int col = 0; col < tm.getColumnCount(); col++)
  			System.out.print(tm.getValueAt(row,col));
  		System.out.println("");
  	}
  }
  /**
   * Opens a connection, prints a query's result, runs one update, prints again and closes; any
   * exception is printed.
   */
  public static void main(String [] a){
  	try{
    	DataBaseAgent dba = new DataBaseAgent();
    	dba.openConnection();
    	dba.zprint(dba.executeQuery("show databases"));
    	dba.executeUpdate("create database pmtracker");
    	dba.zprint(dba.executeQuery("show databases"));
    	dba.closeConnection();
    }catch(Exception e){System.out.println(e);}
  }
}
