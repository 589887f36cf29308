/*
 * Two team colors; flip swaps RED and BLUE when mirroring.
 */
package org.dorvozo.paintball.engine;

public enum PColor
{
  RED,
  BLUE;

  public PColor flip()
  {
    return this==RED ? BLUE : RED;
  }
}
