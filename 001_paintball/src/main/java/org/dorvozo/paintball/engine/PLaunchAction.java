package org.dorvozo.paintball.engine;

import java.util.Scanner;

public final class PLaunchAction extends PAction
{
	static final String		sName = "launch";
	static final boolean  	sHasArgs = true;
	
	private PPoint			fDest,
							fDest2;

	public PLaunchAction()
	{
		fActionType = PAction.PActions.LAUNCH;
		fDest = null;
		fDest2 = null;
	}
	
	public PPoint getDestination() { return fDest; }
	public PPoint getSpreadDestination() { return fDest2; }
	
	public PAction flip()
	{
		PLaunchAction flippedAction = new PLaunchAction();
		flippedAction.fValidAction = fValidAction;
		flippedAction.fInvalidReason = fInvalidReason;
		
		flippedAction.fDest = fDest.flip();
		
		// For a center launch both fields share one object; keep that sharing in the copy so its
		// toString still prints one point.
		if (fDest == fDest2)
			flippedAction.fDest2 = flippedAction.fDest;
		else
			flippedAction.fDest2 = fDest2.flip();
		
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
		
		// Identity, not equals: two typed points that match still print both.
		if (fDest2 == fDest)
			s = String.format("%s %s", getActionName(), fDest.toString());
		else
			s = String.format("%s %s %s", getActionName(),
								fDest.toString(), fDest2.toString());
		
		return s;
	}
	
	@Override
	public void parseArgs(Scanner in)
	{
		fDest = new PPoint(in);
		// A second point is read only if another integer follows; otherwise both destinations
		// share one object.
		if (in.hasNextInt())
			fDest2 = new PPoint(in);
		else
			fDest2 = fDest;		// center launch
		
		setValidity(fDest.isOnField() && fDest2.isOnField(),
					"launch destination is not on field");
	}

}
