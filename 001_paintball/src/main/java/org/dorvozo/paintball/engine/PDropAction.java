/*
 * Drop action: a child puts some paintballs or one held item on a destination cell. parseArgs
 * reads the destination plus a count or item name and records validity. executeAction then changes
 * the child and the cell.
 */
package org.dorvozo.paintball.engine;

import java.util.Scanner;

public final class PDropAction extends PAction
{
  static final String sName = "drop";
  static final boolean sHasArgs = true;

  private PPoint fDest;
  private PItem fItem;
  private int fPaintballs;

  public PDropAction()
  {
    this.fActionType = PActions.DROP;
  }

  public PPoint getDestination()
  {
    return fDest;
  }

  public PItem getItem()
  {
    return fItem;
  }

  public int getPaintballs()
  {
    return fPaintballs;
  }

  @Override
  public PAction flip()
  {
    // New instance with the destination mirrored; the item, count and validity carry over.
    PDropAction flippedAction = new PDropAction();
    flippedAction.fValidAction = this.fValidAction;
    flippedAction.fInvalidReason = this.fInvalidReason;
    flippedAction.fDest = fDest.flip();
    flippedAction.fItem = fItem;
    flippedAction.fPaintballs = fPaintballs;
    return flippedAction;
  }

  @Override
  public String getActionName()
  {
    return sName;
  }

  @Override
  public String toString()
  {
    String s;
    if(fItem instanceof PPaintballs)
    {
      s = String.format("%s %s %d", getActionName(), fDest.toString(), fPaintballs);
    }
    else
    {
      s = String.format("%s %s %s", getActionName(), fDest.toString(), fItem.toString());
    }

    return s;
  }

  @Override
  public void parseArgs(Scanner in)
  {
    fDest = new PPoint(in);
    String itemName = in.next();
    //a number means dropping that many paintballs
    try {
      // A numeric token such as 10 sets the count and switches the item to paintballs; a name like
      // shield throws here and leaves the count at 0.
      fPaintballs = Integer.parseInt(itemName);
      itemName = "paintballs";
    } catch (NumberFormatException ex) {
    }
    fItem = PItem.makeItem(itemName);
    // Checks run in this order and setValidity keeps the first failure, so a zero count reports
    // the paintball message even when the destination is off the field.
    if(fItem instanceof PPaintballs)
      this.setValidity(fPaintballs > 0, "must try to drop at least one paintball");
    this.setValidity((fItem != null) && (!(fItem instanceof PAdapter)), String.format("not a valid item name for dropping: %s", itemName));
    this.setValidity(fDest.isOnField(), "drop space is not on field");
  }

  @Override
  public void executeAction(PChild child, PWorld world)
  {
    if(fItem instanceof PPaintballs)
    {
      //drop at most the number of paintballs we had
      int numToDrop = Math.min(fPaintballs, child.getPaintballs());
      child.addPaintballs(-numToDrop);
      PFieldElement fieldElt = world.getMap().getFieldElement(getDestination());
      if(fieldElt instanceof PPaintballs)
        numToDrop += ((PPaintballs) fieldElt).getPaintballs();
      world.getMap().putFieldElement(getDestination(), new PPaintballs(numToDrop));
    }
    else
    {
      // Losing the shield ends defending, and the item then replaces whatever was on the
      // destination cell.
      child.setHolding(PInventory.afterDrop(child.getHolding(), fItem));
      if(!child.getHolding().hasShield())
        child.setNotDefending();
      world.getMap().putFieldElement(getDestination(), fItem);
    }

  }
}
