package org.dorvozo.paintball.engine;

import java.io.PrintWriter;

/**
 * Snapshot of the state of the world
 * A snapshot includes
 * <ul>
 *    <li>Entire map (except parts not seen by each team)</li>
 *    <li>Information for each team's children that can be seen by the children</li>
 *    <li>An estimate of the number of spaces visible to each team</li>
 * </ul>
 *
 * PWorlds can be duplicated for the purposes of sending the team information
 */
public class PWorld {

   /**
    * Radius in which a child can see
    */
   private final static int NEIGHBORHOOD = 8;
   
   /**
    * Radius squared
    */
   private final static int NEIGHBORHOOD_SQR = NEIGHBORHOOD*NEIGHBORHOOD;
   
   /**
    * The underlying red team's data
    */
   protected PTeamData fRedTeamData;
   
   /**
    * The underlying blue team's data
    */
   protected PTeamData fBlueTeamData;

   /**
    * The underlying map
    */
   protected PMap fMap;

   /**
    * Gets the TeamData for a specific color.
    *
    * @param color The color of the team
    * @return The TeamData representing the provided color
    */
   public PTeamData getTeamData(PColor color) {
      // Any color other than RED yields blue's data.
      return color == PColor.RED ? fRedTeamData : fBlueTeamData;
   }

   /**
    * Gets the PMap attached to this PWorld
    *
    * @return The PMap attached to this PWorld
    */
   public PMap getMap() {
      return fMap;
   }

   /**
    * Returns a deep copy of this PWorld
    *
    * @return A deep copy of this PWorld
    */
   public PWorld duplicate() {
      PWorld copy = new PWorld();
      copy.fMap = fMap.duplicate();
      copy.fRedTeamData = fRedTeamData.duplicate();
      copy.fBlueTeamData = fBlueTeamData.duplicate();

      return copy;
   }

   /**
    * Returns a copy of this PWorld where the red team and the blue teams' domains and behaviors are swapped spatially
    *
    * @return A copy of this PWorld with the X,Y axes of the red and blue teams swapped
    * @see PMap#copyFlipped()
    * @see PTeamData#copyFlipped()
    */
   public PWorld copyFlipped() {
      PWorld flippedCopy = new PWorld();
      flippedCopy.fMap = fMap.copyFlipped();
      // The slots are swapped so that a team reading the flipped world always finds itself in the
      // red slot.
      flippedCopy.fRedTeamData = fBlueTeamData.copyFlipped();
      flippedCopy.fBlueTeamData = fRedTeamData.copyFlipped();

      return flippedCopy;
   }

   /**
    * Encodes the state
    *
    * @param out The output stream to write the encoded state to (e.g., System.out)
    */
   public void encode(PrintWriter out) {
      out.format("%d %d\n", fRedTeamData.getScore(), fBlueTeamData.getScore());
      // Only cells red can see are written. Every encoding here is from red's point of view.
      fMap.encode(out, fRedTeamData.getVisible());
      fRedTeamData.encodeChildren(out);
      for (int c=0; c<4; ++c) {
         PChild blueChild = fBlueTeamData.getChild(c);
         if (fRedTeamData.isVisible(blueChild.getPos().X(), blueChild.getPos().Y())) {
            blueChild.encode(out);
         } else {
            // An opponent child outside red's visible area is written as "*".
            out.println("*");
         }
      }
   }

   /**
    * Encodes the rotated state
    *
    * @param out The output stream to write the encoded state to (e.g., System.out)
    */
   public void encodeRotated(PrintWriter out) {
      out.format("%d %d\n", fRedTeamData.getScore(), fBlueTeamData.getScore());

      // Encode the board
      String[][] map = fMap.encodeRotated(fRedTeamData.getVisible());
      for (int c = 0; c < 4; ++c) {
         PChild child = fRedTeamData.getChild(c);
         // Row 31-Y-1 inverts Y: Y=0 lands in row 30 and Y=30 in row 0. X is the column.
         map[(PMap.FIELD_SIZE-child.getPos().Y()-1)][child.getPos().X()] = String.valueOf(c);

         PChild blueChild = fBlueTeamData.getChild(c);
         if (fRedTeamData.isVisible(blueChild.getPos().X(), blueChild.getPos().Y()))
            map[(PMap.FIELD_SIZE-blueChild.getPos().Y()-1)][blueChild.getPos().X()] = "b";
      }

      // For every element of the board, print a space before it unless it is in the first column
      for (int r = 0; r < PMap.FIELD_SIZE; ++r) {
         for (int c = 0; c < PMap.FIELD_SIZE; ++c) {
            if (c > 0) out.print(" ");
            // Each cell is padded to width 4, e.g. "   T", and cells are separated by one space.
            out.format("%4s", map[r][c]);
         }

         // Finished writing a row...
         out.println();
      }

      // Print empty line to signal the end of the board
      out.println();

      // Print information about our children
      fRedTeamData.encodeChildren(out);

      // Try to print information about their children
      for (int c=0; c<4; ++c) {
         PChild blueChild = fBlueTeamData.getChild(c);
         if (fRedTeamData.isVisible(blueChild.getPos().X(), blueChild.getPos().Y())) {
            blueChild.encode(out);
         } else {
            out.println("*");
         }
      }
   }

   /**
    * Encodes the state, but trivially allow us to view the entire map
    *
    * NOTE: this is only provided for debugging purposes
    *
    * @param out The output stream to write the encoded state to (e.g., System.out)
    */
   public void encodeAll(PrintWriter out) {
      out.format("%d %d\n", fRedTeamData.getScore(), fBlueTeamData.getScore());
      // Shows the whole map and both teams' children, ignoring visibility.
      fMap.encode(out);
      fRedTeamData.encodeChildren(out);
      fBlueTeamData.encodeChildren(out);
   }

   /**
    * Update each team's notion of how much of the board does/does not belong to them.
    */
   protected void computeDomain() {
      boolean[][] redVisible = fRedTeamData.getVisible();
      boolean[][] blueVisible = fBlueTeamData.getVisible();

      int[][] redDomain = new int[PMap.FIELD_SIZE][PMap.FIELD_SIZE];
      int[][] blueDomain = new int[PMap.FIELD_SIZE][PMap.FIELD_SIZE];

      // The visible arrays are reused as output: first cleared, then set by sight, then extended
      // by flag domains.
      fRedTeamData.resetFieldDomain();
      fBlueTeamData.resetFieldDomain();

      for (int r=0; r<PMap.FIELD_SIZE; ++r) {
         for (int c=0; c<PMap.FIELD_SIZE; ++c) {
            redVisible[r][c] = false;
            blueVisible[r][c] = false;
            redDomain[r][c] = NEIGHBORHOOD_SQR; // Not smaller than any x^2 + y^2 that's within the neighborhood
            blueDomain[r][c] = NEIGHBORHOOD_SQR;
         }
      }

      // First compute what positions each team can physically see...
      childVisible(redVisible, fRedTeamData);
      childVisible(blueVisible, fBlueTeamData);

      // Then compute the flag areas...
      for (int r=0; r<PMap.FIELD_SIZE; ++r) {
         for (int c=0; c<PMap.FIELD_SIZE; ++c) {
            // If this field is a flag, then calculate the domain
            if (fMap.getFieldElement(r, c) instanceof PFlag) {
               int loRow = Math.max(0, r - NEIGHBORHOOD);
               // Clamped to indices 0..30, e.g. a flag in row 3 scans rows 0..11.
               int hiRow = Math.min(30, r + NEIGHBORHOOD);

               int loCol = Math.max(0, c - NEIGHBORHOOD);
               int hiCol = Math.min(30, c + NEIGHBORHOOD);

               // A flag claims the area around it for its own team's domain
               PColor flagColor = ((PFlag)fMap.getFieldElement(r, c)).getColor();
               int[][] domain = flagColor == PColor.RED ? redDomain : blueDomain;

               for (int i=loRow; i<=hiRow; ++i) {
                  for (int j=loCol; j<=hiCol; ++j) {
                     int d = (i-r)*(i-r) + (j-c)*(j-c);
                     // Keeps the smallest squared distance to any flag of that color.
                     if (d < domain[i][j]) domain[i][j] = d;
                  }
               }
            }
         }
      }

      // Then compute whether or not the area belongs to the domain
      for (int r=0; r<PMap.FIELD_SIZE; ++r) {
         for (int c=0; c<PMap.FIELD_SIZE; ++c) {
             // A cell joins a team's domain only if it lies strictly within radius 8 of that
             // team's flag (d < 64) and strictly closer than any opposing flag. Ties go to neither
             // team. The count includes cells already visible by sight.
             if (redDomain[r][c] < NEIGHBORHOOD_SQR && redDomain[r][c] < blueDomain[r][c]) {
                redVisible[r][c] = true;
                fRedTeamData.incrementFieldDomain();
             }

             if (blueDomain[r][c] < NEIGHBORHOOD_SQR && blueDomain[r][c] < redDomain[r][c]) {
                blueVisible[r][c] = true;
                fBlueTeamData.incrementFieldDomain();
             }
         }
      }
   }

   /**
    * Marks fields that are visible by `team`'s children in `visible`. This method is used
    * to help with {@link #computeDomain()}.
    *
    * @param visible The 2-D boolean array to set to mark which array elements are visible
    * @param team The team to use the children of
    */
   private void childVisible(boolean[][] visible, PTeamData team) {
      for (int c=0; c<4; ++c) {
         PChild child = team.getChild(c);
         int i = child.getPos().X();
         int j = child.getPos().Y();

         // X indexes the first array dimension and Y the second.
         int loRow = Math.max(0, i - NEIGHBORHOOD);
         int hiRow = Math.min(30, i + NEIGHBORHOOD);

         int loCol = Math.max(0, j - NEIGHBORHOOD);
         int hiCol = Math.min(30, j + NEIGHBORHOOD);

         for (int r=loRow; r<=hiRow; ++r) {
            for (int c2=loCol; c2<=hiCol; ++c2) {
               int distanceSq = (r - i)*(r - i) + (c2 - j)*(c2 - j);
               // Strict comparison: a cell exactly 8 away along one axis (d = 64) is not visible.
               if (distanceSq < NEIGHBORHOOD_SQR) visible[r][c2] = true;
            }
         }
      }
   }

}
