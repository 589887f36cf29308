/*
 * Holds one team's per-game state: score, domain score, clean-round count, the hit-in-round flag,
 * the four members and a visibility grid. The two-argument constructor builds the grid and places
 * each member at its starting point. The empty constructor serves duplicate and copyFlipped, which
 * fill fields directly. copyFlipped mirrors both the member order and the visibility grid to match
 * a field turned through its center.
 */
package org.dorvozo.paintball.engine;

import java.io.PrintWriter;
import java.util.Arrays;

public class PTeamData
{


		private int				fScore;				   // score for this player
		private boolean[][]	    fVisible;    // player's visibility map of playing field
		private PChild[]	    fChildren;   // child data
		private int				fDomainScore;
		private int				fCleanRounds;	// number of rounds played clean
		private boolean			fHitInRound; // true if we were hit in round
		
		public PTeamData()
		{
			// empty
		}
		
		public PTeamData(PColor color, PPoint[] initChildren)
		{
			fVisible = new boolean[PMap.FIELD_SIZE][PMap.FIELD_SIZE];
			fScore = 0;
			fCleanRounds = 0;
			fChildren = new PChild[4];
			fDomainScore = 0;
			
			// initChildren must hold at least four points; element i becomes member i.
			for(int i = 0; i < 4; ++i)
			{
				fChildren[i] = new PChild(color, initChildren[i]);
			}
		}
		

		public int getScore() 
		{ 
			return fScore; 
		}
		
		public void adjustScore(int delta) 
		{
			fScore += delta;
		}
		
		public PChild getChild(int childIdx)
		{
			return fChildren[childIdx];
		}
		
		public void encodeChildren(PrintWriter out)
		{
			for (PChild child : fChildren)
				child.encode(out);
		}
		
		public void encodeChild(PrintWriter out, int childIdx)
		{
			getChild(childIdx).encode(out);
		}

		public boolean isVisible(int row, int col)
		{
			return fVisible[row][col];
		}
		
		public boolean[][] getVisible()
		{
			return fVisible;
		}
		
		public void resetFieldDomain()
		{
			fDomainScore = 0;
		}
		
		public void incrementFieldDomain()
		{
			++fDomainScore;
		}
		
		public int getFieldDomainScore()
		{
			return fDomainScore;
		}

		public void recordCleanRound()
		{
			++fCleanRounds;
		}
		
		public int getCleanRounds()
		{
			return fCleanRounds;
		}
		
		public void resetCleanRounds()
		{
			fCleanRounds = 0;
		}
		
		/**
		 * startNewRound clears the flag and hitInRound sets it, so wasHitInRound reflects the
		 * round only after all of its hits are recorded.
		 */
		public void startNewRound()
		{
			fHitInRound = false;
		}
		
		public void hitInRound()
		{
			fHitInRound = true;
		}
		
		public boolean wasHitInRound()
		{
			return fHitInRound;
		}
		
		public PTeamData duplicate()
		{		
			PTeamData copy = new PTeamData();
			
			copy.fScore = fScore;
			copy.fDomainScore = fDomainScore;

			copy.fChildren = new PChild[fChildren.length];
			
			for(int i = 0; i < fChildren.length; ++i)
			{
				copy.fChildren[i] = fChildren[i].duplicate();
			}
			
			// duplicate visibility map
			copy.fVisible = new boolean[PMap.FIELD_SIZE][PMap.FIELD_SIZE];

			for(int row = 0; row < PMap.FIELD_SIZE; ++row)
			{
				// Each row is copied so that later changes to the copy's grid do not touch this
				// one's.
				copy.fVisible[row] = Arrays.copyOf(fVisible[row],
													fVisible[row].length);
			}

			return copy;
		}
		
		public PTeamData copyFlipped()
		{		
			PTeamData copy = new PTeamData();
			
			copy.fScore = fScore;
			copy.fDomainScore = fDomainScore;

			copy.fChildren = new PChild[fChildren.length];
			
			for(int i = 0; i < fChildren.length; ++i)
			{
				// Member i lands at index 3 - i, so member 0 becomes member 3 in the flipped copy.
				copy.fChildren[4 - i - 1] = 
						fChildren[i].copyFlipped();
			}
			
			// copy flipped visibility map
			copy.fVisible = new boolean[PMap.FIELD_SIZE][PMap.FIELD_SIZE];

			for(int row = 0; row < PMap.FIELD_SIZE; ++row)
			{
				// Cell (r, c) moves to (30 - r, 30 - c) for size 31, the same mirroring as
				// PMap.copyFlipped and PPoint.flip.
				for(int col = 0; col < PMap.FIELD_SIZE; ++col)
					copy.fVisible[PMap.FIELD_SIZE - row - 1]
					             [PMap.FIELD_SIZE - col - 1] = fVisible[row][col];
			}

			return copy;
		}
	}
