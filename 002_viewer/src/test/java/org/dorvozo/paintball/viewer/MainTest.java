/*
 * Calls Main.main with a trace path inside a fresh temporary directory and captures standard
 * output, checking the one printed message and that no JavaFX window exists afterwards.
 */
package org.dorvozo.paintball.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** Main's own report of a trace that cannot be opened. */
class MainTest {

  @Test
  void aMissingTraceIsReportedAndNoWindowOpens() throws Exception {
    // The directory exists but the file in it is never created.
    Path missing = Files.createTempDirectory("viewer").resolve("no-such.trace");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      Main.main(new String[] { "-trace", missing.toString() });
    } finally {
      // Restored in finally so later output reaches the console even if main throws.
      System.setOut(console);
    }

    assertEquals("File " + missing + " does not exist.", out.toString().trim());
    assertTrue(Window.getWindows().isEmpty());
  }
}
