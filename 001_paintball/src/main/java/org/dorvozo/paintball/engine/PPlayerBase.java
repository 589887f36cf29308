package org.dorvozo.paintball.engine;

/**
 * Gives every view callback an empty body so subclasses override only the events they use.
 */
public abstract class PPlayerBase implements PPlayer
{
	/**
	 * The synchronized modifier is not inherited; an override is unsynchronized unless it declares
	 * it too.
	 */
	public synchronized void snapshot(int turn, PWorld world)
	{
		// do nothing
	}
	
	public void moveReport(int turn, PMove redMove, PMove blueMove)
	{
		// do nothing
	}
	
	@Override
	public void moveChild(int startTime, int endTime, int childIdx,
			PPoint start, PPoint end)
	{
		// do nothing
	}
	
	@Override
	public void movePaintball(int startTime, int endTime, PColor color,
			double startX, double startY, double endX, double endY)
	{
		// do nothing
	}


	@Override
	public void updateChild(int timestamp, int childIdx, PChild child)
	{
		// do nothing
	}


	@Override
	public void updateMap(int timestamp, PPoint changedPos,
			PFieldElement newElement)
	{
		// do nothing	
	}

	@Override
	public void paintballHit(int timestamp, PPaintball ball)
	{
		// do nothing		
	}

	@Override
	public void paintballSplatter(int hitTime, PPaintball ball,
			int childIdx, PChild child)
	{
		// do nothing		
	}

	@Override
	public void alert(int timestamp, int childIdx, String reason)
	{
		// do nothing	
	}

	@Override
	public void finalScore(String winner, int redScore, int redDomain,
			int blueScore, int blueDomain)
	{
		// do nothing
	}

	@Override
	public void startup()
	{
		// do nothing		
	}

	@Override
	public void shutdown()
	{
		// do nothing		
	}

	@Override
	public void finished()
	{
		// do nothing
	}
	
}
