/*
 * Steps a paintball along its path through the base interpolator, then sets its height: level for
 * the first half of the distance, then falling.
 */
package org.dorvozo.paintball.engine;

import org.dorvozo.paintball.utils.PUtils;

class PPaintballInterpolator extends PInterpolator
{
	private int fStartHeight;

	public PPaintballInterpolator(PPaintball paintball, int dist, int childIdx, PPoint start, PPoint dest, int initHeight)
	{
		super(paintball, dist, childIdx, start, dest);
		paintball.setHeight(initHeight);
		fStartHeight = initHeight;
	}
	
	@Override
	public void step()
	{
		super.step();
		
		if (isLive())
		{
			PPaintball p = (PPaintball)fEntity;
			
			// With dist 10 and start height 9, the height stays 9 until time 5, then drops; at
			// time 10 the drop is (10-5)*9/5 = 9 before zeroRound.
			if (fTime < fDist/2.0)
				p.setHeight(fStartHeight);
			else
			{
				p.setHeight(fStartHeight -
						PUtils.zeroRound(((fTime - fDist/2.0) * 9.0) / (fDist/2.0)));
			}
		}
	}
	
	public void retract()
	{
		super.retract();
	}

}
