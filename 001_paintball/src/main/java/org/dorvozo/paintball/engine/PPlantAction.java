/*
 * Plant order at one field point. Parsing reads the point and checks it against the field bounds,
 * and flip mirrors it. executeAction takes PAINTBALLS_TO_PLANT paintballs from the child and
 * writes a flag of the child's color into that cell, overwriting whatever element was there
 * before.
 */
package org.dorvozo.paintball.engine;

import java.util.Scanner;

public final class PPlantAction extends PAction
{
	static final String		sName = "plant";
	static final boolean  	sHasArgs = true;

	private PPoint			fDest;

	public PPlantAction()
	{
		fActionType = PAction.PActions.PLANT;
	}
	
	public PPoint getDestination() { return fDest; }

	public PAction flip()
	{
		PPlantAction flippedAction = new PPlantAction();
		flippedAction.fValidAction = fValidAction;
		flippedAction.fInvalidReason = fInvalidReason;
		
		flippedAction.fDest = fDest.flip();
				
		return flippedAction;	
	}	
	
	@Override
	public String getActionName()
	{
		return PPlantAction.sName;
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
		
		setValidity(fDest.isOnField(), "plant location is not on field");
	}
	
	@Override
	public void executeAction(PChild child, PWorld world)
	{
		child.addPaintballs(-PSimulation.PAINTBALLS_TO_PLANT);
		world.getMap().putFieldElement(fDest, new PFlag(child.getColor()));
	}

}
