/*
 * Drives single turns of PSimulation through the Game helper and checks the positions,
 * inventories, map codes, scores and trace lines that result. Each test builds a fresh Game, sets
 * child state directly, then plays one action per child, red 0-3 then blue 0-3, with "" or a
 * missing entry meaning idle. Refusals are found in the trace by child index 0-7, so blue child c
 * is index 4 + c. The last test runs whole matches to check the final score line.
 */
package org.dorvozo.paintball.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of a turn, through PSimulation as PaintballMain joins it. Children start at red 0-3
 * (0,2) (1,2) (2,1) (2,0), blue 4-7 (30,28) (29,28) (28,29) (28,30).
 */
class PSimulationTest {

  private static void assertAt(int x, int y, PChild child) {
    assertEquals(new PPoint(x, y), child.getPos());
  }

  @Test
  void movesAsFarAsThePostureAllows() throws Exception {
    Game g = new Game("26 30 T");
    g.red(2).setCrouching();
    g.red(3).setCrouching();
    for (int c = 0; c < 2; c++) {
      g.blue(c).setHolding(PInventory.SHIELD_BASIC_LAUNCHER);
      g.blue(c).setDefending();
    }
    // Standing red 0 gets from (0,2) to (2,4) while red 1 cannot reach (4,3). Of the two crouching
    // children, red 2's diagonal step to (3,2) is refused and red 3's straight step to (3,0) is
    // allowed. Defending blue 0 covers two rows and blue 1 cannot cover three. Blue 2 names its
    // own square.
    g.play("move 2 4", "move 4 3", "move 3 2", "move 3 0", "move 30 26", "move 29 25", "move 28 29", "move 26 30");

    assertAt(2, 4, g.red(0));
    assertTrue(g.refused(1, "too far to move"));
    assertTrue(g.refused(2, "too far to move"));
    assertAt(3, 0, g.red(3));
    assertAt(30, 26, g.blue(0));
    assertTrue(g.refused(5, "too far to move"));
    assertTrue(g.refused(6, "must move somewhere"));
    // a tree stops blue child 3 after its first step
    assertTrue(g.refused(7, "Move blocked"));
    assertAt(27, 30, g.blue(3));
  }

  @Test
  void picksUpAndDropsItems() throws Exception {
    Game g = new Game("0 3 A", "2 3 S", "3 1 P80", "30 27 P80", "27 29 L", "20 20 T");
    // Red 2 and red 3 both name (3,1), so both are refused rather than one winning. Blue 1 reaches
    // from (29,28) for a square two rows away, and blue 3 reaches for an empty square.
    g.play("pickup 0 3", "pickup 2 3", "pickup 3 1", "pickup 3 1", "pickup 30 27", "pickup 29 26", "pickup 27 29",
        "pickup 27 30");

    assertEquals(PInventory.ONE_RAPID_LAUNCHER, g.red(0).getHolding()); // the adapter fits the launcher
    assertEquals(".", g.map(0, 3));
    assertEquals(PInventory.SHIELD_BASIC_LAUNCHER, g.red(1).getHolding());
    assertTrue(g.refused(2, "pickup destination conflicts with another child"));
    assertTrue(g.refused(3, "pickup destination conflicts with another child"));
    // Blue 0 goes from its starting 50 to 100 and leaves 30 of the 80 on the square.
    assertEquals(100, g.blue(0).getPaintballs());
    assertEquals("P30", g.map(30, 27));
    assertTrue(g.refused(5, "must pickup from an adjacent space"));
    assertTrue(g.refused(6, "child cannot currently pickup requested item"));
    assertTrue(g.refused(7, "nothing can be picked up from that space"));

    g.blue(3).setPos(new PPoint(21, 21));
    // Second turn: red 0 drops 5 balls (50 - 5 = 45) and red 2 adds 4 to the pile of 80, making
    // P84. Red 1 puts its shield on the square the adapter left. Blue 0 aims at blue 1's square,
    // blue 1 sheds its launcher, and blue 3 has been moved next to the tree at (20,20).
    g.play("drop 1 3 5", "drop 0 3 shield", "drop 3 1 4", "drop 3 0 shield", "drop 29 28 5", "drop 28 28 basiclauncher",
        "drop 27 28 1", "drop 20 20 1");

    assertEquals("P5", g.map(1, 3));
    assertEquals(45, g.red(0).getPaintballs());
    assertEquals("S", g.map(0, 3));
    assertEquals(PInventory.ONE_BASIC_LAUNCHER, g.red(1).getHolding());
    assertEquals("P84", g.map(3, 1));
    assertTrue(g.refused(3, "child doesn't have item to drop"));
    assertTrue(g.refused(4, "destination is occupied"));
    assertEquals("L", g.map(28, 28));
    assertEquals(PInventory.EMPTY, g.blue(1).getHolding());
    assertEquals("P1", g.map(27, 28));
    assertTrue(g.refused(7, "cannot drop item there"));

    // Blue 3 is put back at (28,30) so that blue 2 and blue 3 can both reach (27,30) and collide.
    g.blue(3).setPos(new PPoint(28, 30));
    g.play("", "", "", "", "", "", "drop 27 30 1", "drop 27 30 1");
    assertTrue(g.refused(6, "drop destination conflicts with another child"));
    assertTrue(g.refused(7, "drop destination conflicts with another child"));
  }

  @Test
  void changesPostureAndPlantsFlags() throws Exception {
    Game g = new Game("27 29 T");
    g.red(2).setHolding(PInventory.SHIELD_BASIC_LAUNCHER);
    g.blue(0).setCrouching();
    g.blue(1).setPaintballs(24);
    // Red 3 plants from (2,0) at (3,0), which costs 25 of its 50 paintballs. Blue 1, holding 24,
    // is one short. Blue 2 aims at the tree and blue 3 at blue 2's square.
    g.play("crouch", "defend", "defend", "plant 3 0", "plant 30 27", "plant 29 27", "plant 27 29", "plant 28 29");

    assertFalse(g.red(0).isStanding());
    assertTrue(g.refused(1, "child cannot defend without shield"));
    assertTrue(g.red(2).isDefending());
    assertEquals("R", g.map(3, 0));
    assertEquals(PSimulation.SCORE_FLAG, g.redScore());
    assertEquals(25, g.red(3).getPaintballs());
    assertTrue(g.refused(4, "must be standing to plant a flag"));
    assertTrue(g.refused(5, "child does not have enough paintballs to plant a flag"));
    assertTrue(g.refused(6, "cannot plant flag in occupied space"));
    assertTrue(g.refused(7, "cannot plant flag in space occupied by a child"));

    // Only red 0 and red 2 act here; the shorter list leaves every other child idle.
    g.play("stand", "", "undefend");
    assertTrue(g.red(0).isStanding());
    assertFalse(g.red(2).isDefending());
  }

  @Test
  void launchesOnlyWhenTheChildCan() throws Exception {
    Game g = new Game();
    g.red(1).setCrouching();
    g.red(2).setHolding(PInventory.SHIELD_BASIC_LAUNCHER);
    g.red(2).setDefending();
    g.red(3).setHolding(PInventory.EMPTY);
    g.blue(0).setHolding(PInventory.ONE_RAPID_LAUNCHER);
    g.blue(1).setHolding(PInventory.ONE_RAPID_LAUNCHER);
    g.blue(1).setPaintballs(2);
    g.blue(2).setPaintballs(0);
    g.blue(3).setHolding(PInventory.ONE_RAPID_LAUNCHER);
    // Blue 0 launches with a spread and is not refused, while blue 3's spread toward (0,0) is too
    // far. Blue 1 holds only 2 of the 3 balls a rapid shot needs.
    g.play("launch 30 30", "launch 5 5", "launch 5 5", "launch 5 5", "launch 20 20 22 18", "launch 20 20", "launch 20 20",
        "launch 20 20 0 0");

    assertTrue(g.refused(0, "too far to launch to"));
    assertTrue(g.refused(1, "child must be standing to launch"));
    assertTrue(g.refused(2, "child may not be defending when launching"));
    assertTrue(g.refused(3, "child has no launcher"));
    assertEquals(47, g.blue(0).getPaintballs()); // the rapid launcher fires three balls
    assertTrue(g.refused(5, "child does not have enough paintballs for rapid fire"));
    assertTrue(g.refused(6, "child is out of paintballs"));
    assertTrue(g.refused(7, "spread destination is too far"));
  }

  @Test
  void scoresHitsByWhenAndWhomTheyHit() throws Exception {
    Game g = new Game();
    g.red(0).setPos(new PPoint(5, 5));
    g.blue(0).setPos(new PPoint(7, 5));      // in red 0's path, hit at step 2 of 10
    g.red(1).setPos(new PPoint(5, 10));
    g.blue(1).setPos(new PPoint(11, 10));    // red 1's target, hit as the ball lands
    g.red(2).setPos(new PPoint(7, 9));       // defends against blue 0's ball
    g.red(2).setHolding(PInventory.SHIELD_BASIC_LAUNCHER);
    g.red(2).setDefending();
    g.blue(2).setPos(new PPoint(20, 20));
    g.blue(3).setPos(new PPoint(22, 20));    // in its teammate's path
    g.play("launch 15 5", "launch 11 10", "", "", "launch 7 13", "", "launch 26 20");

    // Red earns for both of its hits and for red 2 blocking blue 0's ball; which hit counts as
    // burst is left to the engine. Blue's only score is hitting its own blue 3.
    assertEquals(PSimulation.SCORE_BURST_BALL + PSimulation.SCORE_NOBURST_BALL + PSimulation.SCORE_DEFENSE, g.redScore());
    assertEquals(PSimulation.SCORE_FRIENDLY_FIRE, g.blueScore());
    // Each child hit loses 5 of its 50 paintballs, while the defending red 2 keeps all 50.
    assertEquals(45, g.blue(1).getPaintballs());
    assertEquals(45, g.blue(3).getPaintballs());
    assertEquals(50, g.red(2).getPaintballs());
  }

  @Test
  void splattersChildrenBesideATreeOrWhereABallLands() throws Exception {
    Game g = new Game("25 5 T");
    g.red(0).setPos(new PPoint(12, 14));
    g.red(1).setPos(new PPoint(20, 5));
    g.blue(2).setPos(new PPoint(25, 6));
    // red 0's ball lands on (30,27), beside blue 0 (30,28) and blue 1 (29,28); red 1's hits the
    // tree halfway, beside blue 2
    g.play("launch 30 27", "launch 30 5");

    // One splatter point for each of the three blue children beside a landing ball or the struck
    // tree.
    assertEquals(3 * PSimulation.SCORE_SPLATTERED, g.redScore());
    String trace = g.trace();
    // The tree's square appears in a red line of the trace, and each splattered child gets its own
    // paintballSplatter line with red and its position.
    assertTrue(trace.contains(" red 25 5\n"), trace);
    for (String child : new String[] { "30 28", "29 28", "25 6" })
      assertTrue(trace.matches("(?s).*\npaintballSplatter \\d+ red " + child + "\n.*"), trace);
  }

  @Test
  void seesWithinEightSquaresAndHoldsTheDomainOfItsFlags() throws Exception {
    Game g = new Game();
    g.red(0).setPos(new PPoint(14, 15));
    g.blue(0).setPos(new PPoint(16, 21));
    // Red 0 and blue 0 plant flags six rows apart, at (15,15) and (15,21).
    g.play("plant 15 15", "", "", "", "plant 15 21");

    PTeamData red = g.sim.getTeamData(PColor.RED);
    // The nearest red child to these squares, red 2 at (2,1), is seven columns from (9,1) and
    // eight from (10,1), so the edge of red's sight falls between them.
    assertTrue(red.isVisible(9, 1));
    assertFalse(red.isVisible(10, 1));
    // the cells nearer one flag than the other, within eight squares of it
    assertEquals(134, red.getFieldDomainScore());
    // Both flags' eight-square neighbourhoods lie wholly inside the field and mirror each other
    // across y = 18, so the two domain scores match.
    assertEquals(134, g.sim.getTeamData(PColor.BLUE).getFieldDomainScore());
  }

  @Test
  void sendsBlueAFlippedWorld() throws Exception {
    Game g = new Game("27 25 T");
    g.sim.getMap().putFieldElement(26, 27, new PFlag(PColor.RED));
    g.red.getData().adjustScore(5);
    // An empty play gives every child an idle action, so only the state set above is encoded.
    g.play();

    StringWriter out = new StringWriter();
    g.sim.copyFlipped().encode(new PrintWriter(out, true));
    List<String> lines = out.toString().lines().toList();
    // Blue's view puts blue's score first, 0, then red's 5.
    assertEquals("0 5", lines.get(0));
    assertEquals("T", lines.get(1 + 3).split(" ")[5]);
    // The red flag, written R in red's view, reads B in blue's, and the tree moves to its mirrored
    // square.
    assertEquals("B", lines.get(1 + 4).split(" ")[3]);
    // Blue's own children come first at their flipped positions; red's four are hidden as *.
    assertEquals(List.of("2 0 S U b 50", "2 1 S U b 50", "1 2 S U b 50", "0 2 S U b 50"), lines.subList(32, 36));
    assertEquals(List.of("*", "*", "*", "*"), lines.subList(36, 40));
  }

  @Test
  void endsWithBonusesAndTheWinnerByScoreThenDomain() throws Exception {
    // 150 clean turns score 3 * 30; each paintball held at the end scores half a point
    Game g = new Game();
    g.sim.run();
    assertTrue(g.trace().endsWith("finalScore tie 190 0 190 0\nend\n"));

    // A fresh Game is needed for each case because run plays the whole match on the simulation it
    // holds.
    g = new Game();
    g.red(0).setHolding(PInventory.SHIELD_RAPID_LAUNCHER);
    g.red(1).setPaintballs(7);
    g.sim.run();
    assertTrue(g.trace().endsWith("finalScore blue 184 0 190 0\nend\n"));

    g = new Game();
    // A team whose player has died scores 0 and loses, whatever the other team's total.
    g.red.fPlayerDied = true;
    g.sim.run();
    assertTrue(g.trace().endsWith("finalScore blue 0 0 190 0\nend\n"));

    g = new Game();
    g.red(0).setPos(new PPoint(15, 14));
    // plan sets the actions before run starts; waitForMove hands them out on turn 0 and then
    // replaces them with an empty move, so both flags are planted once and every later turn is
    // idle.
    g.plan("plant 15 15", "", "", "", "plant 30 29");
    g.sim.run();
    // equal scores; red's flag in the open holds more of the field than blue's in the corner
    assertTrue(g.trace().endsWith("finalScore red 189 193 189 64\nend\n"));
  }
}
