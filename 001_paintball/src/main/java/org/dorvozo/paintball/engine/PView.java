package org.dorvozo.paintball.engine;

/**
 * Interface describing the public "view" of the simulation to other components, such as a viewer
 * or a publisher.
 */
public interface PView {

   /**
    * Called after every tick
    *
    * @param timestamp The timestamp of the tick
    * @param world The world before the tick (i.e., PSimulation's state)
    */
   void snapshot(int timestamp, PWorld world);


   /**
    * Called after every move
    *
    * @param moveTime Timestamp of the state where the move started
    * @param redMove The red team's move
    * @param blueMove The blue team's move
    */
   void moveReport(int moveTime, PMove redMove, PMove blueMove);


   /**
    * Called every time a child successfully moves
    *
    * @param moveTime Timestamp of the state where the move started
    * @param teamIndex 0 for red, 1 for blue
    * @param childIndex Child index [0, 3]
    * @param src Child's position before the move
    * @param dest Child's intended position
    */
   void moveChild(int moveTime, int teamIndex, int childIndex, PPoint src, PPoint dest);


   /**
    * Called every time a paintball moves
    *
    * @param moveTime Timestamp of the state where the move started
    * @param ballId ID of the paintball that moved
    * @param color Color of the paintball that moved
    * @param x0 Starting x position
    * @param y0 Starting y position
    * @param x1 Ending x position
    * @param y1 Ending y position
    */
   void movePaintball(int moveTime, int ballId, PColor color, double x0, double y0, double x1, double y1);


   /**
    * Called every time a child's state changes
    *
    * @param changeTime Timestamp of the state where the change occurred
    * @param team 0 for red, 1 for blue
    * @param child The child with updated state
    */
   void updateChild(int changeTime, int team, PChild child);


   /**
    * Called every time the state of a location in the map changes
    *
    * @param changeTime Timestamp of the state where the change occurred
    * @param position Location that changed
    * @param newState New FieldElement or null if the location should be blank
    */
   void updateMap(int changeTime, PPoint position, PFieldElement newState);


   /**
    * Called upon every paintball hit
    *
    * @param hitTime Timestamp of the state where the hit occurred
    * @param ball The paintball that hit a warehouse or a tree
    */
   void paintballHit(int hitTime, PPaintball ball);


   /**
    * Called upon every paintball splatter
    *
    * @param hitTime Timestamp of the state where the splatter occurred
    * @param ball The paintball that just splattered a child
    * @param child Index of child that was splattered
    * @param splatterState The child's state
    */
   void paintballSplatter(int hitTime, PPaintball ball, int child, PChild splatterState);


   /**
    * Called to describe an unusual circumstance that has no outlet...
    *
    * @param alertTime Timestamp of the state where the alert occurred
    * @param team 0 for red, 1 for blue, -1 for unknown/global
    * @param status Description of the alert
    */
   void alert(int alertTime, int team, String status);


   /**
    * Called after the simulation ends.
    * Gives the final score and the amount of time each child controlled the flag (in timestamps)
    *
    * @param status Description of the status/reason why the game ended
    * @param redScore The score of the red team
    * @param blueScore The score of the blue team
    * @param redFlagTime Number of timestamps red children held the blue flag
    * @param blueFlagTime Number of timestamps blue children held the red flag
    */
   void finalScore(String status, int redScore, int blueScore, int redFlagTime, int blueFlagTime);


   /**
    * Called to indicate that the startup of the viewer/publisher should occur
    */
   void startup();


   /**
    * Called to indicate that the shutdown of the viewer/publisher should occur
    */
   void shutdown();


   /**
    * Called to indicate that all previously-published events are all finished/completed
    */
   void finished();

}
