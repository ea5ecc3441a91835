/*
 * Prepares an embedded HSQLDB file database and checks a license file when the web app starts.
 * initHSQLDB creates each table listed under Tables in the config file if it is missing. When
 * every listed table was just created, it also runs the Inserts statements and writes a fresh conf
 * file through lc1. lc then compares keyed digests of license.xml fields with its Key and
 * LicenseKey values and publishes the outcome and the limits as context attributes. The conf file
 * under data holds StartDate, DateKey and CS, and isdv, getDate and getCS each reread it.
 */
package lanvatec;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class WebListener implements ServletContextListener {

	public WebListener() {
	}

	/**
	 * The order matters: initHSQLDB may write the conf file through lc1 before lc reads it, so on
	 * a brand-new database the trial count starts from this deployment.
	 */
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		System.out.println("***********************");
		System.out.println("Deploying " + LanvaTecUtil.getAppName());
		System.out.println("***********************");
		initHSQLDB();
		lc(context);
	}

	public void contextDestroyed(ServletContextEvent event) {
		System.out.println("**Undeploying XCAL**");
	}

	/**
	 * Any exception is printed and swallowed, so a failing statement aborts the remaining
	 * statements without stopping deployment, and the finally block still closes the connection.
	 */
	public static void initHSQLDB() {
		Connection con = null;
		try {

			// The database files live under the app root's data directory with a name built from
			// appName; with a file: URL HSQLDB creates them on the first connection.
			String url = "jdbc:hsqldb:file:" + LanvaTecUtil.getAppRoot() + File.separator + "data"
					+ File.separator + LanvaTecUtil.appName + "_db";
			String dbClassName = "org.hsqldb.jdbcDriver";
			String username = "sa";
			String password = "";
			Class.forName(dbClassName);
			con = DriverManager.getConnection(url, username, password);

			DatabaseMetaData dmd = con.getMetaData();
			ResultSet rs = dmd.getTables(null, null, "%", new String[] { "TABLE" });

			// knowing table to be created...
			ArrayList rsList = new ArrayList();
			// Column 3 of getTables is the table name; it is lowercased because HSQLDB reports
			// unquoted names in upper case, and the config names are compared the same way below.
			while (rs.next())
				rsList.add(rs.getString(3).toLowerCase());

			Parser p = new Parser();
			p.load(LanvaTecUtil.getConfigFile());
			String tableNames = p.getValue("Tables");
			// Tables is a comma-separated list, and each name in it is also the config key whose
			// value is that table's CREATE statement.
			StringTokenizer st = new StringTokenizer(tableNames, ",");

			ArrayList configList = new ArrayList();
			while (st.hasMoreTokens())
				configList.add(st.nextToken());

			// Row i holds the table name in column 0 and its SQL text in column 1; for example,
			// Tables=A,B gives {A, value of A} and {B, value of B}.
			String[][] tables = new String[configList.size()][2];
			for (int i = 0; i < configList.size(); i++) {
				tables[i][0] = (String) configList.get(i);
				String val = p.getValue(tables[i][0]);
				// A missing key yields an empty statement string rather than null.
				if (val == null)
					val = "";
				String str = val.trim();
				str = str.replaceAll("\n", "");
				tables[i][1] = str;
			}

			// check if exists
			int counter = 0;
			// counter counts only the tables created on this run.
			for (int i = 0; i < tables.length; i++) {
				if (!rsList.contains(tables[i][0].toLowerCase())) {
					Statement stmt = con.createStatement();
					System.out.println("***Creating Table: " + tables[i][0]);
					stmt.executeUpdate(tables[i][1]);
					counter++;
					stmt.close();
				}
			}

			// Insert Commands, for a new database only
			String inserts = counter == tables.length ? p.getValue("Inserts") : "";
			// counter equals tables.length only when none of the listed tables existed before. For
			// example, Tables=A,B with both absent gives 2 and runs Inserts, while A already
			// present gives 1 and an empty string, so the loop below runs zero times. An empty
			// Tables list gives 0 and 0, so Inserts run then as well.
			StringTokenizer st2 = new StringTokenizer(inserts, ",");

			while (st2.hasMoreTokens()) {
				String key = st2.nextToken();
				String val = p.getValue(key);
				if (val == null)
					val = "";
				String str = val.trim();
				str = str.replaceAll("\n", "");
				Statement stmt = con.createStatement();
				stmt.executeUpdate(str);
				stmt.close();
			}

			// Same test as for the inserts: a brand-new database also gets a new conf file, which
			// restarts the trial date.
			if (counter == tables.length) {
				lc1();
			}
		} catch (Exception e) {
			System.out.print("Exception :" + e);
			e.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.close(); // closes its result set too
			} catch (Exception e) {
				System.out.print("Exception :" + e);
			}
		} // end of try

	}

	/**
	 * Rewrites the conf file from scratch. StartDate is the current time in milliseconds, and
	 * DateKey is encrypt of that number's text, so isdv can tell whether it was edited. CS copies
	 * the Key of license.xml, so lc can tell whether the license changed. Errors are only printed.
	 */
	public static void lc1() {
		try {

			String appRoot = LanvaTecUtil.getAppRoot();
			File f = new File(appRoot + File.separator + "data" + File.separator + LanvaTecUtil.appName + "_conf");
			String appLib = LanvaTecUtil.getAppLib();
			String appLib2 = appLib + File.separator + "license.xml";

			Parser p = new Parser();
			p.load(appLib2);
			String cs = p.getValue("Key");

			FileWriter fw = new FileWriter(f);
			long i1 = new Date().getTime();

			ClientUtil c = new ClientUtil();

			fw.write("<StartDate>" + (i1) + "</StartDate>");
			fw.write("<DateKey>" + (c.encrypt(i1 + "")) + "</DateKey>");
			fw.write("<CS>" + cs + "</CS>");
			fw.close();
		} catch (Exception e) {
			System.out.println("Exception :" + e);
		} // end of try
	}

	/**
	 * lc() reads and validates the license file, rewrites the config file when
	 * the license key changed, computes the trial period usage and stores the
	 * license values in the context.
	 */

	public void lc(ServletContext context) {
		try {

			Parser p = new Parser();
			String appLib = LanvaTecUtil.getAppLib();

			String appLib2 = appLib + File.separator + "license.xml";
			long checksum = p.getCheckSum(appLib2);
			String cs = checksum + "";

			File chksumChk = new File(appLib2);
			// This valid is provisional: the key check below overwrites it with valid or invalid,
			// so notfound remains only when a later step throws before that check.
			if (chksumChk.exists()) {
				context.setAttribute("license", "valid");
			} else {
				System.out.println("License Not Found : license.xml.");
				System.out.println("Contact : support@vendor.example");

				context.setAttribute("license", "notfound");
			}

			p.load(appLib2);
			ClientUtil obj = new ClientUtil();

			String key = p.getValue("Key");
			String lkey = p.getValue("LicenseKey");

			String name = p.getValue("UserName");
			String companyName = p.getValue("CompanyName");
			String emailId = p.getValue("EmailId");
			String noOfDays = p.getValue("NoOfDays");

			String productName = p.getValue("ProductName");
			String ver = p.getValue("Version");
			String edition = p.getValue("Type");
			String noOfUsers = p.getValue("NoOfUsers");
			String noOfTeams = p.getValue("NoOfTeams");

			// The expected keys join the fields with underscores; for example, UserName a,
			// CompanyName b, EmailId c and NoOfDays 30 give encrypt("a_b_c_30"), which must equal
			// Key, while the product fields must give LicenseKey.
			String k1 = obj.encrypt(name + "_" + companyName + "_" + emailId + "_" + noOfDays);
			String k2 = obj.encrypt(productName + "_" + ver + "_" + edition + "_" + noOfUsers + "_" + noOfTeams);

			// validating license
			boolean validLicense = true;
			if (key.equals(k1) && lkey.equals(k2)) {
				context.setAttribute("license", "valid");
			} else {
				System.out.println("Invalid License : license.xml.");
				System.out.println("Contact : support@vendor.example");

				context.setAttribute("license", "invalid");
				validLicense = false;
			}

			String cs2 = getCS();
			// upgrade
			if (validLicense && (!key.equals(cs2)) && (isdv())) {
				lc1();
			}

			// calculating trial days
			if (!"unlimited".equals(noOfDays)) {
				// NoOfDays must be numeric unless it is exactly "unlimited"; other text makes
				// parseInt throw, and the catch then skips all the limit attributes below.
				int days = Integer.parseInt(noOfDays);
				// When the conf file fails verification, none of the trial attributes are set.
				if (isdv()) {
					long l1 = Long.parseLong(getDate());
					new Date().setTime(l1);
					long l2 = new Date().getTime();
					long l3 = l2 - l1;
					// Whole days elapsed since StartDate, truncated; for example, 36 hours gives
					// l3 = 129600000 and l4 = 1, so with NoOfDays 30 expirein is 29 and the trial
					// is active. From 30 days used, l5 <= 0 and the trial is expired.
					long l4 = l3 / (1000 * 60 * 60 * 24);
					int l5 = 0;

					l5 = days - ((int) l4);

					System.out.println("No of days used:" + l4);

					System.out.println("Expire in :" + (days - (int) l4) + " days");
					System.out.println("(l2-l1)=" + l3);

					context.setAttribute("expirein", ((days - (int) l4)) + "");
					context.setAttribute("daysused", ((int) l4) + "");
					if (l5 > 0)
						context.setAttribute("trialperiod", "active");
					else {
						context.setAttribute("trialperiod", "expired");
					}
				}
			}

			// These are set even for an invalid license, but only if nothing above threw.
			context.setAttribute("limitNoOfDays", noOfDays);
			context.setAttribute("limitNoOfTeams", noOfTeams);
			context.setAttribute("limitNoOfUsers", noOfUsers);
			context.setAttribute("licenseUserName", name);
			context.setAttribute("licenseCompanyName", companyName);

		} catch (Exception e) {
			System.out.println("Exception :" + e);
		} // end of try
	}

	/**
	 * Accepts the conf file only when DateKey equals encrypt(StartDate), the same relation lc1
	 * writes; any exception gives false.
	 */
	public boolean isdv() {
		try {
			ClientUtil c = new ClientUtil();
			String appRoot = LanvaTecUtil.getAppRoot();
			File f = new File(appRoot + File.separator + "data" + File.separator + LanvaTecUtil.appName + "_conf");
			Parser p = new Parser();
			p.load(f + "");
			String startDate = p.getValue("StartDate");
			if (!(p.getValue("DateKey")).equals(c.encrypt(startDate))) {
				return false;
			}
			return true;
		} catch (Exception e) {
			System.out.println("Exception :" + e);
		} // end of try
		return false;
	}

	/**
	 * Returns the StartDate text, or an empty string after an exception; lc calls it only after
	 * isdv has succeeded.
	 */
	public String getDate() {
		try {
			String appRoot = LanvaTecUtil.getAppRoot();
			File f = new File(appRoot + File.separator + "data" + File.separator + LanvaTecUtil.appName + "_conf");
			Parser p = new Parser();
			p.load(f + "");
			return p.getValue("StartDate");
		} catch (Exception e) {
			System.out.println("Exception :" + e);
		} // end of try

		return "";
	}

	/**
	 * Returns the license Key that lc1 copied into the conf file, or an empty string after an
	 * exception.
	 */
	public String getCS() {
		try {
			String appRoot = LanvaTecUtil.getAppRoot();
			File f = new File(appRoot + File.separator + "data" + File.separator + LanvaTecUtil.appName + "_conf");
			Parser p = new Parser();
			p.load(f + "");

			return p.getValue("CS");
		} catch (Exception e) {
			System.out.println("Exception :" + e);
		} // end of try

		return "";
	}
}
