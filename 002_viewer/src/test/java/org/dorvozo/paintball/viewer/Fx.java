package org.dorvozo.paintball.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper: a trace that the engine writes in a real match, the program started in a thread of
 * its own, and calls on the JavaFX thread.
 */
final class Fx {

  static Path engineTrace() throws Exception {
    Path trace = Files.createTempFile("viewer", ".trace");
    trace.toFile().deleteOnExit();
    String player = Paths.get("../stubs/player.py").toAbsolutePath().normalize().toString();
    Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "org.dorvozo.paintball.engine.PaintballMain",
        "-map", "../001_paintball/maps/sample.map", "-red", "python3", player, "-blue", "python3", player,
        "-detail", "trace", trace.toString())
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    assertEquals(0, p.waitFor());
    return trace;
  }

  /** Runs a program's start, which blocks until its window closes, and waits for that window. */
  static Stage launch(Runnable start) throws Exception {
    Thread t = new Thread(start);
    t.setDaemon(true);
    t.start();
    for (int i = 0; i < 300; i++) {
      Thread.sleep(100);
      try {
        Stage stage = call(() -> (Stage) Window.getWindows().stream().filter(Window::isShowing).findFirst().orElse(null));
        if (stage != null)
          return stage;
      } catch (IllegalStateException toolkitNotStartedYet) {
        // try again
      }
    }
    throw new AssertionError("no window opened");
  }

  static <T> T call(Callable<T> c) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        f.complete(c.call());
      } catch (Throwable t) {
        f.completeExceptionally(t);
      }
    });
    return f.get(20, TimeUnit.SECONDS);
  }

  /** Types a turn into the jump field, as a user does, and returns the turn that the movie then shows. */
  static String jump(Stage stage, int turn) throws Exception {
    return call(() -> {
      TextField field = nodes(stage, TextField.class).get(0);
      field.setText(String.valueOf(turn));
      field.fireEvent(new ActionEvent());
      return turnText(stage).getText();
    });
  }

  static Text turnText(Stage stage) {
    return nodes(stage, Text.class).stream().filter(t -> t.getText().startsWith("Turn ")).findFirst().get();
  }

  static <T extends Node> List<T> nodes(Stage stage, Class<T> type) {
    return ((Group) stage.getScene().getRoot()).getChildren().stream().filter(type::isInstance).map(type::cast).toList();
  }
}
