/*
 * Field item named rapidlauncher in text and encoded as F on the map.
 */
package org.dorvozo.paintball.engine;

public class PRapidLauncher extends PItem
{

	private static final String sItemName = "rapidlauncher";
		
	@Override
	public String toString()
	{
		return PRapidLauncher.sItemName;
	}

	@Override
	public String getEncoding()
	{
		return "F";
	}
}
