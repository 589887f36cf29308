/*
 * Holds one turn's orders for a team's four members, each starting as the shared idle action;
 * encode writes each action's text on its own line in member order.
 */
package org.dorvozo.paintball.engine;

import java.io.PrintWriter;

public class PMove
{
	// 4 actions for the 4 team members
	private PAction[] fActions;
	
	public PMove()
	{
		fActions = new PAction[4];
		
		for(int i = 0; i < fActions.length; ++i)
		{
			fActions[i] = PIdleAction.IDLE;
		}
	}
	
	public PAction getChildAction(int childIdx)
	{
		return fActions[childIdx];
	}
	
	public void setAction(int i, PAction action)
	{
		fActions[i] = action;
	}
	
	public void encode(PrintWriter out)
	{
		for (PAction action : fActions)
		{
			out.println(action.toString());
		}
	}
}
