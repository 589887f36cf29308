package org.dorvozo.paintball.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Scanner;

import org.dorvozo.paintball.utils.PLogger;
import org.dorvozo.paintball.utils.PUtils;

/**
 * An internal implementation of PTeam (i.e., where a human player provides the input)
 */
public class PTeamInternal extends PTeam {
   public PTeamInternal(PColor color) {
      // Blue starts from the mirrored red positions, so one position table serves both colors.
      super(color, color == PColor.RED ? sInitChildPositions : PUtils.flipPoints(sInitChildPositions));

      fOutput = new PrintWriter(System.out, true);
      fInput = new BufferedReader(new InputStreamReader(System.in));
   }

   @Override
   public synchronized PMove waitForMove(int timestamp, long delay) {
      try {
         return readMove();
      } catch (Throwable t) {
         // Any read or parse failure turns into an empty move rather than ending the game.
         PLogger.getLogger().exception("Exception while reading from local player: %s\n", t, t.getMessage());

         // TODO: should we kill the simulation here?
         return new PMove();
      }
   }

   @Override
   public synchronized void snapshot(int timestamp, PWorld world) {
      int turn = timestamp / PSimulation.TURN_INTERVAL;
      encodeState(turn, world);
      fOutput.flush();
   }

   /**
    * Reads a move in terms consistent with being on `color`
    * @return The move
    * @throws IOException
    */
   @Override
   public PMove readMove() throws IOException {
      PMove move = new PMove();

      for (int c=0; c<4; ++c) {
         PChild child = getData().getChild(c);

         // Prompt the player and read the command
         fOutput.format("Enter command for %s child %d (%d, %d): ", fColor, c, child.getPos().X(), child.getPos().Y());
         // One line per child. At end of input readLine returns null, which Scanner rejects, and
         // waitForMove catches it.
         Scanner s = new Scanner(fInput.readLine());

         // Translate from a String to a PAction
         PAction action = PAction.parseAction(s);

         // Blue sees a flipped board, so its commands are given in that frame and must be flipped
         // back to world coordinates.
         if (fColor == PColor.BLUE) {
            // Blue's action has to be flipped
            move.setAction(c, action.flip());
         } else {
            move.setAction(c, action);
         }
      }

      return move;
   }

   @Override
   public void encodeState(int turn, PWorld world) {
      fOutput.format("--> Turn: %d\n", turn);

      // Swap the world if we're blue, so that we can use the same data on the player side
      if (fColor == PColor.BLUE) world = world.copyFlipped();

      world.encodeRotated(fOutput);
      fOutput.println("====");
      fOutput.flush();
   }

   @Override
   public void paintballHit(int hitTime, PPaintball ball) {
      fOutput.format("Paintball %s hits target at time %d: %s\n", ball.getColor(), hitTime, ball.getPos());
   }

   @Override
   public void paintballSplatter(int hitTime, PPaintball ball, int childIdx, PChild child) {
      fOutput.format("%s org.dorvozo.paintball splatters child %d (%s) at time %d\n", ball.getColor(), childIdx, child.getPos(), hitTime);
   }
}
