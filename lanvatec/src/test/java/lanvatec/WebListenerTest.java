/*
 * Starts twice against one fresh database and expects the seed row only once. The first initHSQLDB
 * creates the table and runs Inserts, and the second finds the table and skips them. Any earlier
 * app-root content is deleted first, and the config goes into the app's lib directory.
 */
package lanvatec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;

/** The start's database set-up, from a config.xml under the working directory, as under Tomcat. */
public class WebListenerTest {

  @Test
  public void startRunsTheInsertsIntoANewDatabaseOnly() throws Exception {
    try (Stream<Path> old = Files.walk(Files.createDirectories(Paths.get(LanvaTecUtil.getAppRoot())))) {
      // Reverse order deletes files before the directories that hold them.
      old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete); // a new database
    }
    Path lib = Paths.get(LanvaTecUtil.getAppLib());
    Files.createDirectories(lib);
    Files.writeString(lib.resolve("config.xml"), "<Config>\n<Tables>Seeded</Tables>\n"
        + "<Seeded>CREATE TABLE Seeded (NAME VARCHAR(20))</Seeded>\n<Inserts>Row</Inserts>\n"
        + "<Row>INSERT INTO Seeded VALUES('one')</Row>\n</Config>\n");
    WebListener.initHSQLDB();
    WebListener.initHSQLDB();
    assertEquals(1, new ClientUtil().executeQuery("SELECT * FROM Seeded").getRowCount());
  }
}
