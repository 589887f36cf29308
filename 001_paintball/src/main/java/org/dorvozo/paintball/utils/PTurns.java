package org.dorvozo.paintball.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.dorvozo.paintball.engine.PChild;
import org.dorvozo.paintball.engine.PColor;
import org.dorvozo.paintball.engine.PFieldElement;
import org.dorvozo.paintball.engine.PMove;
import org.dorvozo.paintball.engine.PPaintball;
import org.dorvozo.paintball.engine.PPoint;
import org.dorvozo.paintball.engine.PSimulation;
import org.dorvozo.paintball.engine.PView;
import org.dorvozo.paintball.engine.PWorld;

/**
 * The PTurns writes the data to a turn file.  A turn file is
 * an alternative format from the trace file that is designed
 * to be compact and not as human readable.
 *
 */
public class PTurns implements PView {
  
  /**
   * Only snapshot, moveReport and shutdown write to the file; every other event is left out of
   * this format.
   */
  private PrintWriter    fTurnOut;       // The output file for the turns output
  
  /** Initialize the turn file
   * 
   * @param filename  Where to do the tracing
   * 
   * @throws IOException If the filesystem has an issue
   */
  public PTurns(String filename) throws IOException {
    fTurnOut = new PrintWriter(new FileWriter(filename));
  }
  
  @Override
  public void snapshot( int timeStamp, PWorld world ) {
    // timeStamp / TURN_INTERVAL is integer division, so it truncates before Math.round sees it.
    // For example, 1750 gives 3, not 4.
    fTurnOut.format( "%d\n", Math.round( timeStamp / PSimulation.TURN_INTERVAL ) );
    world.encodeAll( fTurnOut );
    fTurnOut.flush();
  }
  
  @Override
  public void moveReport( int timestamp, PMove redMove, PMove blueMove ) {
    // Red then blue on one line, then a line break ends the turn.
    redMove.encode( fTurnOut );
    blueMove.encode( fTurnOut );
    fTurnOut.println();
    fTurnOut.flush();
  }

  @Override
  public void moveChild( int startTime, int endTime, int childIdx, PPoint start, PPoint end ) {
    // No action, just ignore
    
  }

  @Override
  public void movePaintball( int startTime, int endTime, PColor color, double startX, double startY,
      double endX, double endY ) {
    // No action, just ignore
    
  }

  @Override
  public void updateChild( int timestamp, int childIdx, PChild child ) {
    // No action, just ignore
    
  }

  @Override
  public void updateMap( int timestamp, PPoint changedPos, PFieldElement newElement ) {
    // No action, just ignore
    
  }

  @Override
  public void paintballHit( int timestamp, PPaintball ball ) {
    // No action, just ignore
    
  }

  @Override
  public void paintballSplatter( int hitTime, PPaintball ball, int childIdx, PChild child ) {
    // No action, just ignore
    
  }

  @Override
  public void alert( int timestamp, int childIdx, String reason ) {
    // No action, just ignore
    
  }

  @Override
  public void finalScore( String winner, int redScore, int redDomain, int blueScore, int blueDomain ) {
    // No action, just ignore
    
  }

  @Override
  public void startup() {
    // No action, just ignore
    
  }

  @Override
  public void shutdown() {
    // The closing record is two moves from the no-argument PMove constructor followed by "-1";
    // close() flushes it.
    PMove m = new PMove();
    m.encode( fTurnOut );
    m.encode( fTurnOut );
    fTurnOut.println( "-1" );
    fTurnOut.close();
    
  }

  @Override
  public void finished() {
    // No action, just ignore
    
  }

}
