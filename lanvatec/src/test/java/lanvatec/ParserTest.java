/*
 * Tests Parser's config lookup, its replacement printing and its URL reading, plus the message
 * texts of MessageConstants. Files go into a temporary folder, and the URL test uses an in-process
 * HTTP server on a free port.
 */
package lanvatec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class ParserTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * getValue is expected to return only the first line of a multi-line element, and an empty
   * string for an element that is empty and for one that is absent.
   */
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

  @Test(timeout = 10000)
  public void printReplacesEachMatchOnceAndKeepsTheLines() throws Exception {
    File file = folder.newFile("page.txt");
    Files.writeString(file.toPath(), "a-b-c\nd\n");
    Parser p = new Parser(file.getPath());
    String nl = System.getProperty("line.separator");
    StringWriter text = new StringWriter();
    // "d" has no replacement and stays
    p.print(new PrintWriter(text), new String[] {"-", "d"}, new String[] {"--"});
    // Every "-" becomes "--", a pattern without a matching replacement leaves its matches alone,
    // and each line ends with the platform line separator.
    assertEquals("a--b--c" + nl + "d" + nl, text.toString());
    File out = new File(folder.getRoot(), "out.txt");
    // The file overload must write exactly what the writer overload produced.
    p.print(out.getPath(), new String[] {"-", "d"}, new String[] {"--"});
    assertEquals(text.toString(), Files.readString(out.toPath()));
  }

  @Test(timeout = 10000)
  public void convertURLToVectorReadsTheWholeBody() throws Exception {
    // Port 0 lets the system choose a free port, which is read back through getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      // Length 0 sends a chunked body of unknown length; the pause between the two writes checks
      // that reading continues to the end of the stream rather than stopping at the first chunk.
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream body = exchange.getResponseBody()) {
        body.write("first\n".getBytes());
        body.flush();
        Thread.sleep(300);
        body.write("second\n".getBytes());
      } catch (InterruptedException e) {
        throw new IOException(e);
      }
    });
    server.start();
    try {
      assertEquals(List.of("first", "second"),
          Parser.convertURLToVector("http://localhost:" + server.getAddress().getPort() + "/"));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void getMessageNamesEachCodeAndUnknownOnes() {
    assertEquals("Data Added Successfully", MessageConstants.getMessage(MessageConstants.DATA_ADDED));
    assertEquals("Data is Invalid", MessageConstants.getMessage(MessageConstants.DATA_INVALID));
    // A code without its own text maps to Unknown Cause.
    assertEquals("Unknown Cause", MessageConstants.getMessage(MessageConstants.LICENSE_LIMIT));
  }
}
