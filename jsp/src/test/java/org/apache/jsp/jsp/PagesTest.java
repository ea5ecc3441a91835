/*
 * Runs the web app's JSP pages in an embedded Tomcat and checks both the HTML they return and the
 * database rows they leave behind. A fresh copy of the webapp is served at /pmcal on a port the OS
 * picks. Requests go out through java.net.http clients that each keep their own cookies, and so
 * their own session. ClientUtil reads and writes the same tables directly to set up data and
 * inspect results. start runs once before any test and stop once after all of them; restoreZone
 * runs after each test because the server shares the JVM's default time zone with the tests.
 */
package org.apache.jsp.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.table.TableModel;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lanvatec.ClientUtil;

/** The pages in an embedded Tomcat, through the app's own web.xml and config.xml. */
public class PagesTest {
  static Tomcat tomcat;
  static Context context;
  /**
   * Ends in /pmcal/jsp/, so every page name passed to get is relative to the JSP folder.
   */
  static String base;
  /**
   * One database connection for the whole class, used to seed rows and to read results back.
   */
  static ClientUtil util;
  /**
   * Captured when the class loads, before any test changes it, so restoreZone can put back the
   * original default.
   */
  static final TimeZone zone = TimeZone.getDefault();

  @BeforeClass
  public static void start() throws Exception {
    // The copy goes under webapps/pmcal relative to the working directory, which is also Tomcat's
    // base dir below.
    Path app = Paths.get("webapps", "pmcal");
    // Needs the basedir system property; without it Paths.get receives null and throws. Copying
    // first means each run starts from the source tree.
    copyFresh(Paths.get(System.getProperty("basedir"), "src", "main", "webapp"), app);
    tomcat = new Tomcat();
    tomcat.setBaseDir(new File(".").getAbsolutePath());
    // Port 0 lets the OS choose a free port; the real one is read back from the connector only
    // after start.
    tomcat.setPort(0);
    // Creates the default connector; without it Tomcat would start with no HTTP connector to serve
    // the pages or report a port.
    tomcat.getConnector();
    context = tomcat.addWebapp("/pmcal", app.toAbsolutePath().toString());
    tomcat.start();
    base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/pmcal/jsp/";
    util = new ClientUtil();
  }

  static void copyFresh(Path from, Path to) throws Exception {
    // Sorting the walk in reverse order puts each path before its parent, e.g. a/b before a. Files
    // are therefore deleted before the directories that hold them, and each directory is empty by
    // the time it is deleted.
    if (Files.exists(to)) {
      try (Stream<Path> old = Files.walk(to)) {
        old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
    // Only the parent is created here. The walk below yields from itself first, and its relative
    // path is empty, so that copy creates to itself; the pre-order walk then makes every directory
    // before the files inside it.
    Files.createDirectories(to.getParent());
    try (Stream<Path> files = Files.walk(from)) {
      for (Path f : files.collect(Collectors.toList())) {
        // Copying a directory creates an empty directory at the target; its contents arrive as
        // their own entries of the walk.
        Files.copy(f, to.resolve(from.relativize(f).toString()));
      }
    }
  }

  @AfterClass
  public static void stop() throws Exception {
    tomcat.stop();
  }

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone); // a test sets the JVM's default zone
  }

  /**
   * Each client gets its own CookieManager, so it holds its own session cookie; a fresh client is
   * a visitor with no session.
   */
  static HttpClient browser() {
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  /**
   * Sends a GET for the page under base and returns the body as text, whatever the status code.
   */
  static String get(HttpClient browser, String page) throws Exception {
    return browser.send(HttpRequest.newBuilder(URI.create(base + page)).build(),
        HttpResponse.BodyHandlers.ofString()).body();
  }

  /**
   * Adds the given Cookie header, such as timezone=Asia/Tokyo, to this one request only; the
   * client's stored cookies are not changed by it.
   */
  static String get(HttpClient browser, String page, String cookie) throws Exception {
    return browser.send(HttpRequest.newBuilder(URI.create(base + page)).header("Cookie", cookie).build(),
        HttpResponse.BodyHandlers.ofString()).body();
  }

  /**
   * Adds a normaluser whose password is pw through user.jsp and returns that client. The tests
   * then treat it as signed in under that login, relying on the session the add request set. The
   * login goes into the URL unencoded, so it must be URL-safe.
   */
  static HttpClient signUp(String login) throws Exception {
    HttpClient browser = browser();
    get(browser, "user.jsp?action=add&loginname=" + login + "&username=Name&email=" + login
        + "@example.com&password=pw&role=normaluser");
    return browser;
  }

  /**
   * Reads one column of the user's first row by its exact column name. It gives null when no such
   * user exists, because getUserInfo then returns null.
   */
  static Object userField(String login, String field) throws Exception {
    return ClientUtil.getFieldValue(util.getUserInfo(login), field, 0);
  }

  /**
   * Month is 1-based here and shifted to Calendar's 0-based value. For example, time(2024, 3, 5,
   * 0, 0) is local midnight of 5 March 2024 in whatever the JVM's default zone is at the time of
   * the call.
   */
  static long time(int year, int month, int day, int hour, int minute) {
    return new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis();
  }

  /**
   * Returns the text from the first from up to just before the first to. It throws, failing the
   * test, if either is missing or to comes before from.
   */
  static String between(String page, String from, String to) {
    return page.substring(page.indexOf(from), page.indexOf(to));
  }

  @Test
  public void startCreatesTablesAndReportsLicenceInvalid() throws Exception {
    // The tables are expected to exist already, created while the webapp started; names are
    // compared in upper case, as the schema lists them.
    TableModel tables = util.executeQuery(
        "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA='PUBLIC'");
    List<?> names = util.convertAsVector(tables);
    assertTrue(names.toString(), names.containsAll(List.of("USERINFO", "EVENTINFO", "USERSETTINGS")));
    // By the time start has finished, the app must have put invalid into the servlet context's
    // license attribute.
    assertEquals("invalid", context.getServletContext().getAttribute("license"));
  }

  @Test
  public void addStoresEncryptedPasswordAndRefusesSameLogin() throws Exception {
    HttpClient browser = signUp("adder");
    // The stored password must equal encrypt of the clear text.
    assertEquals(util.encrypt("pw"), userField("adder", "PASSWORD"));
    assertTrue(get(browser, "user.jsp?action=edit").contains("name=\"loginname\" value=\"adder\""));
    // A client without a session that tries an existing login must get the duplicate message.
    String again = get(browser(), "user.jsp?action=add&loginname=adder&username=X&email=x&password=p");
    assertTrue(again.contains("User with same login name already exists"));
    get(browser(), "user.jsp?action=add&loginname=chief&username=C&email=c&password=p&role=adminuser");
    assertEquals("normaluser", userField("chief", "ROLE"));
  }

  @Test
  public void editShowsUserAndUpdateStoresNewValues() throws Exception {
    HttpClient browser = signUp("editor");
    String form = get(browser, "user.jsp?action=edit");
    assertTrue(form.contains("value=\"Name\""));
    assertTrue(form.contains("value=\"editor@example.com\""));
    get(browser, "user.jsp?action=update&loginname=editor&username=Renamed%20%22R%22&email=new@example.com"
        + "&password=pw2&role=adminuser");
    assertEquals("Renamed \"R\"", userField("editor", "USERNAME"));
    assertEquals("new@example.com", userField("editor", "EMAIL"));
    assertEquals(util.encrypt("pw2"), userField("editor", "PASSWORD"));
    assertEquals("normaluser", userField("editor", "ROLE"));
    // The form must escape the stored quotes as &quot; so that the value attribute is not cut
    // short.
    assertTrue(get(browser, "user.jsp?action=edit").contains("value=\"Renamed &quot;R&quot;\""));
  }

  @Test
  public void updateOfAnotherUsersLoginChangesNothing() throws Exception {
    signUp("owner");
    HttpClient intruder = signUp("intruder");
    get(intruder, "user.jsp?action=update&loginname=owner&username=X&email=x&password=other");
    assertEquals(util.encrypt("pw"), userField("owner", "PASSWORD"));
    assertEquals("Name", userField("owner", "USERNAME"));
    assertTrue(get(intruder, "user.jsp?action=edit").contains("name=\"loginname\" value=\"intruder\""));
  }

  @Test
  public void updateWithThePlaceholderKeepsThePassword() throws Exception {
    HttpClient browser = signUp("keeper");
    // The edit form shows dummy_xcal in place of the password; sending it back must leave the
    // stored hash of pw unchanged.
    assertTrue(get(browser, "user.jsp?action=edit").contains("value=\"dummy_xcal\""));
    get(browser, "user.jsp?action=update&loginname=keeper&username=Name&email=e&password=dummy_xcal");
    assertEquals(util.encrypt("pw"), userField("keeper", "PASSWORD"));
  }

  @Test
  public void deleteRemovesTheRowsWhoseUserIdItGetsForAnAdminOnly() throws Exception {
    for (String login : new String[] {"gone1", "gone2", "kept"}) {
      // These rows are added straight through ClientUtil, so they have no session. Their USERIDs
      // are read back and become repeated rowselection parameters.
      util.addUser("Name", "e", login, "p", "normaluser");
    }
    String rows = "rowselection=" + userField("gone1", "USERID") + "&rowselection=" + userField("gone2", "USERID");
    // A normaluser's delete request must not report Deleted and must leave the rows in place.
    assertFalse(get(signUp("plain"), "user.jsp?action=delete&" + rows).contains("Deleted"));
    assertEquals("gone1", userField("gone1", "LOGINNAME"));
    HttpClient admin = signUp("admin");
    // The role is raised in the table after the admin's session already exists. The delete
    // therefore succeeds only if the page reads the stored role on this request.
    util.executeUpdate1("UPDATE UserInfo SET ROLE='adminuser' WHERE LOGINNAME='admin'");
    assertTrue(get(admin, "user.jsp?action=delete&" + rows).contains("Deleted"));
    assertEquals(null, util.getUserInfo("gone1"));
    assertEquals(null, util.getUserInfo("gone2"));
    assertEquals("kept", userField("kept", "LOGINNAME"));
  }

  @Test
  public void savePreferencesStoresZoneForSessionUserOnly() throws Exception {
    HttpClient browser = signUp("saver");
    // With a session the page answers true and stores the zone under that login; without a session
    // it answers false-1.
    assertEquals("true", get(browser, "savepreferences.jsp?timezone=Europe/Dublin").trim());
    assertEquals("Europe/Dublin", util.getPreference("saver", "timezone"));
    assertEquals("false-1", get(browser(), "savepreferences.jsp?timezone=Europe/Dublin").trim());
  }

  @Test
  public void preferencesMarksStoredZoneSelected() throws Exception {
    HttpClient browser = signUp("chooser");
    util.setPreference("chooser", "timezone", "Asia/Tokyo");
    String page = get(browser, "preferences.jsp");
    assertTrue(page.contains("<option value=\"Asia/Tokyo\"  selected > (GMT+09:00) Osaka, Sapporo, Tokyo"));
    // Splitting on selected gives one more piece than there are matches, so exactly one option may
    // carry the word.
    assertEquals(1, page.split("selected").length - 1);
    // Rendering must not change the JVM's default zone, which the server and the test share.
    assertEquals(zone, TimeZone.getDefault());
    util.setPreference("chooser", "timezone", "Europe/\"Dublin\"");
    // A stored zone that contains quotes must come back escaped inside the document.cookie script.
    assertTrue(get(browser, "preferences.jsp").contains("document.cookie=\"timezone=Europe/\\\"Dublin\\\"\";"));
  }

  @Test
  public void preferencesZonesHaveTheirLabelsOffsets() throws Exception {
    // Matches only options whose value is followed by spaces alone, so the selected option is
    // skipped. The groups are the zone id, the signed hour, the minutes and the label.
    Matcher option = Pattern.compile("<option value=\"([^\"]+)\" +> \\(GMT([+-]\\d\\d):(\\d\\d)\\) ([^<]+)</option>")
        .matcher(get(browser(), "preferences.jsp"));
    int checked = 0;
    while (option.find()) {
      if (option.group(4).matches("(Kathmandu|Atlantic Time|Chihuahua).*")) {
        // The hour's sign is put in front of the minutes so that both parts share it. For example,
        // +05 and 45 give 300 + 45 = 345 minutes, while -03 and 30 give -180 + -30 = -210.
        int minutes = Integer.parseInt(option.group(2)) * 60 + Integer.parseInt(option.group(2).charAt(0) + option.group(3));
        // Minutes times 60000 is the offset in milliseconds. It is compared with the zone's raw
        // offset, which leaves out daylight saving.
        assertEquals(option.group(4), minutes * 60000, TimeZone.getTimeZone(option.group(1)).getRawOffset());
        checked++;
      }
    }
    // Exactly three labels must match the prefixes, so a missing or doubled option fails here.
    assertEquals(3, checked);
  }

  @Test
  public void preferencesWithoutStoredZoneKeepsTheDefaultZone() throws Exception {
    // restoreZone puts the original default back after this test.
    TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    String page = get(signUp("nozone"), "preferences.jsp");
    assertEquals("America/Chicago", TimeZone.getDefault().getID());
    assertFalse(page.contains("document.cookie=\"timezone="));
  }

  @Test
  public void monthShowsSessionUsersEventInItsDay() throws Exception {
    HttpClient browser = signUp("monthly");
    // Event times are built with time(), in the default zone, and the day cells below are located
    // by ids built the same way.
    util.addEvent("monthly", "Dentist", "", time(2024, 3, 5, 10, 0), time(2024, 3, 5, 11, 0), "", "#ff0000");
    util.addEvent("other", "NotMine", "", time(2024, 3, 5, 12, 0), time(2024, 3, 5, 13, 0), "", "#00ff00");
    String page = get(browser, "month.jsp?month=March&year=2024");
    // Each day cell carries the id month_ plus its midnight in milliseconds, so the text between
    // the ids for 5 and 6 March is the cell for 5 March.
    String cell = between(page, "id=\"month_" + time(2024, 3, 5, 0, 0) + "\"", "id=\"month_" + time(2024, 3, 6, 0, 0) + "\"");
    assertTrue(cell.contains("Dentist"));
    assertTrue(cell.contains("background-color:#ff0000;"));
    assertFalse(page.contains("NotMine"));
    assertFalse(page.contains("loginpage.jsp"));
    // A client with no session must get the redirect script to loginpage.jsp instead of the
    // calendar's navigation.
    String noSession = get(browser(), "month.jsp?month=March&year=2024");
    assertTrue(noSession.contains("location.href=\"loginpage.jsp\""));
    assertFalse(noSession.contains("XCal.showPrev"));
  }

  @Test
  public void monthTakesTheZoneCookieForThisRequestOnly() throws Exception {
    HttpClient browser = signUp("tokyo");
    GregorianCalendar tokyo = new GregorianCalendar(TimeZone.getTimeZone("Asia/Tokyo"));
    // clear drops the current time of day, so the calendar holds exactly Tokyo midnight of 5 March
    // 2024.
    tokyo.clear();
    tokyo.set(2024, Calendar.MARCH, 5);
    long midnight = tokyo.getTimeInMillis();
    // 36000000 ms is 10 hours and 39600000 ms is 11 hours, so the event runs from 10:00 to 11:00
    // Tokyo time on that day.
    util.addEvent("tokyo", "Sushi", "", midnight + 36000000, midnight + 39600000, "", "");
    // The zone cookie must make the page key its day cells by Tokyo midnights, and the default
    // zone must be unchanged afterwards.
    String page = get(browser, "month.jsp?month=March&year=2024", "timezone=Asia/Tokyo");
    assertTrue(between(page, "id=\"month_" + midnight + "\"", "id=\"month_" + (midnight + 86400000) + "\"").contains("Sushi"));
    assertEquals(zone, TimeZone.getDefault());
  }

  @Test
  public void calendarsLinkNeighbourMonthsOfThisMonthInAFrenchLocale() throws Exception {
    Locale locale = Locale.getDefault();
    // Tomcat runs in this JVM, so the default locale reaches the pages; finally restores it even
    // when an assertion fails.
    Locale.setDefault(Locale.FRANCE);
    try {
      HttpClient browser = signUp("french");
      // With no month parameters, the pages must not link a neighbour month with an empty name and
      // year 0.
      assertFalse(get(browser, "month.jsp").contains("XCal.showPrev('','0')"));
      assertFalse(get(browser, "cal.jsp").contains("XCal.showPrev('','0')"));
      assertFalse(get(browser, "mycal.jsp").contains("XCal.zshowPrev('','0')"));
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void calendarsRenderTheSameUnderConcurrentRequests() throws Exception {
    HttpClient browser = signUp("busy");
    // months of 2024 that start on Sunday and on Saturday, and two years
    String[] pages = {"month.jsp?month=September&year=2024", "month.jsp?month=June&year=2024",
        "cal.jsp?month=September&year=2024", "cal.jsp?month=June&year=2024",
        "mycal.jsp?month=September&year=2024", "mycal.jsp?month=June&year=2024",
        "year.jsp?year=2024", "year.jsp?year=2025"};
    // Pages are taken two at a time. Each pair is fetched once to get the expected text, then 200
    // requests alternating between the two run on four threads, and every reply must match.
    ExecutorService pool = Executors.newFixedThreadPool(4);
    try {
      for (int p = 0; p < pages.length; p += 2) {
        String[] pair = {pages[p], pages[p + 1]};
        String[] expected = {get(browser, pair[0]), get(browser, pair[1])};
        List<Future<Boolean>> same = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
          int k = i % 2;
          // k is fixed for each task, so even tasks fetch the first page of the pair and odd tasks
          // the second.
          same.add(pool.submit(() -> get(browser, pair[k]).equals(expected[k])));
        }
        for (Future<Boolean> f : same) {
          // get waits for each task and rethrows its failure wrapped in an ExecutionException.
          assertTrue(pair[0], f.get());
        }
      }
    } finally {
      pool.shutdown();
    }
  }

  @Test
  public void yearShowsTwelveMonthsWithLeapFebruary() throws Exception {
    String page = get(signUp("yearly"), "year.jsp?year=2024");
    // The number of pieces minus one is the number of gotoMonth calls, one for each month.
    assertEquals(12, page.split("XCal.gotoMonth\\(").length - 1);
    // 2024 is a leap year, so February must have a link for the 29th but none for the 30th.
    assertTrue(page.contains("XCal.gotoDay('29','2','2024')"));
    assertFalse(page.contains("XCal.gotoDay('30','2','2024')"));
  }

  @Test
  public void dayViewShowsSessionUsersEventInItsHourSlot() throws Exception {
    util.addEvent("daily", "Standup", "", time(2024, 4, 8, 9, 0), time(2024, 4, 8, 9, 15), "");
    util.addEvent("daily", "Review", "", time(2024, 4, 8, 9, 30), time(2024, 4, 8, 10, 30), "");
    util.addEvent("nightly", "NotMine", "", time(2024, 4, 8, 9, 0), time(2024, 4, 8, 9, 15), "");
    // The events are stored before sign-up; the page must list only those of the session's login.
    String page = get(signUp("daily"), "day-div-abs.jsp?day=8&month=4&year=2024");
    assertFalse(page.contains("NotMine"));
    // day_ ids mark each hour slot by its start time, so this text is the 9:00 slot.
    String nine = page.substring(page.indexOf("id=\"day_" + time(2024, 4, 8, 9, 0) + "\""),
        page.indexOf("id=\"day_" + time(2024, 4, 8, 10, 0) + "\""));
    assertTrue(nine.contains("Standup"));
    assertTrue(nine.contains("Review"));
    String ten = page.substring(page.indexOf("id=\"day_" + time(2024, 4, 8, 10, 0) + "\""),
        page.indexOf("id=\"day_" + time(2024, 4, 8, 11, 0) + "\""));
    // Review runs from 9:30 to 10:30 but must appear only in the slot where it starts.
    assertFalse(ten.contains("Review"));
  }

  @Test
  public void calendarsLinkNeighbourMonthsAndCountLeapDay() throws Exception {
    HttpClient browser = browser();
    // December 2024 must link back to November 2024 and, across the year end, forward to January
    // 2025, both through showPrev.
    String cal = get(browser, "cal.jsp?month=December&year=2024");
    assertTrue(cal.contains("XCal.showPrev('November','2024')"));
    assertTrue(cal.contains("XCal.showPrev('January','2025')"));
    String mycal = get(browser, "mycal.jsp?month=December&year=2024");
    assertTrue(mycal.contains("XCal.zshowPrev('November','2024')"));
    assertTrue(mycal.contains("XCal.zshowPrev('January','2025')"));
    cal = get(browser, "cal.jsp?month=February&year=2024");
    // cal.jsp names its day divs day/month/year, with the month counted from 1.
    assertTrue(cal.contains("<div id=\"29/2/2024\">"));
    assertFalse(cal.contains("<div id=\"30/2/2024\">"));
    mycal = get(browser, "mycal.jsp?month=February&year=2024");
    assertTrue(mycal.contains("XCal.gotoDay('29','2','2024')"));
    assertFalse(mycal.contains("XCal.gotoDay('30','2','2024')"));
  }

  @Test
  public void calGivesTodayItsDateDiv() throws Exception {
    // today is read in the test's own zone at the moment of the call, and the month is shifted to
    // 1-based to match the div id.
    Calendar today = Calendar.getInstance();
    String id = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
        + today.get(Calendar.YEAR);
    assertTrue(get(browser(), "cal.jsp").contains("<div id=\"" + id + "\">"));
  }

  @Test
  public void colorShowsTwelveRowsOfTwentyOneCells() throws Exception {
    String page = get(browser(), "color.jsp");
    // Splitting on <tr yields the text before the first row plus one piece per row, so 13 pieces
    // mean 12 rows.
    String[] rows = page.split("<tr");
    assertEquals(13, rows.length);
    for (int i = 1; i < rows.length; i++) {
      assertEquals(21, rows[i].split("<td ").length - 1);
    }
  }
}
