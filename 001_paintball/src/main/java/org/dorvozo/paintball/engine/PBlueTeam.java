package org.dorvozo.paintball.engine;

import java.io.IOException;
import java.util.Scanner;

import org.dorvozo.paintball.utils.PLogger;
import org.dorvozo.paintball.utils.PUtils;

/*
 * External team playing as blue; sees the world flipped.
 */
public class PBlueTeam extends PTeamExternal
{
  public PBlueTeam() throws IOException
  {
    super(PColor.BLUE, PUtils.flipPoints(sInitChildPositions));
    startProcess("blue");
  }

  @Override
  public void encodeState(int turn, PWorld world)
  {
    fOutput.println(turn);
    // A flipped copy, so the shared world is left unchanged while blue sees itself on the mirrored
    // side.
    world = world.copyFlipped();
    world.encode(fOutput);
  }

  /*
   * Reads one action per child from the player's input and flips each action.
   * Throws IOException if the player process died or gave no input.
   */
  @Override
  public PMove readMove() throws IOException
  {
    PMove move = new PMove();

    // Counts down from 3, so the first line the player sends is applied to child index 3.
    for(int i = 3; i >= 0; --i)
    {
      if(!fProcess.isAlive())
      {
        PLogger.getLogger().error("Blue player died.");
        throw new IOException();
      }


      String line = fInput.readLine();

      if (line == null)
      {
        PLogger.getLogger().error("No input for blue player");
        throw new IOException();
      }

      Scanner s = new Scanner(line);

      PAction action = PAction.parseAction(s);
      // Flipping maps the action from blue's mirrored view back into real board coordinates.
      move.setAction(i, action.flip());
    }

    return move;
  }
}
