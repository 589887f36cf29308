/*
 * Field element for a low wall, with height 3 and map code V.
 */
package org.dorvozo.paintball.engine;

public class PLowWall implements PFieldElement
{	
	private static final int LOW_WALL_HEIGHT = 3;
	
	@Override
	public int getHeight() { return LOW_WALL_HEIGHT; }
	
	@Override
	public String getEncoding() { return "V"; }

}
