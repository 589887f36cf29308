/*
 * Base type for a child's per-turn action and the registry that turns player text into action
 * objects. The static block registers every class in sActionClasses by reading its static sName
 * and sHasArgs. parseAction reads a name, instantiates the matching class and lets it read its own
 * arguments. Subclasses set fActionType and may override flip to mirror positions and
 * executeAction to change the child and world.
 */
package org.dorvozo.paintball.engine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.dorvozo.paintball.utils.PLogger;

public abstract class PAction
{
  public enum PActions { IDLE, MOVE, PICKUP, LAUNCH, DEFEND, UNDEFEND, DROP, CROUCH, STAND, PLANT };

  private static class PActionDef
  {
    private String fName;
    private boolean fHasArgs;
    private Class<? extends PAction> fClass;

    PActionDef(String name, boolean hasArgs, Class<? extends PAction> clazz)
    {
      fName = name;
      fHasArgs = hasArgs;
      fClass = clazz;
    }

    public String getName() { return fName; }
    public boolean hasArgs() { return fHasArgs; }

    public PAction makeInstance()
    {
      try
      {
        return fClass.newInstance();
      }
      catch(Throwable t)
      {
        PLogger.getLogger().error("Problem loading action class for %s\n", getName());
        t.printStackTrace();
        throw new java.lang.InstantiationError("could not load class " + getName());
      }
    }
  }

  private static final Class[] sActionClasses = {
    PIdleAction.class,
    PMoveAction.class,
    PPickupAction.class,
    PLaunchAction.class,
    PDefendAction.class,
    PUndefendAction.class,
    PDropAction.class,
    PCrouchAction.class,
    PStandAction.class,
    PPlantAction.class,
  };

  /**
   * Initialized before the static block below because static initializers run in textual order,
   * and registerAction appends to this list.
   */
  private static List<PActionDef> sActionDefs = new ArrayList<>();
  static
  {
    for(Class c : sActionClasses)
    {
      registerAction(c);
    }
  }

  public abstract String getActionName();
  public abstract String toString();

  protected boolean fValidAction = true;
  protected String fInvalidReason;
  protected PActions fActionType;
  public boolean isValidAction() { return fValidAction; }
  public String getInvalidReason() { return fInvalidReason; }

  /**
   * Once an action is invalid, later calls change nothing, so the reason from the first failing
   * check is the one kept.
   */
  public void setValidity(boolean valid, String reason)
  {
    if (fValidAction)
    {
      fValidAction = valid;
      fInvalidReason = reason;
    }
  }

  public PActions getActionType()
  {
    return fActionType;
  }

  //For actions that take additional parameters
  public void parseArgs(Scanner in)
  {
    return;
  }

  /**
   * Default mirror: actions with no position data come back unchanged.
   */
  public PAction flip()
  {
    return this;
  }

  public void executeAction(PChild child, PWorld world)
  {
  }

  /**
   * Reads one action name, then its arguments if the definition takes any. An unknown name
   * resolves to the idle definition. Arguments of the wrong type, or too few, give the shared IDLE
   * instance.
   */
  public static PAction parseAction(Scanner in)
  {
    String actionName = in.next();
    PActionDef actionDef = matchAction(actionName);
    PAction action = actionDef.makeInstance();

    if (actionDef.hasArgs())
    {
      try {
        action.parseArgs(in);
      } catch (NoSuchElementException ex) {
        PLogger.getLogger().error("player did not provide expected type of input: %s", ex.getMessage());
        System.err.println("player did not provide expected type of input ");
        // The partly parsed instance is dropped, and the caller gets the one shared idle object.
        action = PIdleAction.IDLE;
      }
    }
    return action;
  }

  @SuppressWarnings("Duplicates")
  private static PActionDef matchAction(String actionName)
  {
    for(PActionDef def : sActionDefs) {
      if(def.getName().equals(actionName))
        return def;
    }
    PLogger.getLogger().error("did not recognize action %s\n", actionName);
    // Unknown names fall back to the idle definition, which PIdleAction registers.
    return matchAction("idle");
  }
  
  protected static void registerAction(Class<? extends PAction> clazz) {
    try {
      // getDeclaredField sees only fields declared on clazz itself, and get(null) reads a static
      // value, so each action class declares its own sName and sHasArgs.
      Field f = clazz.getDeclaredField("sName");
      String name = (String) f.get(null);

      f = clazz.getDeclaredField("sHasArgs");
      boolean hasArgs = f.getBoolean(null);

      sActionDefs.add(new PActionDef(name, hasArgs, clazz));
    }
    catch (NoSuchFieldException ex) {
      PLogger.getLogger().error("unable to find field for registration");
    }
    catch (IllegalAccessException ex) {
      PLogger.getLogger().error("unable to access the field");
    }
  }
}
