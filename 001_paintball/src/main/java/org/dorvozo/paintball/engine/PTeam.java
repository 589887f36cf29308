/*
 * Base for a team in the game. It keeps the team's color, its PTeamData, input and output streams
 * for subclasses to use, and lists of turn numbers whose states were dropped or whose moves were
 * missed. Subclasses implement encodeState and readMove. shutdown logs each list only when it is
 * non-empty.
 */
package org.dorvozo.paintball.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.dorvozo.paintball.utils.PLogger;

public abstract class PTeam extends PPlayerBase
{
	protected PColor fColor;
	protected PTeamData fData;
	protected BufferedReader fInput;
	protected PrintWriter fOutput;
	protected List<Integer> fDroppedStates;
	protected List<Integer> fMissedMoves;
	protected boolean fPlayerDied;
	
	/**
	 * Starting cells for the four members, all within two cells of (0, 0); PTeamData takes one per
	 * member index.
	 */
	protected static final PPoint[] sInitChildPositions =
	{
		new PPoint(0,2),
		new PPoint(1,2),
		new PPoint(2,1),
		new PPoint(2,0)
	};
	
	protected PTeam(PColor color, PPoint[] initChildren)
	{
		fColor = color;
		fDroppedStates = new ArrayList<Integer>();
		fMissedMoves = new ArrayList<Integer>();
		
		fData = new PTeamData(color, initChildren);
	}
	
    public PTeamData getData()
    {
            return fData;
    }

	public PColor getColor()
	{
		return fColor;
	}

	public boolean isPlayerDead(){ return fPlayerDied; }
	
	public abstract void encodeState(int turn, PWorld world);
	
	public abstract PMove readMove() throws IOException;
	
	@Override
	public void shutdown()
	{
		if (!fDroppedStates.isEmpty())
		{
			PLogger.getLogger().info("Player %s missed states:",
										getColor().toString());
			for(Integer state: fDroppedStates)
				PLogger.getLogger().info("%d", state);
		}
		
		if (!fMissedMoves.isEmpty())
		{
			PLogger.getLogger().info("Player %s missed moves:",
										getColor().toString());
			for(Integer move: fMissedMoves)
				PLogger.getLogger().info("%d", move);
		}
	}
}
