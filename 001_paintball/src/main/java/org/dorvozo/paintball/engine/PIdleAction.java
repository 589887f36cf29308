/*
 * Idle action: the default child action and the fallback for unknown names and bad arguments,
 * which use the shared IDLE instance.
 */
package org.dorvozo.paintball.engine;

public final class PIdleAction extends PAction
{
  public static final PIdleAction IDLE = new PIdleAction();
  static final String sName = "idle";
  static final boolean sHasArgs = false;

  public PIdleAction()
  {
    this.fActionType = PActions.IDLE;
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
