/*
 * Field item holding a count of paintballs, encoded on the map as P followed by the count, such as
 * P12; duplicate makes a new item with the same count, and the no-argument constructor leaves the
 * count at 0.
 */
package org.dorvozo.paintball.engine;

public class PPaintballs extends PItem
{
	private static final String sItemName = "paintballs";
	
	private int fNumBalls;
	
	public PPaintballs(int numBalls)
	{
		fNumBalls = numBalls;
	}
	
	public PPaintballs()
	{
		
	}
	
	public void setPaintballs(int num) { fNumBalls = num; }

	@Override
	public String toString()
	{
		return PPaintballs.sItemName;
	}

	@Override
	public String getEncoding()
	{
		return String.format("P%d", fNumBalls);
	}

	@Override
	public PFieldElement duplicate()
	{
		return new PPaintballs(fNumBalls);
	}
	
	public int getPaintballs()
	{
		return fNumBalls;
	}
}
