package org.dorvozo.paintball.engine;

/**
 * An action for removing a defensive posture from a child.
 */
public final class PUndefendAction extends PAction {
   /**
    * The underlying command name.
    */
   static final String sName = "undefend";

   /**
    * Whether the underlying command takes arguments (besides the childId).
    */
   static final boolean sHasArgs = false;

   public PUndefendAction() {
      fActionType = PActions.UNDEFEND;
   }

   @Override
   public String getActionName() {
      // Both the name and toString are the bare command, since this action takes no arguments
      // besides the child.
      return sName;
   }

   @Override
   public String toString() {
      return sName;
   }
}
