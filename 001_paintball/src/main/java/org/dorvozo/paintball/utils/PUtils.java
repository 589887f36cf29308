package org.dorvozo.paintball.utils;

import org.dorvozo.paintball.engine.PPoint;

/**
 * Utility methods for doing lots of different things that
 * don't easily fit somewhere else.
 *
 */
public final class PUtils {

  /** Transform points in an array from a Red to a Blue
   *  coordinate system and vice-versa.
   * 
   * @param points Array to convert
   * @return New array with the converted points
   */
  public static PPoint[] flipPoints(PPoint points[]) {
    // Returns a new array and leaves the input array untouched. A null element throws
    // NullPointerException.
    PPoint[] flipped = new PPoint[points.length];
    for (int i=0; i < points.length; ++i)
      flipped[i] = points[i].flip();
    return flipped;
  }

  /** Round a double to the nearest integer.
   * 
   * This is like Math.round(), but rounds negative values symmetrically
   * to positive ones, so halves are always rounded away from zero.
   * As an example, zeroRound(-1.5) is -2 whereas Math.round(-1.5) is -1.
   * 
   * @param d Value to round
   * @return The resulting integer.
   */
  public static int zeroRound(double d) {
    // Negative values are rounded as positives and negated, so -2.5 gives -3 where Math.round
    // gives -2. The long from Math.round is cast to int, so results outside the int range do not
    // survive.
    if (d < 0.0)
      return -(int)Math.round( -d );
    else
      return (int) Math.round( d );
    
  }
  

}
