/*
 * High wall cell of height 7, encoded as "W"; having no state, it uses the shared default
 * duplicate.
 */
package org.dorvozo.paintball.engine;

public class PHighWall implements PFieldElement
{
  private static final int HIGH_WALL_HEIGHT = 7;

  @Override
  public int getHeight()
  {
    return HIGH_WALL_HEIGHT;
  }

  @Override
  public String getEncoding()
  {
    return "W";
  }

}
