/*
 * Holds the state of one child: posture, shield defence, paintball count, held inventory and the
 * action chosen for the current turn. A new child stands, does not defend, holds one basic
 * launcher, has 50 paintballs and idles. encode writes one line per child, duplicate and
 * copyFlipped produce plain and mirrored copies, and executeAction hands the child to its action.
 */
package org.dorvozo.paintball.engine;

import java.io.PrintWriter;

public class PChild extends PMovable
{
  private boolean fStanding = true;
  private boolean fDefending = false;
  private int fPaintballs = 50;
  private PInventory fHolding;
  private PAction fAction = PIdleAction.IDLE;

  public PChild(PColor color, PPoint pos)
  {
    super(color,pos);
    fHolding = PInventory.ONE_BASIC_LAUNCHER;
  }

  public PInventory getHolding()
  {
    return fHolding;
  }

  public void setHolding(PInventory inv)
  {
    fHolding = inv;
  }

  public void setStanding()
  {
    fStanding = true;
  }

  public void setCrouching()
  {
    fStanding = false;
  }

  public boolean isStanding()
  {
    return fStanding;
  }

  public void setDefending()
  {
    fDefending = true;
  }

  public void setNotDefending()
  {
    fDefending = false;
  }

  public boolean isDefending()
  {
    return fDefending;
  }

  public void setPaintballs(int count)
  {
    fPaintballs = count;
  }

  public void addPaintballs(int count)
  {
    fPaintballs += count;
  }

  public int getPaintballs()
  {
    return fPaintballs;
  }

  public boolean hasPaintballs()
  {
    return fPaintballs > 0;
  }

  public void setAction(PAction action)
  {
    fAction = action;
  }

  public PAction getAction()
  {
    return fAction;
  }

  public void encode(PrintWriter out)
  {
    // Line format: position, S or C, D or U, inventory letter, paintball count; a fresh child
    // prints its position followed by "S U b 50".
    out.print(fPos.toString());
    out.print(" ");
    if (isStanding())
      out.print("S");
    else
      out.print("C");

    out.print(" ");
    if (isDefending())
      out.print("D");
    else
      out.print("U");

    out.print(" ");
    out.print(fHolding.getEncoding());

    out.print(" ");
    out.print(getPaintballs());

    out.println();
  }

  @Override
  public PChild duplicate()
  {
    PChild copy = new PChild(fColor, fPos);

    copy.fStanding = fStanding;
    copy.fPaintballs = fPaintballs;
    copy.fDefending = fDefending;
    // The inventory is an enum constant and the action is shared by reference, so no deeper
    // cloning happens here.
    copy.fHolding = fHolding;
    copy.fAction = fAction;

    return copy;
  }

  public PChild copyFlipped()
  {
    PChild copy = new PChild(fColor.flip(), fPos.flip());

    copy.fStanding = fStanding;
    copy.fPaintballs = fPaintballs;
    copy.fDefending = fDefending;
    copy.fHolding = fHolding;
    // Mirrors color and position and takes a flipped action, so a drop destination is mirrored as
    // well.
    copy.fAction = fAction.flip();

    return copy;
  }

  public boolean hasItem(PItem item) {
    return fHolding.isHolding(item);
  }

  public void executeAction(PSimulation sim)
  {
    fAction.executeAction(this, sim);
  }

  @Override
  public int getHeight()
  {
    if (isStanding())
    {
      return PSimulation.STANDING_HEIGHT;
    }
    else
    {
      return PSimulation.CROUCHING_HEIGHT;
    }
  }
}
