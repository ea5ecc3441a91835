package lanvatec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void getValueReturnsFirstLineOfAnElementOrEmpty() throws Exception {
    File file = folder.newFile("config.xml");
    Files.writeString(file.toPath(),
        "<Config>\n<Tables>A,B</Tables>\n<Long>first line\nsecond line</Long>\n<Inserts></Inserts>\n</Config>\n");
    Parser p = new Parser();
    p.load(file.getPath());
    assertEquals("A,B", p.getValue("Tables"));
    assertEquals("first line", p.getValue("Long"));
    assertEquals("", p.getValue("Inserts"));
    assertEquals("", p.getValue("Missing"));
  }

  @Test
  public void getMessageNamesEachCodeAndUnknownOnes() {
    assertEquals("Data Added Successfully", MessageConstants.getMessage(MessageConstants.DATA_ADDED));
    assertEquals("Data is Invalid", MessageConstants.getMessage(MessageConstants.DATA_INVALID));
    assertEquals("Unknown Cause", MessageConstants.getMessage(MessageConstants.LICENSE_LIMIT));
  }
}
