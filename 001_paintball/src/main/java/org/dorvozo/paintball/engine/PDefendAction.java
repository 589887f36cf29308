/*
 * Defend action, registered as "defend" with no arguments; it is tagged DEFEND and keeps the
 * inherited empty execute.
 */
package org.dorvozo.paintball.engine;

public final class PDefendAction extends PAction
{
  static final String sName = "defend";
  static final boolean sHasArgs = false;

  public PDefendAction()
  {
    this.fActionType = PActions.DEFEND;
  }

  @Override
  public String getActionName()
  {
    return sName;
  }

  @Override
  public String toString()
  {
    return sName;
  }
}
