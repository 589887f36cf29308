/*
 * Stores the square field grid of PFieldElement cells, indexed [row][col], with a PPoint's X as
 * the row and Y as the column. encode prints the grid as space-separated codes, one row per line,
 * and shows "*" where the visibility flag is false. encodeRotated builds the same codes into an
 * array turned a quarter turn. duplicate copies each cell, and copyFlipped mirrors the grid
 * through its center.
 */
package org.dorvozo.paintball.engine;

import java.io.PrintWriter;

public class PMap
{
	public static int FIELD_SIZE = 31;
		
	private PFieldElement[][]		fField;
	/**
	 * Shared all-true visibility grid, filled by the static block, so the one-argument encode can
	 * reuse the visibility-aware path.
	 */
	private static final boolean[][] sAllVisible = new boolean[PMap.FIELD_SIZE][PMap.FIELD_SIZE];
	
	static
	{
		// create visibility entry of all true for use in "all visible" case
		for(int i = 0; i < FIELD_SIZE; ++i)
			for(int j = 0; j < FIELD_SIZE; ++j)
				sAllVisible[i][j] = true;
	}
	
	public PMap()
	{
		fField = new PFieldElement[FIELD_SIZE][FIELD_SIZE];
	}
	
	public void putFieldElement(int row, int col, PFieldElement item)
	{
		fField[row][col] = item;
	}
	
	public void putFieldElement(PPoint p, PFieldElement item)
	{
		putFieldElement(p.X(), p.Y(), item);
	}

	public PFieldElement getFieldElement(int row, int col)
	{
		return fField[row][col];
	}
	
	public PFieldElement getFieldElement(PPoint p)
	{
		return getFieldElement(p.X(), p.Y());
	}
	
	public void encode(PrintWriter out)
	{
		encode(out, PMap.sAllVisible);
	}
	
	public void encode(PrintWriter out, boolean[][] visible)
	{
		for(int i = 0; i < FIELD_SIZE; ++i)
		{
			for(int j = 0; j < FIELD_SIZE; ++j)
			{
				if (j > 0)
					out.print(" ");
				if (visible[i][j])
					out.print(fField[i][j].getEncoding());
				else
					out.print("*");
			}
			out.println();
		}
	}
	
	public String[][] encodeRotated(boolean[][] visible)
	{
		String[][] out = new String[PMap.FIELD_SIZE][PMap.FIELD_SIZE];
		
		for(int i = 0; i < FIELD_SIZE; ++i)
		{
			for(int j = 0; j < FIELD_SIZE; ++j)
			{
				// Cell (i, j) goes to (FIELD_SIZE-1-j, i); with size 31, cell (0, 0) lands at (30,
				// 0) and cell (0, 30) at (0, 0).
				int rotateX = FIELD_SIZE - j - 1;
				int rotateY = i;
				
				if (visible[i][j])
					out[rotateX][rotateY] = fField[i][j].getEncoding();
				else
					out[rotateX][rotateY] = "*";
			}
		}
		
		return out;
	}
	
	public PMap duplicate()
	{
		PMap copy = new PMap();
		
		for(int row = 0; row < PMap.FIELD_SIZE; ++row)
		{
			for(int col = 0; col < PMap.FIELD_SIZE; ++col)
			{
				copy.fField[row][col] = fField[row][col].duplicate();
			}
		}
		
		return copy;
	}
	
	public PMap copyFlipped()
	{
		PMap copy = new PMap();
		
		for(int row = 0; row < PMap.FIELD_SIZE; ++row)
		{
			for(int col = 0; col < PMap.FIELD_SIZE; ++col)
			{
				// Flags go through flipColors rather than duplicate; every other cell is
				// duplicated. Row r, col c lands at (30-r, 30-c) for size 31.
				if (fField[row][col] instanceof PFlag)
					copy.fField[PMap.FIELD_SIZE - row - 1]
							   [PMap.FIELD_SIZE - col - 1] =
						((PFlag) fField[row][col]).flipColors();
				else
					copy.fField[PMap.FIELD_SIZE - row - 1]
							   [PMap.FIELD_SIZE - col - 1] =
							fField[row][col].duplicate();
			}
		}
		
		return copy;
	}

}
