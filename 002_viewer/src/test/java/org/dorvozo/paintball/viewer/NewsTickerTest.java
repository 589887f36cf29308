package org.dorvozo.paintball.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class NewsTickerTest {

  @Test
  void opensAWindowAndMovesTheSquare() throws Exception {
    // Launches NewsTicker's main on its own thread, waits 1.5 seconds, then checks that the first
    // rectangle in the scene sits at (100, 100).
    Stage stage = Fx.launch(() -> NewsTicker.main(new String[0]));
    Thread.sleep(1500);
    Rectangle square = Fx.call(() -> Fx.nodes(stage, Rectangle.class).get(0));
    assertEquals(100, square.getX());
    assertEquals(100, square.getY());
  }
}
