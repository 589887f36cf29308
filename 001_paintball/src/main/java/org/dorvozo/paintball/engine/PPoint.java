/*
 * Integer field coordinate that can be read as two integers from a Scanner, printed as "x y",
 * checked against the field bounds and mirrored through the field center.
 */
package org.dorvozo.paintball.engine;

import java.util.Scanner;

public final class PPoint
{
	private int fX, fY;
	
	public PPoint(int x, int y)
	{
		fX = x;
		fY = y;
	}
	
	public int X()
	{
		return fX;
	}
	
	public int Y()
	{
		return fY;
	}
	
	public boolean isOnField()
	{
		return fX >= 0 && fX < PMap.FIELD_SIZE &&
			   fY >= 0 && fY < PMap.FIELD_SIZE;
	}
	
	public PPoint(Scanner s)
	{
		fX = s.nextInt();
		fY = s.nextInt();
	}

	public PPoint flip()
	{
		// With size 31, (0, 2) flips to (30, 28).
		int x = PMap.FIELD_SIZE - X() - 1;
		int y = PMap.FIELD_SIZE - Y() - 1;
		return new PPoint(x, y);
	}

	public String toString()
	{
		return String.format("%d %d", X(), Y()); 
	}
	
	public boolean equals(Object o)
	{
		if (o instanceof PPoint)
		{
			PPoint p = (PPoint)o;
			return p.X() == this.X() && p.Y() == this.Y();
		}
		else
			return false;
	}
}
