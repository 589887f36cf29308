/*
 * Team flag cell of height 7, encoded R for red and B for blue; flipColors returns a new flag of
 * the other color.
 */
package org.dorvozo.paintball.engine;

public class PFlag implements PFieldElement
{
  private static int FLAG_HEIGHT = 7;

  private PColor fColor;
  public PFlag(PColor color)
  {
    fColor = color;
  }

  public PColor getColor()
  {
    return fColor;
  }

  @Override
  public int getHeight()
  {
    return FLAG_HEIGHT;
  }

  @Override
  public String getEncoding()
  {
    if(fColor == PColor.RED)
    {
      return "R";
    }
    else
    {
      return "B";
    }
  }

  public PFlag flipColors()
  {
    return new PFlag(this.getColor().flip());
  }
}
