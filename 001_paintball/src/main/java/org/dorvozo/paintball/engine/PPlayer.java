package org.dorvozo.paintball.engine;

/**
 * A view that can also be asked for one move per turn, within a timeout.
 */
public interface PPlayer extends PView
{
	/**
	 * Waits for a move from this player.
	 * @param turn Turn number for move request.
	 * @param timeout Timeout, in milliseconds, to wait for move response
	 * @return The designated move
	 */
	PMove waitForMove(int turn, long timeout);
}
