package org.dorvozo.paintball.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dorvozo.paintball.utils.PConfig;
import org.junit.jupiter.api.Test;

class PaintballMainTest {

  @Test
  void playsAWholeMatchBetweenTwoStandInPlayers() throws Exception {
    File trace = EngineRun.temp(".trace");
    EngineRun e = EngineRun.match("-detail", "trace", trace.getPath());

    assertEquals(0, e.status, e.err);
    // Stdout gives the winner and each team's score followed by its field domain in parentheses;
    // scores may be negative.
    Matcher m = Pattern.compile("Winner: (red|blue|tie)\nFinal score: Red - (-?\\d+) \\( (\\d+) \\) ; Blue - (-?\\d+) \\( (\\d+) \\)\n")
        .matcher(e.out);
    assertTrue(m.find(), e.out);
    List<String> lines = Files.readAllLines(trace.toPath());
    assertEquals("3", lines.get(0));
    assertEquals("snapshot", lines.get(1));
    // Counting lines by their first word shows exactly one moveReport per turn.
    assertEquals(PSimulation.NUM_TURNS, Collections.frequency(lines.stream().map(l -> l.split(" ")[0]).toList(), "moveReport"));
    // The trace's last two lines repeat the printed result in the same order, red score, red
    // domain, blue score, blue domain, and then end.
    assertEquals(String.format("finalScore %s %s %s %s %s", m.group(1), m.group(2), m.group(3), m.group(4), m.group(5)),
        lines.get(lines.size() - 2));
    assertEquals("end", lines.get(lines.size() - 1));
  }

  @Test
  void refusesACommandLineWithoutMapOrWithAnUnknownParameter() throws Exception {
    // PConfig.init reports both problems by returning false; in a real process the missing -map
    // ends with a nonzero status and a message on stderr.
    assertFalse(PConfig.init(new String[] { "-red", "internal", "-blue", "internal" }));
    assertFalse(PConfig.init(new String[] { "-map", EngineRun.MAP, "-red", "internal", "-blue", "internal", "-colour", "red" }));

    EngineRun e = EngineRun.run("-red", "internal", "-blue", "internal");
    assertNotEquals(0, e.status);
    assertTrue(e.err.contains("Missing required parameter -map"), e.err);
  }

  @Test
  void rejectsAMapWithAShortRowOrAnUnknownCode() throws Exception {
    String row = String.join(" ", Collections.nCopies(31, ".")) + "\n";
    String shortRow = String.join(" ", Collections.nCopies(30, ".")) + "\n";
    // Dropping the first three characters ". ." of a full row and prefixing ". X" keeps 31 cells,
    // with X as the second.
    String unknownCode = ". X" + row.substring(3);

    // Thirty full rows and one short row are refused, as is a full-size map with one unknown code.
    assertEquals("Invalid map file", startOn(row.repeat(30) + shortRow).getMessage());
    assertEquals("Unknown map symbol: X", startOn(row.repeat(30) + unknownCode).getMessage());
  }

  @Test
  void letsAHumanPlayRedAtTheTerminal() throws Exception {
    // Child 0 steps to (1,3); child 1 is sent to its own square, which the engine refuses
    EngineRun e = EngineRun.run("move 1 3\nmove 1 2\nidle\nidle\n", Map.of(),
        "-map", EngineRun.MAP, "-red", "internal", "-blue", "python3", EngineRun.PLAYER);

    assertEquals(0, e.status, e.err);
    assertTrue(e.out.startsWith("--> Turn: 0\n0 0\n"), e.out);
    assertTrue(e.out.contains("====\nEnter command for RED child 0 (0, 2): "), e.out);
    assertTrue(e.out.contains("--> Turn: 1\n"), e.out);
    // The turn-1 prompt shows child 0 at (1,3), which confirms that its move took effect.
    assertTrue(e.out.contains("Enter command for RED child 0 (1, 3): "), e.out);
    assertTrue(e.err.contains("Move cancelled on turn 0 for RED child 1: must move somewhere"), e.err);
    assertTrue(e.out.contains("Winner: "), e.out);
  }

  @Test
  void writesATurnsFile() throws Exception {
    File turns = EngineRun.temp(".turns");
    assertEquals(0, EngineRun.match("-detail", "turns", turns.getPath()).status);

    List<String> lines = Files.readAllLines(turns.toPath());
    int i = 0;
    // Each state is the turn number followed by the same 40 lines that CrouchPlayer skips: a score
    // line, 31 rows of 31 codes and 8 child lines. Every turn before the last is followed by 8
    // action lines and a blank line. With NUM_TURNS turns there are NUM_TURNS + 1 states.
    for (int turn = 0; turn <= PSimulation.NUM_TURNS; turn++) {
      assertEquals(String.valueOf(turn), lines.get(i++));
      assertTrue(lines.get(i++).matches("-?\\d+ -?\\d+"));
      for (int row = 0; row < 31; row++)
        assertEquals(31, lines.get(i++).split(" ").length);
      for (int child = 0; child < 8; child++)
        assertTrue(lines.get(i++).matches("\\d+ \\d+ [SC] [DU] [a-f] \\d+"));
      if (turn < PSimulation.NUM_TURNS) {
        for (int action = 0; action < 8; action++)
          assertTrue(lines.get(i++).matches("(idle|move|launch|crouch|stand|defend|undefend|pickup|drop|plant).*"));
        assertEquals("", lines.get(i++));
      }
    }
    // After the last state, 8 idle lines and a closing -1 end the file; -1 is the value that stops
    // CrouchPlayer's loop.
    assertEquals(Collections.nCopies(8, "idle"), lines.subList(i, i + 8));
    assertEquals(List.of("-1"), lines.subList(i + 8, lines.size()));
  }

  @Test
  void writesALog() throws Exception {
    File log = EngineRun.temp(".log");
    assertEquals(0, EngineRun.match("-log", log.getPath(), "-debug").status);

    String text = Files.readString(log.toPath());
    // With -debug, the log begins by echoing each command-line argument in order.
    assertTrue(text.startsWith("DEBUG: arg = -log\nDEBUG: arg = " + log.getPath() + "\nDEBUG: arg = -debug\n"), text);
    assertTrue(text.matches("(?s).*\nINFO: Simulation completed in \\d+ms\\.\n"), text);
  }

  @Test
  void tournamentPlaysJavaPlayersToTheDeadline() throws Exception {
    File trace = EngineRun.temp(".trace");
    File log = EngineRun.temp(".log");
    // CLASSPATH points at the compiled test classes so that the java player command can find
    // CrouchPlayer; blue runs the Slow variant, which sleeps 1.5 seconds on turn 10 only.
    EngineRun e = EngineRun.run("", Map.of("CLASSPATH", new File("target/test-classes").getAbsolutePath()),
        "-map", EngineRun.MAP, "-tournament", "-red", "java", CrouchPlayer.class.getName(),
        "-blue", "java", CrouchPlayer.Slow.class.getName(), "-detail", "trace", trace.getPath(), "-log", log.getPath());

    assertEquals(0, e.status, e.err);
    List<String> lines = Files.readAllLines(trace.toPath());
    // moveReport lines are labelled with turn * TURN_INTERVAL; the 8 lines after the last one show
    // that both players, the slow one included, still crouched on the final turn.
    int lastReport = lines.lastIndexOf("moveReport " + (PSimulation.NUM_TURNS - 1) * PSimulation.TURN_INTERVAL);
    assertEquals(Collections.nCopies(8, "crouch"), lines.subList(lastReport + 1, lastReport + 9));
    // Blue answered turn 10 after its deadline
    String text = Files.readString(log.toPath());
    assertTrue(text.contains("INFO: Player BLUE missed moves:\nINFO: 10\n"), text);
  }

  /**
   * Writes the map, configures two internal teams, and returns the IllegalStateException that
   * constructing PSimulation throws, so the caller can compare its message.
   */
  private static IllegalStateException startOn(String map) throws Exception {
    File f = EngineRun.temp(".map");
    Files.writeString(f.toPath(), map);
    assertTrue(PConfig.init(new String[] { "-map", f.getPath(), "-red", "internal", "-blue", "internal" }));
    return assertThrows(IllegalStateException.class,
        () -> new PSimulation(new PTeamInternal(PColor.RED), new PTeamInternal(PColor.BLUE)));
  }
}
