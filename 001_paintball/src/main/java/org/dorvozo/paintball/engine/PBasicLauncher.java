/*
 * Basic launcher item; its name "basiclauncher" keys inventory transitions, and it is encoded as
 * "L".
 */
package org.dorvozo.paintball.engine;

public class PBasicLauncher extends PItem
{
  private static final String sItemName = "basiclauncher";

  @Override
  public String toString()
  {
    return sItemName;
  }

  @Override
  public String getEncoding()
  {
    return "L";
  }
}
