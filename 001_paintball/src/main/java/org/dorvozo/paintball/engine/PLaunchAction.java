/*
 * Holds a launch order: a destination point plus an optional spread point. parseArgs reads the
 * points, toString writes them back in the same token order, and flip mirrors them. With no spread
 * point given, fSpreadDest is the very same object as fDest.
 */
package org.dorvozo.paintball.engine;

import java.util.Scanner;

public final class PLaunchAction extends PAction
{
	static final String		sName = "launch";
	static final boolean  	sHasArgs = true;
	
	private PPoint			fDest,
							fSpreadDest;

	public PLaunchAction()
	{
		fActionType = PAction.PActions.LAUNCH;
		fDest = null;
		fSpreadDest = null;
	}
	
	public PPoint getDestination() { return fDest; }
	public PPoint getSpreadDestination() { return fSpreadDest; }
	
	public PAction flip()
	{
		PLaunchAction flippedAction = new PLaunchAction();
		flippedAction.fValidAction = fValidAction;
		flippedAction.fInvalidReason = fInvalidReason;
		
		flippedAction.fDest = fDest.flip();
		
		// Compares references, not equals: only the shared object that parseArgs sets keeps the
		// one-point form, so typed spread coordinates equal to the destination still print both
		// points.
		if (fDest == fSpreadDest)
			flippedAction.fSpreadDest = flippedAction.fDest;
		else
			flippedAction.fSpreadDest = fSpreadDest.flip();
		
		return flippedAction;	
	}	

	@Override
	public String getActionName()
	{
		return PLaunchAction.sName;
	}
	
	@Override
	public String toString()
	{
		String s;
		
		if (fSpreadDest == fDest)
			s = String.format("%s %s", getActionName(), fDest.toString());
		else
			s = String.format("%s %s %s", getActionName(),
								fDest.toString(), fSpreadDest.toString());
		
		return s;
	}
	
	@Override
	public void parseArgs(Scanner in)
	{
		fDest = new PPoint(in);
		if (in.hasNextInt())
			fSpreadDest = new PPoint(in);
		else
			fSpreadDest = fDest;		// center launch
		
		setValidity(fDest.isOnField() && fSpreadDest.isOnField(),
					"launch destination is not on field");
	}

}
