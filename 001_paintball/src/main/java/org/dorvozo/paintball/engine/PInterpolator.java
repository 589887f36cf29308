/*
 * Moves one entity in a straight line from a start toward a destination, over a given distance
 * counted in time steps. The position at time t is the start plus the start-to-destination vector
 * times t over the distance, with each axis rounded by PUtils.zeroRound. compareTo orders
 * interpolators by their progress after the next step.
 */
package org.dorvozo.paintball.engine;

import com.sun.istack.NotNull;

import org.dorvozo.paintball.utils.PUtils;

public class PInterpolator implements Comparable<PInterpolator>
{
  protected int fTime;
  protected final double fDist;

  //the start position for this interpolator
  private final PPoint fStart;
  private PPoint fVector;

  protected final PMovable fEntity;

  private final int fChildIdx;
  private boolean fLive;

  private static PPoint diff(PPoint p1, PPoint p2)
  {
    return new PPoint(p1.X() - p2.X(), p1.Y() - p2.Y());
  }

  public PInterpolator(PMovable entity, int dist, int childIdx, PPoint start, PPoint dest)
  {
    fEntity = entity;
    fDist = dist;
    fChildIdx = childIdx;
    fStart = start;
    fVector = diff(dest, start);
    fTime = 0;
    fLive = true;
  }

  public PMovable getEntity()
  {
    return fEntity;
  }

  public PPoint getStart()
  {
    return fStart;
  }

  public PPoint getVector()
  {
    return fVector;
  }

  public double getDist()
  {
    return fDist;
  }

  public int getTime()
  {
    return fTime;
  }

  public boolean isLive()
  {
    return fLive;
  }

  public void setLiveness(boolean live)
  {
    fLive = live;
  }

  public int getChildIdx()
  {
    return fChildIdx;
  }

  public boolean isBeforeHalfway()
  {
      // E.g. with distance 5, times 0 to 2 count as before halfway (2 ≤ 2.5), while time 3 does
      // not.
      return fTime <= fDist / 2.0;
  }

  public void step()
  {
    // Time advances even when not live, but only a live interpolator moves its entity.
    fTime++;
    if (fLive)
      fEntity.setPos(computeRemainingVector());
  }

  public void retract()
  {
    fTime--;
    // Steps back one unit and repositions even when not live.
    fEntity.setPos(computeRemainingVector(fTime));
  }

  //computeRemainingVector for current time
  public PPoint computeRemainingVector()
  {
    // E.g. start (0,0), destination (3,6), distance 3: at time 1 the position is (1,2).
    return new PPoint(fStart.X() + PUtils.zeroRound(fTime * fVector.X() / fDist),
              fStart.Y() + PUtils.zeroRound(fTime * fVector.Y() / fDist));
  }

  //computeRemainingVector for time t, which can be later or earlier than current
  public PPoint computeRemainingVector(int time)
  {
    return new PPoint(fStart.X() + PUtils.zeroRound(time * fVector.X() / fDist),
              fStart.Y() + PUtils.zeroRound(time * fVector.Y() / fDist));
  }

  /*
       orders interpolators by the fraction of their distance
       covered after the next step, (time + 1) / dist,
       cross-multiplied to avoid division
         */
  @Override
  public int compareTo(@NotNull PInterpolator i)
  {
    if((fTime + 1) * i.fDist < (i.fTime + 1) * fDist)
      return -1;
    else if((fTime + 1) * i.fDist > (i.fTime + 1) * fDist)
      return 1;
    else
      return 0;
  }

  public int getInboundDirection(PPoint ballPos)
  {
    // The eight sign combinations of dx and dy map to 0 through 7; a point equal to the start has
    // dx and dy of 0 and gives 6.
    int dx = ballPos.X() - fStart.X();
    int dy = ballPos.Y() - fStart.Y();

    if(dx < 0)
    {
      if(dy < 0)
        return 3;
      else if(dy > 0)
        return 5;
      else
        return 4;
    }
    else if(dx > 0)
    {
      if(dy < 0)
        return 1;
      else if(dy > 0)
        return 7;
      else
        return 0;
    }
    else
    {
      if(dy < 0)
        return 2;
      else
        return 6;
    }
  }
}
