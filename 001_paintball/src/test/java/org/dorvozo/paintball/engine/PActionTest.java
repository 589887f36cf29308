/*
 * Checks how PAction.parseAction turns one text line into an action. Each keyword gives its action
 * type and prints back the same text, and lines that cannot be parsed fall back to idle. Arguments
 * that parse but cannot be played give an action marked invalid with an exact reason. flip mirrors
 * coordinates into the other team's view and keeps validity and reason unchanged.
 */
package org.dorvozo.paintball.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Scanner;

import org.dorvozo.paintball.utils.PLogger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PActionTest {

  @BeforeAll
  static void logger() {
    PLogger.init();
  }

  private static PAction parse(String line) {
    return PAction.parseAction(new Scanner(line));
  }

  @Test
  void readsEachActionAndFallsBackToIdle() {
    for (String name : new String[] { "idle", "crouch", "stand", "defend", "undefend" })
      assertEquals(name, parse(name).toString());
    // An unknown keyword still yields an action of type idle; a non-numeric or missing coordinate
    // yields the shared PIdleAction.IDLE instance itself.
    assertEquals(PAction.PActions.IDLE, parse("jump 3 4").getActionType());
    assertSame(PIdleAction.IDLE, parse("move three 4"));
    assertSame(PIdleAction.IDLE, parse("move 5"));
    assertEquals("move 3 4", parse("move 3 4").toString());
    assertEquals("pickup 3 4", parse("pickup 3 4").toString());
    assertEquals("plant 3 4", parse("plant 3 4").toString());

    PLaunchAction center = (PLaunchAction) parse("launch 3 4");
    // With only a target given, the spread destination is the same point object as the
    // destination, and toString prints just the two coordinates.
    assertSame(center.getDestination(), center.getSpreadDestination());
    assertEquals("launch 3 4", center.toString());
    assertEquals("launch 3 4 5 6", parse("launch 3 4 5 6").toString());

    // The third drop argument is either an item name or a count; a number makes a PPaintballs item
    // that carries that count.
    PDropAction drop = (PDropAction) parse("drop 3 4 shield");
    assertInstanceOf(PShield.class, drop.getItem());
    drop = (PDropAction) parse("drop 3 4 5");
    assertInstanceOf(PPaintballs.class, drop.getItem());
    assertEquals(5, drop.getPaintballs());
  }

  @Test
  void marksArgumentsThatCannotBePlayed() {
    // Each case pairs a line that parses but cannot be played with its reason text. 31 and -1 fall
    // just outside the coordinates 0 to 30, and zero paintballs is too few. adapter is refused
    // with the same message as an unknown word like banana.
    String[][] cases = {
        { "move 31 4", "destination space not on field" },
        { "pickup 3 -1", "pickup space is not on field" },
        { "plant -1 4", "plant location is not on field" },
        { "launch 3 4 3 31", "launch destination is not on field" },
        { "drop 3 4 0", "must try to drop at least one paintball" },
        { "drop 3 4 adapter", "not a valid item name for dropping: adapter" },
        { "drop 3 4 banana", "not a valid item name for dropping: banana" },
        { "drop 31 4 shield", "drop space is not on field" } };
    for (String[] c : cases) {
      PAction a = parse(c[0]);
      assertFalse(a.isValidAction(), c[0]);
      assertEquals(c[1], a.getInvalidReason(), c[0]);
    }
  }

  @Test
  void flipsIntoTheMirroredWorld() {
    // Flipping maps (x, y) to (30 - x, 30 - y): move 0 2 becomes move 30 28, and launch 3 4
    // becomes launch 27 26.
    assertEquals("move 30 28", parse("move 0 2").flip().toString());
    assertEquals("launch 27 26", parse("launch 3 4").flip().toString());
    assertEquals("launch 27 26 25 24", parse("launch 3 4 5 6").flip().toString());
    assertEquals("plant 27 26", parse("plant 3 4").flip().toString());
    assertEquals("drop 27 26 shield", parse("drop 3 4 shield").flip().toString());
    assertEquals("drop 27 26 5", parse("drop 3 4 5").flip().toString());
    // The optional paintball count of a pickup survives the flip unchanged.
    PPickupAction pickup = (PPickupAction) parse("pickup 3 4 7").flip();
    assertEquals("27 26", pickup.getDestination().toString());
    assertEquals(7, pickup.getPaintballs());
    assertSame(PIdleAction.IDLE, PIdleAction.IDLE.flip());

    // An action that was invalid stays invalid with the same reason after flipping, even though 30
    // - 31 = -1 is still off the field.
    PAction offField = parse("move 31 4").flip();
    assertFalse(offField.isValidAction());
    assertEquals("destination space not on field", offField.getInvalidReason());
    assertTrue(parse("move 3 4").flip().isValidAction());
  }
}
