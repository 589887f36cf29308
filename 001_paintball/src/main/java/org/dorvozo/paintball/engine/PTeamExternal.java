package org.dorvozo.paintball.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.dorvozo.paintball.utils.PConfig;
import org.dorvozo.paintball.utils.PLogger;

/**
 * An external (process-forked) implementation of PTeam
 */
public abstract class PTeamExternal extends PTeam implements Runnable {

   protected Process fProcess;
   private PMove fLastMove = null;
   private Boolean fFinished = false;
   private final boolean fSynchronous;
   private PWorld fLastWorld;
   private int fLastWorldTurn;
   // 0 = waiting for a world, 1 = processing a world, 2 = missed a move
   private int fState;

   protected PTeamExternal(PColor color, PPoint[] initChildren) {
      super(color, initChildren);

      fPlayerDied = false;
      fState = 0;

      // Tournament mode enforces wall-clock deadlines on moves. Otherwise waitForMove blocks until
      // the child answers.
      fSynchronous = !PConfig.getConfig().getConfigBoolean("tournament");
   }

   /**
    * Returns true iff, when waiting for a move, we should wait synchronously
    * (i.e., no wall-clock time expires, the simulation pauses permanently until we get a move.)
    *
    * This method does not need to be synchronized, although in theory it should be...
    *
    * @return True iff we wait forever for a move
    */
   public boolean isSynchronous() {
      return fSynchronous;
   }

   @Override
   public void run() {
      try {
         while (true) {
            PWorld newWorld;
            int newTurn;
            synchronized (this) {
               // Wait until we have a new world to publish or we have to shutdown
               while (fLastWorld == null && !fFinished) {
                  try {
                     // Interrupts are swallowed. The loop re-checks both conditions, so an early
                     // wakeup never starts processing without a world.
                     wait();
                  } catch (InterruptedException ex) {
                     // move along but ignore
                  }
               }
               // While the state is 1, snapshot drops incoming worlds instead of queueing them
               // behind the one being processed.
               fState = 1;

               // Get our state for processing
               newWorld = fLastWorld;
               newTurn = fLastWorldTurn;
               // The slot is cleared so each world is sent to the child at most once. The next one
               // must arrive through snapshot.
               fLastWorld = null;
            }

            // If we are finished, then notify the child process that the game is over
            if (fFinished) {
               // The line "-1" is the end-of-game marker for the child.
               fOutput.println("-1");
               fOutput.flush();
               break;
            }

            // Translate the world into a state, send it to the child, then wait for the move
            encodeState(newTurn, newWorld);
            fOutput.flush();
            // readMove blocks outside the monitor, so snapshot and waitForMove can still take the
            // lock while the child thinks.
            PMove newMove = readMove();

            // Signal to waiting threads that we have a new move for them
            synchronized (this) {
               fLastMove = newMove;
               this.notifyAll();
               // Only now are new worlds accepted again. This also clears state 2 left by a missed
               // move.
               fState = 0;
            }
         }
      } catch (Throwable t) {
         PLogger.getLogger().exception("Exception while processing player input: %s\n", t, t.getMessage());

         // Mark that the player died and notify anybody who is waiting for a Move
         fPlayerDied = true;
         synchronized (this) {
            this.notifyAll();
         }
      }
   }

   @Override
   public synchronized PMove waitForMove(int timestamp, long delay) {
      // Calculate time at which the poll expires
      long timesUp = System.currentTimeMillis() + delay;
      long currentTime;

      // Wait until we get notified of a move event or until the time runs out
      while (!fPlayerDied && fLastMove == null && ((currentTime = System.currentTimeMillis()) < timesUp || isSynchronous())) {
         long waitTime = timesUp - currentTime;
         // After the deadline, timesUp - currentTime can be zero or negative. wait(0) never times
         // out and a negative value throws, so synchronous mode polls every second instead.
         if (isSynchronous()) waitTime = 1000;

         try {
            wait(waitTime);
         } catch (InterruptedException ex) {
            // Just continue the loop
         }
      }

      // If we have a move, then return it
      if (fLastMove != null) {
         PMove newMove = fLastMove;
         // Each move is handed out exactly once.
         fLastMove = null;
         return newMove;
      }

      // Uh-oh, no move
      fState = 2;
      fMissedMoves.add(timestamp / PSimulation.TURN_INTERVAL);

      return new PMove();
   }

   /**
    * Starts a child process by looking up the command in the configuration
    * @param color The configuration key for the process
    */
   protected void startProcess(String color) throws IOException {
      // Lookup student
      // use a String[] to protect against command injection
      String[] args = (String[]) PConfig.getConfig().getConfigObject(color);

      // Start process
      ProcessBuilder pb = new ProcessBuilder(args);
      // Each array element reaches the program as one argument, and no shell parses it.
      fProcess = pb.start();

      // Set up interfaces
      fInput = new BufferedReader(new InputStreamReader(fProcess.getInputStream()));
      // Auto-flush covers println and format only, which is why flush is also called explicitly
      // after encodeState.
      fOutput = new PrintWriter(fProcess.getOutputStream(), true); // Auto-flush

      // Kick off thread
      Thread t = new Thread(this);
      // A daemon thread, so a child that never answers cannot keep the JVM alive.
      t.setDaemon(true);
      t.start();
   }

   @Override
   public void shutdown() {
      synchronized (this) {
         // run() sends the end marker on its next wake. If it is blocked in readMove, that happens
         // only after the child replies.
         fFinished = true;
         this.notifyAll();
      }
      // Logs the missed states and moves
      super.shutdown();
   }

   @Override
   public synchronized void snapshot(int timestamp, PWorld world) {
      // Integer division, e.g. timestamp 1250 gives turn 2.
      int turn = timestamp / PSimulation.TURN_INTERVAL;
      // A world that arrives while one is being processed (1) or after a missed move (2) is
      // recorded as dropped.
      if (fState != 0) {
         // drop this state
         fDroppedStates.add(turn);
      } else {
         // Kickoff the processing and wait...
         fLastWorld = world.duplicate();
         fLastWorldTurn = turn;
         this.notifyAll();
      }
   }
}
