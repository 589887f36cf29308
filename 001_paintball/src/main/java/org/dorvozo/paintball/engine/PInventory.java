/*
 * Lists the item combinations a child can hold, at most one launcher plus a shield, each with the
 * one-letter code PChild.encode prints, plus INVALID for disallowed combinations. Pickups and
 * drops are looked up in two tables built once in the static block. Each table is keyed by the
 * current inventory and then by the item's toString name.
 */
package org.dorvozo.paintball.engine;

import java.util.HashMap;
import java.util.Map;

public enum PInventory
{
  EMPTY("a"),
  ONE_BASIC_LAUNCHER("b"),
  ONE_SHIELD("c"),
  SHIELD_BASIC_LAUNCHER("d"),
  ONE_RAPID_LAUNCHER("e"),
  SHIELD_RAPID_LAUNCHER("f"),
  INVALID("z");

  private final String fEncoding;
  PInventory(String encoding)
  {
    fEncoding = encoding;
  }

  public String getEncoding()
  {
    return fEncoding;
  }

  public boolean isHolding(PItem item)
  {
    // Checks by class; an adapter is never reported as held, since picking one up maps to a
    // rapid-launcher state.
    if(item instanceof PBasicLauncher)
      return hasBasicLauncher();
    else if(item instanceof PRapidLauncher)
      return hasRapidLauncher();
    else if(item instanceof PShield)
      return hasShield();
    else //Adapter and invalidItems
      return false;
  }

  /**
   * Excludes only EMPTY and ONE_SHIELD, so INVALID also answers true.
   */
  public boolean hasAnyLauncher()
  {
    return (this != EMPTY) && (this != ONE_SHIELD);
  }

  public boolean hasShield()
  {
  return (this == ONE_SHIELD) || (this == SHIELD_BASIC_LAUNCHER) || (this == SHIELD_RAPID_LAUNCHER);
  }

  public boolean hasBasicLauncher()
  {
    return (this == ONE_BASIC_LAUNCHER) || (this == SHIELD_BASIC_LAUNCHER);
  }

  public boolean hasRapidLauncher()
  {
    return (this == ONE_RAPID_LAUNCHER) || (this == SHIELD_RAPID_LAUNCHER);
  }

  /**
   * INVALID has no case and falls through to the final return of 0.
   */
  public int getNumBasicLaunchers()
  {
    switch (this)
    {
      case ONE_BASIC_LAUNCHER:
      case SHIELD_BASIC_LAUNCHER:
        return 1;
      case EMPTY:
      case ONE_SHIELD:
      case ONE_RAPID_LAUNCHER:
      case SHIELD_RAPID_LAUNCHER:
        return 0;
    }
    return 0;
  }

  public int getNumRapidLaunchers()
  {
    switch (this)
    {
      case ONE_RAPID_LAUNCHER:
      case SHIELD_RAPID_LAUNCHER:
        return 1;
      case EMPTY:
      case ONE_SHIELD:
      case ONE_BASIC_LAUNCHER:
      case SHIELD_BASIC_LAUNCHER:
        return 0;
    }
    return 0;
  }

  public boolean isInvalid()
  {
    return this == INVALID;
  }

  private static Map<PInventory, Map<String,PInventory>> sDropChanges = new HashMap<>();
  private static Map<PInventory, Map<String,PInventory>> sPickupChanges = new HashMap<>();

  static
  {
    Map<String, PInventory> dropMap;

    // Drop table: each state lists only the items it holds, e.g. dropping the shield from
    // SHIELD_BASIC_LAUNCHER leaves ONE_BASIC_LAUNCHER.
    dropMap = new HashMap<>();
    dropMap.put("basiclauncher", EMPTY);
    sDropChanges.put(ONE_BASIC_LAUNCHER, dropMap);

    dropMap = new HashMap<>();
    dropMap.put("shield", EMPTY);
    sDropChanges.put(ONE_SHIELD, dropMap);

    dropMap = new HashMap<>();
    dropMap.put("basiclauncher", ONE_SHIELD);
    dropMap.put("shield", ONE_BASIC_LAUNCHER);
    sDropChanges.put(SHIELD_BASIC_LAUNCHER, dropMap);

    dropMap = new HashMap<>();
    dropMap.put("rapidlauncher", EMPTY);
    sDropChanges.put(ONE_RAPID_LAUNCHER, dropMap);

    dropMap = new HashMap<>();
    dropMap.put("rapidlauncher", ONE_SHIELD);
    dropMap.put("shield", ONE_RAPID_LAUNCHER);
    sDropChanges.put(SHIELD_RAPID_LAUNCHER, dropMap);

    Map<String, PInventory> addMap;

    // Pickup table: a second launcher or shield yields INVALID, and an adapter turns a basic
    // launcher into a rapid one, e.g. ONE_BASIC_LAUNCHER plus adapter gives ONE_RAPID_LAUNCHER.
    addMap = new HashMap<>();
    addMap.put("adapter", INVALID);
    addMap.put("shield", ONE_SHIELD);
    addMap.put("basiclauncher", ONE_BASIC_LAUNCHER);
    addMap.put("rapidlauncher", ONE_RAPID_LAUNCHER);
    sPickupChanges.put(EMPTY, addMap);

    addMap = new HashMap<>();
    addMap.put("adapter", ONE_RAPID_LAUNCHER);
    addMap.put("shield", SHIELD_BASIC_LAUNCHER);
    addMap.put("basiclauncher", INVALID);
    addMap.put("rapidlauncher", INVALID);
    sPickupChanges.put(ONE_BASIC_LAUNCHER, addMap);

    addMap = new HashMap<>();
    addMap.put("adapter", INVALID);
    addMap.put("shield", INVALID);
    addMap.put("basiclauncher", SHIELD_BASIC_LAUNCHER);
    addMap.put("rapidlauncher", SHIELD_RAPID_LAUNCHER);
    sPickupChanges.put(ONE_SHIELD, addMap);

    addMap = new HashMap<>();
    addMap.put("adapter", SHIELD_RAPID_LAUNCHER);
    addMap.put("shield", INVALID);
    addMap.put("basiclauncher", INVALID);
    addMap.put("rapidlauncher", INVALID);
    sPickupChanges.put(SHIELD_BASIC_LAUNCHER, addMap);

    addMap = new HashMap<>();
    addMap.put("adapter", INVALID);
    addMap.put("shield", SHIELD_RAPID_LAUNCHER);
    addMap.put("basiclauncher", INVALID);
    addMap.put("rapidlauncher", INVALID);
    sPickupChanges.put(ONE_RAPID_LAUNCHER, addMap);

    addMap = new HashMap<>();
    addMap.put("adapter", INVALID);
    addMap.put("shield", INVALID);
    addMap.put("basiclauncher", INVALID);
    addMap.put("rapidlauncher", INVALID);
    sPickupChanges.put(SHIELD_RAPID_LAUNCHER, addMap);
  }

  public static PInventory afterDrop(PInventory current, PItem item)
  {
    // EMPTY and INVALID have no drop table, so current must be one of the other five; an item name
    // not in the table, such as paintballs, gives null.
    Map<String,PInventory> dropMap = sDropChanges.get(current);
    return dropMap.get(item.toString());
  }

  public static PInventory afterPickup(PInventory current, PItem item)
  {
    // INVALID has no pickup table; for the others, a name outside the four listed, such as
    // paintballs, gives null, and an INVALID result means the pickup is not allowed.
    Map<String,PInventory> addMap = sPickupChanges.get(current);
    return addMap.get(item.toString());
  }
}
