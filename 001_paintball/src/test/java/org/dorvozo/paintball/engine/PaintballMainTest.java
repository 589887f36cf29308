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
    Matcher m = Pattern.compile("Winner: (red|blue|tie)\nFinal score: Red - (-?\\d+) \\( (\\d+) \\) ; Blue - (-?\\d+) \\( (\\d+) \\)\n")
        .matcher(e.out);
    assertTrue(m.find(), e.out);
    List<String> lines = Files.readAllLines(trace.toPath());
    assertEquals("3", lines.get(0));
    assertEquals("snapshot", lines.get(1));
    assertEquals(PSimulation.NUM_TURNS, Collections.frequency(lines.stream().map(l -> l.split(" ")[0]).toList(), "moveReport"));
    assertEquals(String.format("finalScore %s %s %s %s %s", m.group(1), m.group(2), m.group(3), m.group(4), m.group(5)),
        lines.get(lines.size() - 2));
    assertEquals("end", lines.get(lines.size() - 1));
  }

  @Test
  void refusesACommandLineWithoutMapOrWithAnUnknownParameter() throws Exception {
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
    String unknownCode = ". X" + row.substring(3);

    assertEquals("Invalid map file", startOn(row.repeat(30) + shortRow).getMessage());
    assertEquals("Unknown map symbol: X", startOn(row.repeat(30) + unknownCode).getMessage());
  }

  private static IllegalStateException startOn(String map) throws Exception {
    File f = EngineRun.temp(".map");
    Files.writeString(f.toPath(), map);
    assertTrue(PConfig.init(new String[] { "-map", f.getPath(), "-red", "internal", "-blue", "internal" }));
    return assertThrows(IllegalStateException.class,
        () -> new PSimulation(new PTeamInternal(PColor.RED), new PTeamInternal(PColor.BLUE)));
  }
}
