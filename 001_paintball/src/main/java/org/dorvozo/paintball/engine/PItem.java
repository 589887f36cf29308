/*
 * Base type for items that lie on the field or are held, and a factory that builds an item from
 * its text name. makeItem looks the name up in sItems and creates a fresh instance through its
 * no-argument constructor.
 */
package org.dorvozo.paintball.engine;

import org.dorvozo.paintball.utils.PLogger;

public abstract class PItem implements PFieldElement
{
  private static class PItemDef
  {
    private final String fName;
    private Class<? extends PItem> fClass;

    PItemDef(String name, Class<? extends PItem> clazz)
    {
      fName = name;
      fClass = clazz;
    }

    public String getName() { return fName; }

    public PItem makeInstance()
    {
      try
      {
        return fClass.newInstance();
      }
      catch(Throwable t)
      {
        PLogger.getLogger().error("Problem loading item class for %s\n", getName());
        t.printStackTrace();
        throw new java.lang.InstantiationError("could not load class " + getName());
      }
    }
  }

  private static final PItemDef[] sItems =
      {
          new PItemDef("adapter", PAdapter.class),
          new PItemDef("basiclauncher", PBasicLauncher.class),
          new PItemDef("paintballs", PPaintballs.class),
          new PItemDef("rapidlauncher", PRapidLauncher.class),
          new PItemDef("shield", PShield.class)
      };

  public static PItem makeItem(String itemName)
  {
    for (PItemDef def : sItems)
    {
      if (def.getName().equals(itemName))
      {
        try
        {
          return def.makeInstance();
        }
        catch(Throwable t)
        {
          PLogger.getLogger().error("Problem creating instance of item %s\n", itemName);
          t.printStackTrace();
        }
      }
    }

    // Reached for unknown names and when instantiation failed; callers then get null.
    PLogger.getLogger().error("Did not find item %s\n", itemName);

    return null;
  }

  @Override
  public int getHeight()
  {
    return 0;
  }

  @Override
  public String toString()
  {
    return "Item has no name!";
  }

  @Override
  public boolean equals(Object o) {
    // Equality by name, so any two instances of a class with a fixed toString are equal;
    // PInventory also uses these names as table keys.
    return this.toString().equals(o.toString());
  }
}
