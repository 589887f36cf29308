/*
 * Base for things that move on the field, holding a color, a position and a height field;
 * subclasses supply duplicate and decide how getHeight reports height.
 */
package org.dorvozo.paintball.engine;

public abstract class PMovable
{
	protected PColor 	fColor;
	protected PPoint	fPos;
	protected int		fHeight;
	
	PMovable(PColor color, PPoint pos)
	{
		fColor = color;
		fPos = pos;
	}
	
	public PPoint getPos()
	{
		return fPos;
	}
	
	public void setPos(PPoint p)
	{
		fPos = p;
	}
	
	public PColor getColor()
	{
		return fColor;
	}
	
	public abstract PMovable duplicate();
	public abstract int getHeight();

	public void setHeight(int height) { fHeight = height; }
}
