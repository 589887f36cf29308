/*
 * Runs the engine on the sample map to get a trace, keeps its lines, launches Main on that file
 * and pauses playback. The tests then jump to turns and compare the scene's nodes with values
 * parsed from the trace. All tests share the one stage, so each test sets the turn it reads.
 */
package org.dorvozo.paintball.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The viewer started as its users start it, on a trace from a real match. */
class MovieTest {
  static List<String> trace;
  static Stage stage;

  @BeforeAll
  static void start() throws Exception {
    Path file = Fx.engineTrace();
    trace = Files.readAllLines(file);
    // Fx.launch runs main on a daemon thread because main blocks until its window closes.
    stage = Fx.launch(() -> Main.main(new String[] { "-trace", file.toString() }));
    // Paused, so that each jump shows its turn at once
    Fx.call(() -> { Fx.nodes(stage, Button.class).get(0).fire(); return null; });
  }

  @Test
  void playsTheTraceTurnByTurnToTheFinalScore() throws Exception {
    // Covers turns 0 to 150 inclusive, and each jump must show exactly the turn asked for.
    for (int n = 0; n <= 150; n++)
      assertEquals("Turn " + n, jump(n));

    // The second-last line is the finalScore line, the last being end: winner, then total and
    // domain for red in fields 2 and 3, and for blue in fields 4 and 5.
    String[] fin = trace.get(trace.size() - 2).split(" ");
    // The last snap line holds each team's score in fields 2 and 3, so a total of 12 over a snap
    // score of 9 must show "Bonus: 3".
    String[] lastSnap = trace.stream().filter(l -> l.startsWith("snap ")).reduce((a, b) -> b).get().split(" ");
    List<String> texts = Fx.call(() -> Fx.nodes(stage, Text.class).stream().map(Text::getText).toList());
    for (int team = 0; team < 2; team++) {
      int total = Integer.parseInt(fin[2 + 2 * team]);
      assertTrue(texts.contains("Total: " + total), texts.toString());
      assertTrue(texts.contains("Bonus: " + (total - Integer.parseInt(lastSnap[2 + team]))), texts.toString());
      assertTrue(texts.contains("Domain: " + fin[3 + 2 * team]), texts.toString());
    }
    // The winner field picks the image, so "red" expects the one stored under "redWinFlag".
    assertTrue(Fx.call(() -> Fx.nodes(stage, ImageView.class).stream()
        .anyMatch(iv -> iv.getImage() == MoviePlayer.images.get(fin[1] + "WinFlag"))));
  }

  @Test
  void movesEachChildAlongItsMoveLines() throws Exception {
    // Where the trace has moved blue child 0 (index 4) by the start of turn 2
    String[] end = null;
    for (String line : trace) {
      String[] p = line.split(" ");
      // Keeps the last move of child index 4 ending by time 1000, which the viewer shows as the
      // start of turn 2.
      if (p[0].equals("moveChild") && p[3].equals("4") && Integer.parseInt(p[2]) <= 1000)
        end = p;
    }
    assertNotNull(end);
    // Blue child 0 starts at (30, 28), so a move that never left it would prove nothing.
    assertNotEquals("30 28", end[6] + " " + end[7]);
    int x = Integer.parseInt(end[6]);
    int y = Integer.parseInt(end[7]);

    // The image stands there at the start of turn 2, and the sidebar tells it from turn 1 on
    jump(2);
    ImageView child = Fx.call(() -> Fx.nodes(stage, ImageView.class).stream()
        .filter(iv -> iv.getImage() == MoviePlayer.images.get("blueChild")).findFirst().get());
    // The board starts 217 scaled pixels from the left, and row 30 minus y puts y = 0 at the
    // bottom of the 31-row grid.
    int side = (int) (217 * Main.scale);
    assertEquals(x * MoviePlayer.pictureWidth + side, child.getX());
    assertEquals((30 - y) * MoviePlayer.pictureWidth, child.getY());
    jump(1);
    // Coordinate texts right of the board's 31 columns, taking the topmost one.
    Text sidebar = Fx.call(() -> Fx.nodes(stage, Text.class).stream()
        .filter(t -> t.getText().matches("\\(\\d+, \\d+\\)") && t.getX() > side + 31 * MoviePlayer.pictureWidth)
        .min((a, b) -> Double.compare(a.getY(), b.getY())).get());
    assertEquals("(" + x + ", " + y + ")", sidebar.getText());
  }

  @Test
  void pausesJumpsAndRestarts() throws Exception {
    List<Button> buttons = Fx.call(() -> Fx.nodes(stage, Button.class));
    Button pause = buttons.get(0);
    Button restart = buttons.get(1);

    assertEquals("Turn 3", jump(3));
    Fx.call(() -> { pause.fire(); return null; });
    assertEquals("Pause", pause.getText());
    // With play resumed, 2.5 seconds is enough for the turn to move past 3.
    Thread.sleep(2500);
    assertNotEquals("Turn 3", turn());
    // A jump during play shows the turn and leaves the movie paused, so the turn holds for 1.2
    // seconds.
    assertEquals("Turn 3", jump(3));
    assertEquals("Play", pause.getText());
    Thread.sleep(1200);
    assertEquals("Turn 3", turn());

    Fx.call(() -> { restart.fire(); return null; });
    assertEquals("Turn 0", turn());
  }

  private static String jump(int n) throws Exception {
    return Fx.jump(stage, n);
  }

  private static String turn() throws Exception {
    return Fx.call(() -> Fx.turnText(stage).getText());
  }
}
