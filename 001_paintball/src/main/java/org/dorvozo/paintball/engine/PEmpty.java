/*
 * Empty field cell with height 0, encoded as ".".
 */
package org.dorvozo.paintball.engine;

public class PEmpty implements PFieldElement
{
  @Override
  public int getHeight()
  {
    return 0;
  }

  @Override
  public String getEncoding()
  {
    return ".";
  }
}
