/*
 * External red team that starts its process under the name red and sends the turn number followed
 * by the world encoding. It reads back exactly four lines, parsing one action per line in member
 * order.
 */
package org.dorvozo.paintball.engine;

import java.io.IOException;
import java.util.Scanner;

import org.dorvozo.paintball.utils.PLogger;

public class PRedTeam extends PTeamExternal
{
	
	public PRedTeam() throws IOException
	{
		super(PColor.RED, PTeam.sInitChildPositions);
		startProcess("red");
	}
	
	@Override
	public void encodeState(int turn, PWorld world)
	{
		fOutput.println(turn);
		world.encode(fOutput);
	}
	
	@Override
	public PMove readMove() throws IOException
	{
		PMove move = new PMove();
		
		for(int i = 0; i < 4; ++i)
		{
			// A dead process or end of input raises IOException instead of returning a partial
			// move.
			if (!fProcess.isAlive())
			{
				PLogger.getLogger().error("Red player died.");
				throw new IOException();
			}
			
			String line = fInput.readLine();
			if (line == null)
			{
				PLogger.getLogger().error("No input for red player");
				throw new IOException();
			}
			else
			{
				Scanner s = new Scanner(line);
				PAction action = PAction.parseAction(s);
				move.setAction(i, action);
			}
		}
		return move;
	}

}
