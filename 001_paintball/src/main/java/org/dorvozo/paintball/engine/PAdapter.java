/*
 * Adapter item, named "adapter" for inventory lookups and encoded as "A" on the field.
 */
package org.dorvozo.paintball.engine;

public class PAdapter extends PItem
{
  private static final String sItemName = "adapter";

  @Override
  public String toString()
  {
    return sItemName;
  }

  @Override
  public String getEncoding()
  {
    return "A";
  }
}
