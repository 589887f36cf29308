package org.dorvozo.paintball.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules of a turn, through PSimulation as PaintballMain joins it. */
class PSimulationTest {

  @Test
  void aBallThatLandsSplattersEveryOpposingChildBesideIt() throws Exception {
    Game g = new Game();
    g.red(0).setPos(new PPoint(12, 14));
    // lands on (30,27), beside blue children 0 (30,28) and 1 (29,28)
    g.play("launch 30 27");

    assertEquals(2 * PSimulation.SCORE_SPLATTERED, g.redScore());
    assertTrue(g.trace().contains(" red 30 28\n"), g.trace());
    assertTrue(g.trace().contains(" red 29 28\n"), g.trace());
  }
}
