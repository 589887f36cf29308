/*
 * Pickup order for the item at a field point. parseArgs reads the point and an optional paintball
 * count. fItem is not set by parsing but through setItem, and toString, isInvalid and
 * executeAction each branch on whether it is PPaintballs. For a paintball pile, executeAction
 * moves a capped number of balls into the child and leaves a smaller pile or an empty cell. For
 * other items, it updates the child's inventory and empties the cell.
 */
package org.dorvozo.paintball.engine;

import java.util.Scanner;

public final class PPickupAction extends PAction
{
	static final String		sName = "pickup";
	static final boolean  	sHasArgs = true;

	private PPoint			fDest;
	private PItem 			fItem; 		// Item to pickup
	private int				fPaintballs = 0; // for PPaintballs items only
	
	public PPickupAction()
	{
		fActionType = PAction.PActions.PICKUP;
	}
	
	public PPoint getDestination() { return fDest; }
	public PItem getItem() { return fItem; }
	public void setItem(PItem item) { fItem = item; }
	public int getPaintballs() { return fPaintballs; }
	
	public PAction flip()
	{
		PPickupAction flippedAction = new PPickupAction();
		flippedAction.fValidAction = fValidAction;
		flippedAction.fInvalidReason = fInvalidReason;
		
		flippedAction.fDest = fDest.flip();
		flippedAction.fItem = fItem;
		flippedAction.fPaintballs = fPaintballs;
		
		return flippedAction;	
	}	

	@Override
	public String getActionName()
	{
		return PPickupAction.sName;
	}
	
	@Override
	public String toString()
	{
		String s;
		
		if (fItem instanceof PPaintballs)
		{
			s = String.format("%s %s %d", getActionName(),
								fDest.toString(), fPaintballs);
		}
		else
		{
			s = String.format("%s %s", getActionName(), fDest.toString()); 
		}
		
		return s;
	}
	
	@Override
	public void parseArgs(Scanner in)
	{
		fDest = new PPoint(in);
		
		setValidity(fDest.isOnField(), "pickup space is not on field");
		
		if (in.hasNextInt())
		{
			fPaintballs = in.nextInt();
		}
		else
		{
			// No count means take as many as possible: Integer.MAX_VALUE lets the Math.min in
			// executeAction settle on the pile size.
			fPaintballs = Integer.MAX_VALUE;
		}
	}

	public boolean isInvalid(PInventory holding)
	{
		// Paintball pickups are never rejected here; other items are rejected when the inventory
		// after the pickup reports invalid.
		return (!(fItem instanceof PPaintballs)) && 
				(PInventory.afterPickup(holding, fItem).isInvalid());
	}
	
	@Override
	public void executeAction(PChild child, PWorld world)
	{
		if (fItem instanceof PPaintballs)
		{
			PFieldElement elt = world.getMap().getFieldElement(getDestination());
			PPaintballs balls = (PPaintballs)elt;
			int numToPickup = Math.min(fPaintballs, balls.getPaintballs());
			
			// Caps the child's total at MAX_PAINTBALLS; for example, if the child held 8, the pile
			// had 5 and the cap were 10, numToPickup would drop from 5 to 2 and leave a pile of 3.
			if (numToPickup + child.getPaintballs() > PSimulation.MAX_PAINTBALLS)
				numToPickup = PSimulation.MAX_PAINTBALLS - child.getPaintballs();
			
			child.addPaintballs(numToPickup);
			if (numToPickup == balls.getPaintballs())
				world.getMap().putFieldElement(getDestination(), new PEmpty());
			else
				world.getMap().putFieldElement(getDestination(),
						new PPaintballs(balls.getPaintballs() - numToPickup));
		}
		else
		{
			child.setHolding(PInventory.afterPickup(child.getHolding(), fItem));
			world.getMap().putFieldElement(getDestination(), new PEmpty());
		}
	}

}
