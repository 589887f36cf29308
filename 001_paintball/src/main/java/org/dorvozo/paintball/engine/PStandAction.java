/*
 * Stand order with no arguments; its text form is just the word stand, matching sHasArgs being
 * false.
 */
package org.dorvozo.paintball.engine;

public final class PStandAction extends PAction
{
	static final String		sName = "stand";
	static final boolean  	sHasArgs = false;
	
	public PStandAction()
	{
		fActionType = PAction.PActions.STAND;
	}

	@Override
	public String getActionName()
	{
		return PStandAction.sName;
	}
	
	@Override
	public String toString()
	{
		return getActionName();
	}
}
