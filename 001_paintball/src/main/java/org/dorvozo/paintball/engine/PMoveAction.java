/*
 * Move order toward one field point. parseArgs reads two integers and marks the action invalid
 * when the point is off the field. toString echoes the order in the same text form. flip returns a
 * new action with the mirrored point and the same validity state.
 */
package org.dorvozo.paintball.engine;

import java.util.Scanner;

public final class PMoveAction extends PAction
{
	static final String		sName = "move";
	static final boolean  	sHasArgs = true;

	private PPoint			fDest;

	public PMoveAction()
	{
		fActionType = PAction.PActions.MOVE;
	}
	
	public PPoint getDestination() { return fDest; }


	@Override
	public String getActionName()
	{
		return PMoveAction.sName;
	}
	
	@Override
	public String toString()
	{
		return String.format("%s %s", getActionName(), fDest.toString());
	}
	
	@Override
	public void parseArgs(Scanner in)
	{
		fDest = new PPoint(in);
		
		setValidity(fDest.isOnField(), "destination space not on field"); 
	}

	public PAction flip()
	{
		PMoveAction flippedAction = new PMoveAction();
		flippedAction.fValidAction = fValidAction;
		flippedAction.fInvalidReason = fInvalidReason;
		
		flippedAction.fDest = fDest.flip();
				
		return flippedAction;	
	}	
}
