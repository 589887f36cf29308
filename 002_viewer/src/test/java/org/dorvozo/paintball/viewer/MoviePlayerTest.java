package org.dorvozo.paintball.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javafx.application.Platform;
import javafx.scene.Group;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** How the viewer reads a trace's lines, on a short trace in the engine's format. */
class MoviePlayerTest {
  static final List<String> IDLE = Collections.nCopies(8, "idle");
  static Stage stage;

  @BeforeAll
  static void startJavaFx() throws Exception {
    Platform.startup(() -> {
    });
    List<String> trace = new ArrayList<>(List.of("3", "snapshot", "0 0"));
    trace.addAll(Collections.nCopies(31, String.join(" ", Collections.nCopies(31, "."))));
    trace.addAll(List.of("0 2 S U b 50", "1 2 S U b 50", "2 1 S U b 50", "2 0 S U b 50",
        "30 28 S U b 50", "29 28 S U b 50", "28 29 S U b 50", "28 30 S U b 50", "moveReport 0"));
    trace.addAll(IDLE);
    // a map line too short to place anything gives no frame
    trace.addAll(List.of("updateChild 100 0 C D c 45", "updateMap 100 10 10 P7", "updateMap 100 15 15 R",
        "updateMap 100 3", "snap 500 0 0", "moveReport 500"));
    trace.addAll(IDLE);
    trace.addAll(List.of("updateMap 600 10 10 .", "snap 1000 0 0", "moveReport 1000"));
    trace.addAll(IDLE);
    trace.addAll(List.of("finalScore tie 0 0 0 0", "end"));
    byte[] bytes = (String.join("\n", trace) + "\n").getBytes();
    stage = Fx.call(() -> {
      Stage s = new Stage();
      new MoviePlayer(s, 831, 831).createMovie(new ByteArrayInputStream(bytes));
      return s;
    });
  }

  private static void jump(int turn) throws Exception {
    Fx.jump(stage, turn);
  }

  /** The domain colour of cell (x, y) */
  private static Color square(int x, int y) throws Exception {
    int pw = MoviePlayer.pictureWidth;
    return (Color) Fx.call(() -> Fx.nodes(stage, Rectangle.class).stream()
        .filter(r -> r.getX() == x * pw + 217 && r.getY() == (30 - y) * pw && r.getWidth() == pw).findFirst().get().getFill());
  }

  /** The count shown over the pile on cell (x, y) */
  private static String pile(int x, int y) throws Exception {
    int pw = MoviePlayer.pictureWidth;
    return Fx.call(() -> Fx.nodes(stage, Text.class).stream()
        .filter(t -> t.getX() == x * pw + 217 && t.getY() == (30 - y) * pw + pw * 0.75).findFirst().get().getText());
  }

  @Test
  void readsSnapshotReportsAndTheirAlerts() {
    List<String> lines = new ArrayList<>(List.of("0 2 S U b 50", "1 2 S U b 50", "moveReport 0"));
    lines.addAll(IDLE);
    lines.addAll(List.of("updateChild 100 0 C U b 50", "alert 100 1 \"child cannot defend without shield\"",
        "moveChild 100 500 2 2 1 3 2", "snap 500 3 4", "alert 500 5 \"too far to move\"", "moveReport 500"));
    lines.addAll(IDLE);
    lines.addAll(List.of("updateMap 600 3 0 R", "finalScore red 1 2 3 4", "end"));
    TraceReader in = new TraceReader(new Scanner(String.join("\n", lines)));
    in.nextLine(); // as MoviePlayer does, up to the line before the first report

    assertEquals(List.of("moveReport 0", "updateChild 100 0 C U b 50", "moveChild 100 500 2 2 1 3 2"), in.getSnapReport());
    Group root = new Group();
    // each alert raises a question mark at its time and clears it at the time given
    assertEquals(2, in.makeAlerts(600, 0, root).size());
    assertEquals(1, root.getChildren().size());
    assertEquals(List.of("snap 500 3 4", "updateMap 600 3 0 R", "finalScore red 1 2 3 4"), in.getSnapReport());
    assertEquals(2, in.makeAlerts(1000, 0, root).size());
    assertEquals("finalScore red 1 2 3 4", in.getFinalScore());

    // a trace cut short after an alert among a report's fixed lines
    TraceReader cut = new TraceReader(new Scanner("moveChild 100 500 2 2 1 3 2\nsnap 500 3 4\nalert 500 5 \"x\"\nalert 500 7 \"y\""));
    assertEquals(List.of("snap 500 3 4"), assertTimeoutPreemptively(Duration.ofSeconds(5), cut::getSnapReport));
  }

  @Test
  void showsPileCountsAndTheDomainOfAFlag() throws Exception {
    jump(1);
    assertEquals("7", pile(10, 10));
    assertEquals(Color.LIGHTCORAL, square(15, 22));
    assertEquals(Color.WHITE, square(15, 23));
    // the squares that red's children see
    assertEquals(Color.LIGHTCORAL, square(2, 8));

    jump(2);
    assertEquals("", pile(10, 10));
  }

  @Test
  void showsAChildsPostureAndInventory() throws Exception {
    jump(1);
    List<ImageView> views = Fx.call(() -> Fx.nodes(stage, ImageView.class));
    // red child 0 crouches and defends, holding only a shield: its launcher box is empty
    assertSame(MoviePlayer.images.get("defendcrouchredChild"), views.stream().filter(v -> v.getX() == 217 + 0 * 26 && v.getY() == 28 * 26)
        .findFirst().get().getImage());
    assertSame(MoviePlayer.images.get("empty"), views.stream().filter(v -> v.getX() == 60 && v.getY() == 402).findFirst().get().getImage());
    assertSame(MoviePlayer.images.get("shield"), views.stream().filter(v -> v.getX() == 86 && v.getY() == 402).findFirst().get().getImage());
    assertEquals(1, Fx.call(() -> Fx.nodes(stage, Text.class).stream().filter(t -> t.getText().equals("45")).count()));
  }
}
