/*
 * Runs matches with -publishResults against a live database and checks the results table. When the
 * properties file is in the -path directory, the match writes one row holding the match number,
 * both upload ids, the scores and domains printed on stdout, and the map path. When the file is
 * missing, the engine exits nonzero and writes no row. Match numbers 7 and 8 are reserved for
 * these tests and cleared before each one.
 */
package org.dorvozo.paintball.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dorvozo.paintball.engine.EngineRun;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Needs the MariaDB database that the README sets up and dorvozoDb.properties describes. */
class PPublishResultsTest {

  private static Connection connect() throws Exception {
    Properties p = new Properties();
    try (FileReader in = new FileReader("dorvozoDb.properties")) {
      p.load(in);
    }
    // The hostname and dbName properties form a jdbc:mysql URL; the test reads the same file that
    // it copies for the engine.
    return DriverManager.getConnection(String.format("jdbc:mysql://%s/%s", p.getProperty("hostname"), p.getProperty("dbName")),
        p.getProperty("username"), p.getProperty("password"));
  }

  @BeforeEach
  void clearTheseMatches() throws Exception {
    // Removing earlier rows for matches 7 and 8 keeps leftovers from past runs from satisfying or
    // breaking the single-row and zero-count checks.
    try (Connection c = connect(); PreparedStatement s = c.prepareStatement("delete from results where matchNum in (?, ?)")) {
      s.setInt(1, 7);
      s.setInt(2, 8);
      s.executeUpdate();
    }
  }

  @Test
  void writesOneRowWithTheFinalScore() throws Exception {
    Path dir = Files.createTempDirectory("publish");
    // The engine looks for the properties file under -path, so a copy goes into a fresh directory.
    Files.copy(Paths.get("dorvozoDb.properties"), dir.resolve("dorvozoDb.properties"));

    // The three numbers after -publishResults are the match number, then the red and blue upload
    // ids.
    EngineRun e = EngineRun.match("-publishResults", "7", "11", "12", "-path", dir.toString());

    assertEquals(0, e.status, e.err);
    Matcher m = Pattern.compile("Red - (-?\\d+) \\( (\\d+) \\) ; Blue - (-?\\d+) \\( (\\d+) \\)").matcher(e.out);
    assertTrue(m.find(), e.out);
    try (Connection c = connect();
        PreparedStatement s = c.prepareStatement("select redUpload_id, blueUpload_id, redScore, redDomain, blueScore, blueDomain, map "
            + "from results where matchNum = ?")) {
      s.setInt(1, 7);
      ResultSet r = s.executeQuery();
      assertTrue(r.next());
      assertEquals(11, r.getInt(1));
      assertEquals(12, r.getInt(2));
      for (int i = 1; i <= 4; i++)
        assertEquals(Integer.parseInt(m.group(i)), r.getInt(2 + i));
      // The map is stored exactly as it was given on the command line.
      assertEquals(EngineRun.MAP, r.getString(7));
      assertFalse(r.next());
    }
  }

  @Test
  void failsWithoutItsPropertiesAndWritesNothing() throws Exception {
    Path empty = Files.createTempDirectory("publish");

    // An empty directory under -path leaves the engine without its database settings.
    EngineRun e = EngineRun.match("-publishResults", "8", "11", "12", "-path", empty.toString());

    assertNotEquals(0, e.status);
    assertTrue(e.err.contains("Unable to open db properties"), e.err);
    try (Connection c = connect(); PreparedStatement s = c.prepareStatement("select count(*) from results where matchNum = ?")) {
      s.setInt(1, 8);
      ResultSet r = s.executeQuery();
      r.next();
      // A count of zero shows that the failed run inserted nothing.
      assertEquals(0, r.getInt(1));
    }
  }
}
