/*
 * A moving paintball whose height is whatever setHeight last stored; duplicate copies its
 * position, color and height.
 */
package org.dorvozo.paintball.engine;

public class PPaintball extends PMovable
{
	public PPaintball(PPoint pos, PColor color)
	{
		super(color, pos);
	}
	
	public PMovable duplicate()
	{
		PPaintball p = new PPaintball(getPos(), getColor());
		p.fHeight = fHeight;
		
		return p;
	}
	
	public int getHeight()
	{
		return fHeight;
	}


}
