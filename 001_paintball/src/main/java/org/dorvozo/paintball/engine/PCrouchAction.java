/*
 * Crouch action, registered as "crouch" with no arguments; it is tagged CROUCH and keeps the
 * inherited empty execute.
 */
package org.dorvozo.paintball.engine;

public final class PCrouchAction extends PAction
{
  static final String sName = "crouch";
  static final boolean sHasArgs = false;

  public PCrouchAction()
  {
    this.fActionType = PActions.CROUCH;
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
