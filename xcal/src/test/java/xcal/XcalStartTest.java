/*
 * Deploys xcal from src/main/webapp into an embedded Tomcat through its own web.xml, then inspects
 * the database with a fresh ClientUtil. It expects the three tables and a demo user whose password
 * equals encrypt("demo"). It also expects no other database session to remain and setCookieValue
 * to escape double quotes.
 */
package xcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

/** xcal's start in an embedded Tomcat, through its own web.xml. */
public class XcalStartTest {

  @Test
  public void startCreatesTablesAndDemoUser() throws Exception {
    Path app = Paths.get("webapps", "xcal");
    Path from = Paths.get(System.getProperty("basedir"), "src", "main", "webapp");
    // The old deployment is deleted deepest-first so each directory is empty when removed. The
    // copy below walks parents before children, so each directory exists before its files are
    // copied.
    if (Files.exists(app)) {
      try (Stream<Path> old = Files.walk(app)) {
        old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
    Files.createDirectories(app.getParent());
    try (Stream<Path> files = Files.walk(from)) {
      for (Path f : files.collect(Collectors.toList())) {
        Files.copy(f, app.resolve(from.relativize(f).toString()));
      }
    }
    Tomcat tomcat = new Tomcat();
    tomcat.setBaseDir(new File(".").getAbsolutePath());
    // Port 0 picks any free port; the checks reach the database directly rather than over HTTP.
    tomcat.setPort(0);
    tomcat.addWebapp("/xcal", app.toAbsolutePath().toString());
    tomcat.start();
    try {
      ClientUtil util = new ClientUtil();
      List<?> names = util.convertAsVector(util.executeQuery(
          "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA='PUBLIC'"));
      // HSQLDB stores unquoted table names in upper case, hence the upper-case names.
      assertTrue(names.toString(), names.containsAll(List.of("USERINFO", "EVENTINFO", "USERSETTINGS")));
      assertEquals(util.encrypt("demo"),
          ClientUtil.getFieldValue(util.getUserInfo("demo"), "PASSWORD", 0));
      // the start has released its connections: this test's is the only session
      assertEquals(1, ((Number) util.executeQuery(
          "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS").getValueAt(0, 0)).intValue());
      StringWriter script = new StringWriter();
      util.setCookieValue(script, "note", "say \"hi\"");
      assertEquals("<script language=\"javascript\">document.cookie=\"note=say \\\"hi\\\"\";</script>",
          script.toString());
    } finally {
      tomcat.stop();
    }
  }
}
