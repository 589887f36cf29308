package org.dorvozo.paintball.engine;

import org.dorvozo.paintball.utils.PConfig;
import org.dorvozo.paintball.utils.PLogger;

/**
 * Main class for the paintball simulation.
 */
public class PaintballMain {
   public static void main(String[] args) {
      // Return status returned to the shell
      int exitStatus = -1;

      // Runs the simulation engine
      try {
         try {
            if (!PConfig.init(args)) {
               System.err.println("Unable to initialize the system due to previous errors.");
               // Exits before any team or process is created.
               System.exit(-1);
            }

            PLogger.getLogger().dumpArgs(args);

            // Instantiates either an internal or an external team, depending on the configuration
            PTeam redTeam;
            if (PConfig.getConfig().getConfigBoolean("red-internal")) {
               redTeam = new PTeamInternal(PColor.RED);
            } else {
               redTeam = new PRedTeam();
            }

            PTeam blueTeam;
            if (PConfig.getConfig().getConfigBoolean("blue-internal")) {
               blueTeam = new PTeamInternal(PColor.BLUE);
            } else {
               blueTeam = new PBlueTeam();
            }

            // Create the simulation
            PSimulation sim = new PSimulation(redTeam, blueTeam);

            // If we should publish, then do so
            if (PConfig.getConfig().isConfigured("publishResults")) {
               // Loaded by name, so the publisher class is needed only when publishResults is set.
               // A missing class reaches the ClassNotFoundException handler below, and newInstance
               // needs a public no-argument constructor.
               Class<? extends PView> publisherClass = (Class<? extends PView>) Class.forName("org.dorvozo.paintball.publish.PPublishResults");
               PView publisher = publisherClass.newInstance();
               sim.addViewer(publisher);
               PLogger.getLogger().info("Configured to publish results to db");
            }

            // Start the simulation and keep track of its execution time
            PLogger.getLogger().debug("starting simulation");
            long startTime = System.currentTimeMillis();
            // Blocks until the game ends.
            sim.run();
            long endTime = System.currentTimeMillis();
            PLogger.getLogger().debug("ending simulation");

            // Write a message describing its execution time
            if (PLogger.getLogger().isLogging())
               PLogger.getLogger().info("Simulation completed in %dms.", endTime - startTime);

            // The simulation completed successfully
            exitStatus = 0;

         } catch (IllegalStateException ex) {
            PLogger.getLogger().exception("Simulation could not start due to %s", ex, ex.getMessage());

         } catch (IllegalArgumentException ex) {
            PLogger.getLogger().exception("Invalid command-line arguments: %s", ex, ex.getMessage());

         } catch (ClassNotFoundException ex) {
            PLogger.getLogger().exception("Unable to load publisher class: %s", ex, ex.getMessage());
         }

         // Any other exception
         catch (Throwable t) {
            PLogger.getLogger().exception("Unhandled exception", t);
         }

      } finally {
         // Runs on every path that reaches here, including after a caught exception, before the
         // explicit exit.
         PLogger.getLogger().close();
      }

      // System.exit ends the JVM even if other threads are still running.
      System.exit(exitStatus);
   }
}
