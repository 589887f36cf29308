/*
 * Writes every simulation event as one text line to a trace file, beginning with a keyword and
 * followed by space-separated fields. The constructor opens the file and writes the engine version
 * first, and shutdown appends "end" and closes the file. Each event method flushes after writing,
 * so the file is complete up to the latest event while the run goes on. The first snapshot dumps
 * the whole encoded world, and later snapshots write only the time and both team scores. shutdown
 * must be the last call, because it closes the writer the other methods use.
 */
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
 * The PTracer writes the output of the simulation to a trace file.
 *
 */
public class PTracer implements PView {
  
  /**
   * Owned by this tracer from construction until shutdown closes it.
   */
  private PrintWriter    fTraceOut;         // Output to the file system
  /**
   * True until the first snapshot arrives, which selects the full world dump.
   */
  private boolean        fFirstSnapshot;    // Special handling for first snapshot
  
  /** Initialize the trace file
   * 
   * @param filename  Where to do the tracing
   * 
   * @throws IOException If the filesystem has an issue
   */
  public PTracer(String filename) throws IOException {
    // FileWriter truncates any existing file of that name.
    fTraceOut = new PrintWriter(new FileWriter(filename));
    // The version line comes before any event line in the file.
    fTraceOut.println(PSimulation.ENGINE_VERSION);
    fFirstSnapshot = true;
  }

  @Override
  public void snapshot( int timeStamp, PWorld world ) {
    if (fFirstSnapshot) {
      fFirstSnapshot = false;
      fTraceOut.println("snapshot");
      // The full encoding gives later "snap" lines and events a complete starting state.
      world.encodeAll(fTraceOut);
    } else {
      // For example, timeStamp 500 with a red score of 3 and a blue score of 1 writes "snap 500 3
      // 1".
      fTraceOut.format("snap %d %d %d\n", timeStamp,
          world.getTeamData(PColor.RED).getScore(),
          world.getTeamData(PColor.BLUE).getScore());
    }
    fTraceOut.flush();
  }

  @Override
  public void moveReport( int timestamp, PMove redMove, PMove blueMove ) {
    // The header line carries only the timestamp, and the red move encoding is always written
    // before the blue one.
    fTraceOut.format("moveReport %d\n",timestamp);
    redMove.encode(fTraceOut);
    blueMove.encode(fTraceOut);
    fTraceOut.flush();
  }
  @Override
  public void moveChild( int startTime, int endTime, int childIdx, PPoint start, PPoint end ) {
    // Fields run start time, end time, child index, then start x,y and end x,y.
    fTraceOut.format("moveChild %d %d %d %d %d %d %d\n",
        startTime, endTime, childIdx, start.X(), start.Y(), end.X(), end.Y());
    fTraceOut.flush();
  }

  @Override
  public void movePaintball( int startTime, int endTime, PColor color, double startX, double startY,
      double endX, double endY ) {
    // %f writes six decimals, so an x of 1.5 becomes "1.500000".
    fTraceOut.format("movePaintball %d %d %s %f %f %f %f\n", startTime, endTime, color.toString().toLowerCase(),
        startX, startY, endX, endY);
    fTraceOut.flush();
  }

  @Override
  public void updateChild( int timestamp, int childIndex, PChild child ) {
    // For example, a child that is standing and not defending writes 'S' then 'U', followed by its
    // held item encoding and its paintball count.
    fTraceOut.format( "updateChild %d %d %c %c %s %d\n",
        timestamp,
        childIndex,
        child.isStanding() ? 'S' : 'C',
        child.isDefending() ? 'D' : 'U',
        child.getHolding().getEncoding(),
        child.getPaintballs());
    fTraceOut.flush();
  }

  @Override
  public void updateMap(int timestamp, PPoint changedPos, PFieldElement newElement) {
    // Writes the cell position and the encoding of the element now occupying it.
    fTraceOut.format("updateMap %d %d %d %s\n", timestamp, changedPos.X(), changedPos.Y(), newElement.getEncoding());
    fTraceOut.flush();
  }

  @Override
  public void paintballHit( int timestamp, PPaintball ball ) {
    // Unlike a splatter, a hit line uses the ball's own position.
    fTraceOut.format("paintballHit %d %s %d %d\n", timestamp, ball.getColor().toString().toLowerCase(),
        ball.getPos().X(), ball.getPos().Y());
    fTraceOut.flush();
  }

  @Override
  public void paintballSplatter( int timestamp, PPaintball ball, int childIdx, PChild child) {
    // The colour is lowercased, and the coordinates are the hit child's, not the ball's.
    fTraceOut.format("paintballSplatter %d %s %d %d\n", timestamp, ball.getColor().toString().toLowerCase(),
        child.getPos().X(), child.getPos().Y());
    fTraceOut.flush();
  }

  @Override
  public synchronized void alert( int timestamp, int childIndex, String reason ) {
    // The reason is wrapped in double quotes, so an alert for child 2 at time 10 with reason
    // timeout writes: alert 10 2 "timeout".
    fTraceOut.format("alert %d %d \"%s\"\n", timestamp, childIndex, reason);
    fTraceOut.flush();
  }

  @Override
  public void finalScore(String winner, int redScore, int redDomain, int blueScore, int blueDomain) {
    // Writes the winner string as given, then red score, red domain, blue score and blue domain.
    fTraceOut.format("finalScore %s %d %d %d %d\n", winner, redScore, redDomain, blueScore, blueDomain);
    fTraceOut.flush();
  }

  @Override
  public void startup() {
    // Nothing to do
  }

  @Override
  public void shutdown() {
    // The "end" line is written before the file is closed.
    fTraceOut.println("end");
    fTraceOut.close();
  }

  @Override
  public void finished() {
    // Nothing to do
  }


}
