/*
 * Field item named shield in text and encoded as S on the map.
 */
package org.dorvozo.paintball.engine;

public class PShield extends PItem
{

	private static final String sItemName = "shield";
	
	@Override
	public String toString()
	{
		return PShield.sItemName;
	}

	@Override
	public String getEncoding()
	{
		return "S";
	}
}
