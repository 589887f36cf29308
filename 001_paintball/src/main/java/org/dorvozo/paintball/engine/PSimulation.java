/*
 * Runs one paintball match between a red and a blue team on a square field loaded from the
 * configured map file, reporting every change to the registered PView objects. run() brings up the
 * views and both teams and then calls doTurn() a fixed number of times. Each turn gathers one
 * action per child from each team, validates it, and resolves it in a fixed order of phases:
 * drops, pickups, postures, flag plants, then movement and launches. The phases share the map, the
 * two PTeamData objects and the clock fTime, and they report to views through the helper methods
 * near the end. After the last turn, end-game bonuses are added and a winner is chosen, with field
 * domain score as the tie-break.
 */
package org.dorvozo.paintball.engine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dorvozo.paintball.utils.PConfig;
import org.dorvozo.paintball.utils.PLogger;
import org.dorvozo.paintball.utils.PTracer;
import org.dorvozo.paintball.utils.PTurns;

/**
 * The paintball simulation. run() starts the game,
 * executes game turns and updates any subscribed PViews.
 */
public class PSimulation extends PWorld {
	
	/**
	 * Children per team. Throughout the class a child is addressed as c + p * NUM_CHILDREN, with p
	 * = 0 for red and 1 for blue, so red children are 0 to 3 and blue children are 4 to 7.
	 */
	public static final int NUM_CHILDREN = 4;

    public static final int NUM_TURNS = 150;

    /**
     * These movement limits are compared with the squared distance in processPlayerMove, not the
     * straight distance. A running child may reach (3,0) or (2,2) because 9 and 8 are at most 9,
     * but not (3,1), since 10 is more than 9.
     */
    public static final int MAX_RUN_DISTANCE = 9;
    public static final int MAX_DEFEND_DISTANCE = 4;
    public static final int MAX_CRAWL_DISTANCE = 1;
    public static final int MAX_LAUNCH_DISTANCE = 24;
    /**
     * Precomputed so that launch ranges can be checked against squaredDist without taking a square
     * root.
     */
    public static final int MAX_LAUNCH_DISTANCE_SQ = MAX_LAUNCH_DISTANCE*MAX_LAUNCH_DISTANCE;

    public static final int MAX_PAINTBALLS = 100;
    /**
     * A hit child's paintball count is reduced by this amount and floored at zero, so a child
     * holding 3 ends with 0.
     */
    public static final int DROPPED_PAINTBALLS_ON_HIT = 5; // How many paintballs are lost when hit by a paintball

    /**
     * Offsets added to fTime when a phase reports an update or a cancellation, which spreads the
     * reported events within a turn's TURN_INTERVAL.
     */
    public static final int DROP_DELAY = 0;
    public static final int PICKUP_DELAY = 50;
    public static final int STAND_DELAY = 100;
    public static final int CROUCH_DELAY = 100;
    public static final int DEFEND_DELAY = 100;
    public static final int UNDEFEND_DELAY = 100;
    public static final int PLANT_DELAY = 100;
    public static final int LAUNCH_DELAY = 100;
    public static final int MOVE_DELAY = 100;

    /**
     * fTime advances by this amount at the end of every turn, and cancelAction turns a timestamp
     * back into a turn number by dividing by it.
     */
    public static final int TURN_INTERVAL = 500;
    /**
     * Passed to waitForMove only for turn 0, which gives each team a longer wait on the first
     * turn.
     */
    public static final int FIRST_TURN_INTERVAL = 1000;
    /**
     * Time span over which moves and paintball flights are reported, beginning MOVE_DELAY after
     * the start of the turn. A step t of a path of length d is reported from fTime + 100 +
     * (t-1)*400/d to fTime + 100 + t*400/d.
     */
    public static final int MOVE_INTERVAL = TURN_INTERVAL - MOVE_DELAY;

    public static final int PAINTBALLS_TO_PLANT = 25;

    /**
     * Paintballs start their flight at STANDING_HEIGHT, and a ball hits a child only when the
     * ball's height is no greater than the child's height.
     */
    public static final int STANDING_HEIGHT = 9;
    public static final int CROUCHING_HEIGHT = 3;

    public static final int SCORE_BURST_BALL = 30;			// Points per direct hit before the ball is halfway
    public static final int SCORE_NOBURST_BALL = 20;		// Points per direct hit after the ball is halfway
    public static final int SCORE_SPLATTERED = 16;			// Points for splattering an opposing child
    public static final int SCORE_FRIENDLY_FIRE = -11;		// negative points per same color child hit
    public static final int SCORE_DEFENSE = 17;				// Points successfully defending
    public static final int SCORE_FLAG = 12;				// Points for successfully planting a flag
    public static final int SCORE_CLEAN_ROUNDS = 30;		// Points for NUM_CLEAN_FOR_SCORE rounds with no hits
    public static final double SCORE_PAINTBALLS = 0.5;		// Points per paintball held at end game
    public static final int SCORE_SHIELD = 6;				// Points per shield held at end game
    public static final int SCORE_RAPID_LAUNCHERS = 10;		// Points per rapid launcher held at end game

    /**
     * trackCleanRounds awards SCORE_CLEAN_ROUNDS once a team's count of clean rounds reaches this
     * value.
     */
    public static final int NUM_CLEAN_FOR_SCORE = 50;

    public static final int ENGINE_VERSION = 3;
    
    //
    // The following tables are indexed as [dx + 1][dy + 1] relative to the obstacle
    //
    private static final boolean [][] sFromNorth = new boolean[][]	{{true,false,true}, 
                                                                        {true,false,true}, 
                                                                        {false,false,false}};
    private static final boolean [][] sFromEast = new boolean[][]	{{false,true,true}, 
                                                                         {false,false,false}, 
                                                                         {false,true,true}};
    private static final boolean [][] sFromSouth = new boolean[][]	{{false,false,false}, 
                                                                         {true,false,true}, 
                                                                         {true,false,true}};
    private static final boolean [][] sFromWest = new boolean[][]	{{true,true,false}, 
                                                                         {false,false,false}, 
                                                                         {true,true,false}};
    private static final boolean [][] sFromNE = new boolean[][]		{{true,true,false}, 
                                                                         {false,false,true}, 
                                                                         {false,false,true}};
    private static final boolean [][] sFromSE = new boolean[][]		{{false,false,true}, 
                                                                         {false,false,true}, 
                                                                         {true,true,false}};
    private static final boolean [][] sFromSW = new boolean[][]		{{true,false,false}, 
                                                                         {true,false,false}, 
                                                                         {false,true,true}};
    private static final boolean [][] sFromNW = new boolean[][]		{{false,true,true}, 
                                                                         {true,false,false}, 
                                                                         {true,false,false}};
    /**
     * Tables for the splatter area around an obstacle, in the order N, NE, E, SE, S, SW, W, NW, so
     * that the inbound direction from the interpolator is used directly as the index. Index 1 is
     * NE, 3 is SE, 5 is SW and 7 is NW, which are the diagonal cases handled in inHitArea.
     */
    private static final boolean [][][] sCompass = new boolean[][][] {sFromNorth, sFromNE, sFromEast, sFromSE, sFromSouth, sFromSW, sFromWest, sFromNW};

    /**
     * Every event is broadcast to each entry in this list, in insertion order. The constructor
     * adds the trace and turns writers before any viewer added through addViewer.
     */
    private List<PView> fViews;
    private PLogger fLogger;
    private PConfig fConfig;
    /**
     * Simulation clock. It is 0 before the first turn, grows by TURN_INTERVAL per turn, and is the
     * base for every timestamp sent to views.
     */
    private int fTime;
    
    private PTeam fRedTeam;
    private PTeam fBlueTeam;


    /**
     * Setup happens in a fixed order: the team data is taken from the teams, the optional trace
     * and turns writers are opened, and then the map is read. An IOException while opening a
     * writer becomes an IllegalStateException. A bad map file throws IllegalStateException from
     * readMapfile directly.
     */
    public PSimulation (PTeam redTeam, PTeam blueTeam) throws IllegalStateException {
        fRedTeam = redTeam;
        fBlueTeam = blueTeam;
        fLogger = PLogger.getLogger();
        fConfig = PConfig.getConfig();
        fViews = new ArrayList<PView>();
        fTime = 0;

        // fRedTeamData, fBlueTeamData and fMap are inherited fields that this constructor fills
        // in.
        fRedTeamData = redTeam.getData();
        fBlueTeamData = blueTeam.getData();

        // The "trace" and "turns" keys are each optional. A configured file is opened as a view
        // here, so it receives every later event.
        try {
            if (fConfig.isConfigured("trace")) {
                fLogger.info("Opening trace file: %s", fConfig.getConfigString("trace"));
                fViews.add(new PTracer(fConfig.getConfigString("trace")));
            }
            if (fConfig.isConfigured("turns")) {
                fLogger.info("Opening turns file: %s", fConfig.getConfigString("turns"));
                fViews.add(new PTurns(fConfig.getConfigString("turns")));
            }
            fMap = readMapfile();
        } catch (IOException ex) {
            fLogger.error("Error opening output file: %s", ex.getMessage());
            throw new IllegalStateException("Simulation could not initialize");
        }
     }

     /**
      * Viewers should be added before run(), because run() calls startup() on each view only at
      * the beginning of the game.
      */
     public void addViewer (PView viewer) {
         fViews.add(viewer);
     }

     /**
      * The order matters: views and teams start before computeDomain and the first snapshot, so
      * views see the state at time 0. Bonuses are added only after the last turn, and
      * computeWinner reads the scores that include them.
      */
     public void run() {
         for (PView v: fViews) {
             v.startup();
         }
         
         fRedTeam.startup();
         fBlueTeam.startup();

         // computeDomain runs once here and again after every turn's actions, so each snapshot
         // sent to the views follows a fresh computation.
         computeDomain();
         
         // Snapshot before starting game
         for (PView v: fViews) {
             v.snapshot(fTime, this);
         }
         
         // The game always lasts exactly NUM_TURNS turns. Play does not stop early.
         for (int turn = 0; turn < NUM_TURNS; turn++) {
             doTurn(turn);
         }
         // computeBonusPoints must run before computeWinner and before the final scores are
         // reported, because it can zero a team's score or add end-game points.
         computeBonusPoints();

         String winner = computeWinner();

         for (PView v: fViews) {
             v.finalScore(winner, fRedTeamData.getScore(), fRedTeamData.getFieldDomainScore(),
                     fBlueTeamData.getScore(), fBlueTeamData.getFieldDomainScore());
             v.shutdown();
         }

         fRedTeam.shutdown();
         fBlueTeam.shutdown();

         System.out.format("Winner: %s\nFinal score: Red - %d ( %d ) ; Blue - %d ( %d )\n",
                 winner, fRedTeamData.getScore(), fRedTeamData.getFieldDomainScore(),
                 fBlueTeamData.getScore(), fBlueTeamData.getFieldDomainScore());
     }

     /**
      * Runs a single turn. Each team receives its snapshot at the current fTime, moves are
      * collected and validated, and the five action phases run in order. The clock then advances
      * and views receive a snapshot at the new time, so the snapshot after turn k is stamped
      * (k+1)*TURN_INTERVAL.
      */
     public void doTurn(int turn) {
         PLogger.getLogger().debug("Starting to process turn %d", turn);
         
         // The per-round state is reset before any phase can record a hit, so trackCleanRounds at
         // the end of the turn sees only this turn's hits.
         fRedTeamData.startNewRound();
         fBlueTeamData.startNewRound();
         
         fRedTeam.snapshot(fTime, this);
         fBlueTeam.snapshot(fTime, this);

         // Read in the moves from the two players
         PMove redMove = processPlayerMove(fRedTeam, turn == 0 ? FIRST_TURN_INTERVAL : TURN_INTERVAL);
         // Red's move is requested and validated before blue's move. Each call stores the
         // validated actions on the children, and every phase below reads them there.
         PMove blueMove = processPlayerMove(fBlueTeam, turn == 0 ? FIRST_TURN_INTERVAL : TURN_INTERVAL);
         
         // Views receive the moves after validation, so any invalid action already appears as
         // PIdleAction.IDLE.
         for (PView v: fViews) {
             v.moveReport(fTime, redMove, blueMove);
         }
         
         // Phases run in this order, so a later phase sees the map as earlier phases left it. For
         // example, an item dropped this turn is already on its square when pickups are checked.
         executeDrops();
         executePickups();
         executePostures();
         plantFlags();
         moveAndLaunch();
         
         computeDomain();

         // The clock advances only after every phase has used the old fTime for its timestamps.
         fTime += TURN_INTERVAL;

         // Clean-round tracking follows the movement phase, so hits from this turn's paintballs
         // count against the round.
         trackCleanRounds(fRedTeamData);
         trackCleanRounds(fBlueTeamData);

         for (PView v: fViews) {
             v.snapshot(fTime, this);
         }
         PLogger.getLogger().debug("Ending turn %d", turn);
     }

     /**
      * Resolves DROP actions in two passes. The first pass cancels invalid drops and counts the
      * remaining ones per destination square. The second pass cancels every drop whose square is
      * targeted more than once and executes the others. Two children dropping onto the same square
      * are therefore both cancelled.
      */
     private void executeDrops() {
         // Counts the drops that passed validation on each square. Only squares with a count of
         // exactly 1 are executed in phase 2.
         int target[][] = new int[PMap.FIELD_SIZE][PMap.FIELD_SIZE];
         // Squares occupied by any child of either team. No drop may land on such a square.
         boolean childrenPos[][] = new boolean[PMap.FIELD_SIZE][PMap.FIELD_SIZE];

         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild redC = fRedTeamData.getChild(c);
             childrenPos[redC.getPos().X()][redC.getPos().Y()] = true;
             PChild blueC = fBlueTeamData.getChild(c);
             childrenPos[blueC.getPos().X()][blueC.getPos().Y()] = true;
         }
         
         // Phase 1 - check for invalid drops
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             // Each pass visits children in the order red 0, blue 0, red 1, blue 1 and so on.
             // Because p is the team index, c + p * NUM_CHILDREN gives the child's global index.
             PChild[] children = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < children.length; p++) {
                 PChild child = children[p];
                 
                 if (child.getAction().getActionType() == PAction.PActions.DROP) {
                	 
                     PDropAction dropAction = (PDropAction)child.getAction();
                     // Occupancy is tested first, so a drop onto a child's square is always
                     // cancelled, whatever the item.
                     if (childrenPos[dropAction.getDestination().X()][dropAction.getDestination().Y()]) {
                         cancelAction(fTime, child, c + p * NUM_CHILDREN, "destination is occupied");
                     }
                     else if (dropAction.getItem() instanceof PPaintballs) {
                    	 PFieldElement fieldElt = fMap.getFieldElement(dropAction.getDestination());
                         if (!((fieldElt instanceof PEmpty) || (fieldElt instanceof PPaintballs))) {
                             cancelAction(fTime, child, c + p * NUM_CHILDREN, "cannot drop item there");
                         }
                         else if (child.getPaintballs() == 0) {
                             cancelAction(fTime, child, c + p * NUM_CHILDREN, "child has no paintballs to drop");
                         }
                         else {
                             target[dropAction.getDestination().X()][dropAction.getDestination().Y()]++;
                         }
                     }
                     else if (!(fMap.getFieldElement(dropAction.getDestination()) instanceof PEmpty)) {
                         cancelAction(fTime, child, c + p * NUM_CHILDREN, "cannot drop item there");
                     }
                     else if (!child.hasItem(dropAction.getItem())) {
                         cancelAction(fTime, child, c + p * NUM_CHILDREN, "child doesn't have item to drop");
                     }
                     else {
                         target[dropAction.getDestination().X()][dropAction.getDestination().Y()]++;
                     }
                 }
             }
         }
         
         
         // Phase 2 - check for conflicts with other drops and then do the actual actions
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild[] children = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < children.length; p++) {
                 PChild child = children[p];
                 
                 // cancelAction sets the action to IDLE, so children cancelled in phase 1 fail
                 // this test and are not counted or executed again.
                 if (child.getAction().getActionType() == PAction.PActions.DROP) {
                     PDropAction dropAction = (PDropAction)child.getAction();
                     // A count above 1 means at least two valid drops target this square. Each of
                     // those children is cancelled, so neither item is placed.
                     if (target[dropAction.getDestination().X()][dropAction.getDestination().Y()] > 1) {
                         cancelAction(fTime, child, c + p * NUM_CHILDREN, "drop destination conflicts with another child");
                     }
                     else {
                         // The map element is read after executeAction, so the views receive the
                         // square's contents after the drop.
                         child.executeAction(this);
                         updateChild(fTime, c + p * NUM_CHILDREN, child);
                         updateMap(fTime, dropAction.getDestination(), fMap.getFieldElement(dropAction.getDestination()));
                     }
                 }
             }
         }
     }
     
     /**
      * Resolves PICKUP actions using the same two-pass pattern as executeDrops: validate and count
      * per square, then cancel contested squares and execute the rest. Every report is stamped
      * fTime + PICKUP_DELAY.
      */
     private void executePickups() {
         int target[][] = new int[PMap.FIELD_SIZE][PMap.FIELD_SIZE];
         
         // Phase 1 - check for invalid pickups
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild[] children = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < children.length; p++) {
                 PChild child = children[p];
                 
                 if (child.getAction().getActionType() == PAction.PActions.PICKUP) {
                     PPickupAction pickupAction = (PPickupAction)child.getAction();
                     PFieldElement fieldElt = fMap.getFieldElement(pickupAction.getDestination());
                     if (!(fieldElt instanceof PItem)) {
                         cancelAction(fTime + PICKUP_DELAY, child, c + p * NUM_CHILDREN, "nothing can be picked up from that space");
                     }
                     else {
                         // The item to pick up is taken from the map rather than from the team's
                         // request, and isInvalid then checks it against what the child already
                         // holds.
                         pickupAction.setItem((PItem) fieldElt);
                         if (pickupAction.isInvalid(child.getHolding())) {
                             cancelAction(fTime + PICKUP_DELAY, child, c + p * NUM_CHILDREN, "child cannot currently pickup requested item");
                         }
                         else {
                             target[pickupAction.getDestination().X()][pickupAction.getDestination().Y()]++;
                         }
                     }
                 }
             }
         }
         
         
         // Phase 2 - check for conflicts with other pickups and then do the actual actions
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild[] children = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < children.length; p++) {
                 PChild child = children[p];
                 
                 if (child.getAction().getActionType() == PAction.PActions.PICKUP) {
                     PPickupAction pickupAction = (PPickupAction)child.getAction();

                     // If two children of either color reach for the same item, both pickups are
                     // cancelled and the item stays on the map.
                     if (target[pickupAction.getDestination().X()][pickupAction.getDestination().Y()] > 1) {
                         cancelAction(fTime + PICKUP_DELAY, child, c + p * NUM_CHILDREN, "pickup destination conflicts with another child");
                     }
                     else {
                         child.executeAction(this);
                         updateChild(fTime + PICKUP_DELAY, c + p * NUM_CHILDREN, child);
                         updateMap(fTime + PICKUP_DELAY, pickupAction.getDestination(), fMap.getFieldElement(pickupAction.getDestination()));
                     }
                 }
             }
         }
     }
     
     /**
      * Applies STAND, CROUCH, DEFEND and UNDEFEND to each child, and reports each change with that
      * posture's own delay. Every other action type is left for the other phases and sends no
      * update.
      */
     private void executePostures() {
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild[] children = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < children.length; p++) {
                 PChild child = children[p];
                 boolean doUpdate = true;
                 // STAND_DELAY is the default, so the STAND case does not need to set a delay.
                 int delay = STAND_DELAY;
                 
                 switch (child.getAction().getActionType()) {
                     case STAND:
                         child.setStanding();
                         break;
                     case CROUCH:
                         child.setCrouching();
                         delay = CROUCH_DELAY;
                         break;
                     case DEFEND:
                         // Defending needs a shield in the child's holdings. Without one, the
                         // action is cancelled and no posture change is reported.
                         if (child.getHolding().hasShield()) {
                             child.setDefending();
                             delay = DEFEND_DELAY;
                         }
                         else {
                             cancelAction(fTime + DEFEND_DELAY, child, c + p * NUM_CHILDREN, "child cannot defend without shield");
                             doUpdate = false;
                         }
                         break;
                     case UNDEFEND:
                         child.setNotDefending();
                         delay = UNDEFEND_DELAY;
                         break;
                     default:
                         doUpdate = false;
                 }
                 
                 if (doUpdate) {
                     updateChild(fTime + delay, c + p * NUM_CHILDREN, child);
                 }
             }
         }
     }
     
     /**
      * Resolves PLANT actions in one pass, because a plant needs the planting child to be standing
      * and to have PAINTBALLS_TO_PLANT paintballs. The target square must be empty on the map and
      * free of children as they stood at the start of the phase. A successful plant adds
      * SCORE_FLAG to the planter's team.
      */
     private void plantFlags() {
         boolean childrenPos[][] = new boolean[PMap.FIELD_SIZE][PMap.FIELD_SIZE];

         // Phase 1 - find all children positions
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild redC = fRedTeamData.getChild(c);
             childrenPos[redC.getPos().X()][redC.getPos().Y()] = true;
             PChild blueC = fBlueTeamData.getChild(c);
             childrenPos[blueC.getPos().X()][blueC.getPos().Y()] = true;
         }
         
         
         // Phase 2 - check for invalid flag planting

         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild[] children = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < children.length; p++) {
                 PChild child = children[p];
                 
                 if (child.getAction().getActionType() == PAction.PActions.PLANT) {
                     PPlantAction plantAction = (PPlantAction)child.getAction();
                     // The conditions are checked in this order, and the first one that fails
                     // gives the reason sent to the views.
                     if (!child.isStanding()) {
                         cancelAction(fTime + PLANT_DELAY, child, c + p * NUM_CHILDREN, "must be standing to plant a flag");
                     }
                     else if (child.getPaintballs() < PAINTBALLS_TO_PLANT) {
                         cancelAction(fTime + PLANT_DELAY, child, c + p * NUM_CHILDREN, "child does not have enough paintballs to plant a flag");
                     }
                     else if (!(fMap.getFieldElement(plantAction.getDestination()) instanceof PEmpty)) {
                         cancelAction(fTime + PLANT_DELAY, child, c + p * NUM_CHILDREN, "cannot plant flag in occupied space");
                     }
                     else if (childrenPos[plantAction.getDestination().X()][plantAction.getDestination().Y()]) {
                         cancelAction(fTime + PLANT_DELAY, child, c + p * NUM_CHILDREN, "cannot plant flag in space occupied by a child");
                     }
                     else {
                         child.executeAction(this);
                         // The child's color decides which team receives the flag points.
                         PTeamData team = (child.getColor() == PColor.RED) ? fRedTeamData : fBlueTeamData;
                         team.adjustScore(SCORE_FLAG);
                         updateChild(fTime + PLANT_DELAY, c + p * NUM_CHILDREN, child);
                         updateMap(fTime + PLANT_DELAY, plantAction.getDestination(), fMap.getFieldElement(plantAction.getDestination()));
                     }
                 }
             }
         }
     }

     /**
      * Resolves movement and launches together. Phase 1 validates launches and creates one
      * interpolator per moving child and per launched paintball. Phase 2 advances the
      * interpolators step by step. Children step first and are stopped when they land on an
      * obstacle or another child. Paintballs step next, each step is reported to the views, and
      * paintball hits are checked before every step and once more after the loop.
      */
     private void moveAndLaunch() {
         List<PInterpolator> interpolators = new ArrayList<PInterpolator>();

         // Phase 1 - gather all children actions that result in vectors
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild[] children = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < children.length; p++) {
                 PChild child = children[p];
                 PAction action = child.getAction();
                 
                 if (action.getActionType() == PAction.PActions.MOVE) {
                     PMoveAction move = (PMoveAction)action;
                     // A move's step count is the Chebyshev distance, so a move from (2,3) to
                     // (5,4) takes 3 steps.
                     int dist = maxDistance(child.getPos(), move.getDestination());
                     interpolators.add(new PInterpolator(child, dist, c + p * NUM_CHILDREN, child.getPos(), move.getDestination()));
                 }
                 else if (action.getActionType() == PAction.PActions.LAUNCH) {
                     PLaunchAction launch = (PLaunchAction)action;
                     // Range checks use the squared distance. A target 24 squares away in a
                     // straight line is allowed (576), but one 17 squares away on both axes is
                     // not, since 578 is more than 576.
                     int sqDist = squaredDist(child.getPos(), launch.getDestination());
                     if (!child.isStanding()) {
                         cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "child must be standing to launch");
                     }
                     else if (child.isDefending()) {
                         cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "child may not be defending when launching");
                     }
                     else if (sqDist > MAX_LAUNCH_DISTANCE_SQ) {
                         cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "too far to launch to");
                     }
                     else if (sqDist == 0) {
                         cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "must launch to somewhere");
                     }
                     else if (!child.getHolding().hasAnyLauncher()) {
                         cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "child has no launcher");
                     }
                     else if (child.getHolding().hasBasicLauncher() && child.getPaintballs() < 1) {
                         cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "child is out of paintballs");
                     }
                     else if (child.getHolding().hasRapidLauncher() && child.getPaintballs() < 3) {
                         cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "child does not have enough paintballs for rapid fire");
                     }
                     else {
                         // When the child holds a rapid launcher, that launcher is used, and the
                         // spread destination must pass the same range and non-zero tests as the
                         // main target.
                         if (child.getHolding().hasRapidLauncher()) {
                             sqDist = squaredDist(child.getPos(), launch.getSpreadDestination());
                             if (sqDist > MAX_LAUNCH_DISTANCE_SQ) {
                                 cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "spread destination is too far");
                             }
                             else if (sqDist == 0) {
                                 cancelAction(fTime + LAUNCH_DELAY, child, c + p * NUM_CHILDREN, "spread destination must be to somewhere");
                             }
                             else {
                                 multipleLaunch(interpolators, child, launch);
                             }
                         }
                         else {
                             singleLaunch(interpolators, child, launch.getDestination());
                         }
                         updateChild(fTime + LAUNCH_DELAY, c + p * NUM_CHILDREN, child);
                     }
                 }
             }
         }

         // If no child moves or launches, phase 2 is skipped, but the final checkPaintballHits
         // still runs and returns at once on the empty list.
         if (interpolators.size() > 0) {         
             Collections.sort(interpolators);

             // Phase 2 - now that we have many interpolators, loop through each time iteration on the interpolators and
             // reconcile moves (unless the interpolator has gone inactive due to a hit)
             
             while (interpolators.get(0).getTime() < interpolators.get(0).getDist()) {
                 checkPaintballHits(interpolators);

                 // Count the leading interpolators that compare equal to the first one;
                 // only those advance in this iteration.
                 int idx;
                 // idx becomes the length of the leading run of interpolators that compare equal
                 // to the first. Only interpolators 0 to idx-1 are stepped, retracted or reported
                 // in this pass.
                 for (idx = 0; (idx < interpolators.size()) && 
                               interpolators.get(0).compareTo(interpolators.get(idx)) == 0; 
                               idx++) {}

                 // Step every child forward. If any child lands on an obstacle or another child,
                 // retract all child steps, stop the blocked children and try again.
                 boolean finished;
                 // Each retry stops at least one blocked child for good, so the loop ends once a
                 // pass finds no child on a non-empty square or sharing a square.
                 do {
                     finished = true;
                     
                     for (int i = 0; i < idx; i++) {
                         PInterpolator interpolator = interpolators.get(i);
                         if (interpolator.getEntity() instanceof PChild) {
                             interpolator.step();
                         }
                     }
                     
                     boolean[] moveBlocked = new boolean[interpolators.size()];
                     for (int j = 0; j < idx; j++) {
                         PInterpolator interpolator = interpolators.get(j);
                         if (interpolator.isLive() && (interpolator.getEntity() instanceof PChild)) {
                             PChild child = (PChild)interpolator.getEntity();
                             // A negative coordinate cannot be looked up in the map, so such a
                             // child is logged and stopped instead of being tested.
                             if (child.getPos().X() >= 0 && child.getPos().Y() >= 0) {
                                 PFieldElement elt = fMap.getFieldElement(child.getPos());
                                 if (!(elt instanceof PEmpty)) {
                                     moveBlocked[j] = true;
                                     finished = false;
                                 }
                                 for (int c = 0; c < NUM_CHILDREN; c++) {
                                     PChild[] pair = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
                                     for (PChild other: pair) {
                                         // Each child is compared with all children, including
                                         // ones that are not moving this pass, so stepping onto a
                                         // stationary child also blocks.
                                         if (child != other && child.getPos().equals(other.getPos())) {
                                             moveBlocked[j] = true;
                                             finished = false;
                                         }
                                     }
                                 }
                             }
                             else {
                                 fLogger.error("Bad child (child %d) coordinates: %d, %d\n", interpolator.getChildIdx(), child.getPos().X(), child.getPos().Y());
                                 interpolator.setLiveness(false);
                             }
                         }
                     }
                     
                     // If any child is in an illegal position, retract every live child's step;
                     // blocked children stop, the others try again
                     
                     if (!finished) {
                         // Every live child in the group is stepped back, not only the blocked
                         // ones, and then the unblocked ones step again in the next pass of the
                         // do-while loop.
                         for (int k = 0; k < idx; k++) {
                             PInterpolator cInter = interpolators.get(k);
                             if (cInter.isLive() && (cInter.getEntity() instanceof PChild)) {
                                 cInter.retract();
                                 if (moveBlocked[k]) {
                                     // The alert time is the start of the step that failed.
                                     // Retracting sets the time back, so getTime() - 1 gives the
                                     // same step start that would have been reported. For example,
                                     // with fTime 0, a path of 4 and step 2, the time is 100 +
                                     // 1*400/4 = 200.
                                     double interval = fTime + MOVE_DELAY + (cInter.getTime() - 1)*MOVE_INTERVAL/cInter.getDist();
                                     blockMove((int)interval, (PChild)cInter.getEntity(), cInter.getChildIdx());
                                     cInter.setLiveness(false); // The blocked child stops moving
                                 }
                             }
                         }
                     }
                 } while (!finished);

                 // Then step the paintballs
                 for (int l = 0; l < idx; l++) {
                     // Paintballs step only after child positions are settled in this pass, so the
                     // next checkPaintballHits compares them with the final positions.
                     PInterpolator interpolator = interpolators.get(l);
                     if (interpolator.getEntity() instanceof PPaintball) {
                         interpolator.step();
                     }
                 }

                 // Report child and paintball moves to views
                 for (int m = 0; m < idx; m++) {
                     PInterpolator interpolator = interpolators.get(m);
                     
                     if (interpolator.isLive()) {
                         // Example: with fTime 1000, a path of 4 steps and getTime() 2 after
                         // stepping, the step is reported from 1200 to 1300.
                         double start = fTime + MOVE_DELAY + (interpolator.getTime() - 1) * MOVE_INTERVAL / interpolator.getDist();
                         double end = fTime + MOVE_DELAY + interpolator.getTime() * MOVE_INTERVAL / interpolator.getDist();
                         if (interpolator.getEntity() instanceof PChild) {
                             for (PView v: fViews) {
                                 // Both endpoints come from the interpolator, so a child stopped
                                 // by blocking is not reported here, because its liveness is
                                 // false.
                                 PPoint startPoint = interpolator.computeRemainingVector(interpolator.getTime() - 1);
                                 PPoint endPoint = interpolator.computeRemainingVector(interpolator.getTime());
                                 // This collision check runs inside the per-view loop, so it is
                                 // repeated once for each view.
                                 checkChildCollision(endPoint, interpolator.getChildIdx());
                                 v.moveChild((int)start, (int)end, interpolator.getChildIdx(), startPoint, endPoint);
                             }
                         } else {
                             // A paintball's reported position is interpolated along its launch
                             // vector. Example: start (0,0), vector (8,8), path 8 and time 2 give
                             // a segment from (1,1) to (2,2).
                             double p1x = interpolator.getStart().X() + (interpolator.getTime() - 1) * interpolator.getVector().X() / interpolator.getDist();
                             double p2x = interpolator.getStart().X() + (interpolator.getTime()) * interpolator.getVector().X() / interpolator.getDist();
                             double p1y = interpolator.getStart().Y() + (interpolator.getTime() - 1) * interpolator.getVector().Y() / interpolator.getDist();
                             double p2y = interpolator.getStart().Y() + (interpolator.getTime()) * interpolator.getVector().Y() / interpolator.getDist();

                             for (PView v: fViews) {
                                 v.movePaintball((int)start, (int)end, interpolator.getEntity().getColor(), p1x, p1y, p2x, p2y);
                             }
                         }
                     }
                 }
                 // Re-sorting after the steps brings the entries that are now furthest behind to
                 // the front for the next pass.
                 Collections.sort(interpolators);
             }
         }
         // Hits are checked once more after the last step, so balls that reach their final square
         // in the last pass are still resolved.
         checkPaintballHits(interpolators);
     }
     
     /**
      * Waits for a team's move, validates each child's action and assigns it;
      * invalid actions are cancelled and replaced by idling.
      */
    
     private PMove processPlayerMove (PTeam team, long delay) {
    	 
         // delay is how long waitForMove is allowed for this team's move. The validation below
         // uses the child's position from before any of this turn's phases.
         PMove move = team.waitForMove(fTime, delay);
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild child = team.getData().getChild(c);
             PAction action = move.getChildAction(c);
             // Actions that the move already marks invalid skip these checks and go straight to
             // cancellation.
             if (action.isValidAction()) {
                 if (action.getActionType() == PAction.PActions.PICKUP) {
                     if (!isOnField(((PPickupAction)action).getDestination())) {
                         action.setValidity(false, "destination is off the field");
                     }
                     else {
                         // A Chebyshev distance of exactly 1 allows all eight neighbours,
                         // diagonals included, but not the child's own square.
                         action.setValidity(maxDistance(((PPickupAction)action).getDestination(), child.getPos()) == 1, "must pickup from an adjacent space");
                     }
                 }
                 else if (action.getActionType() == PAction.PActions.DROP) {
                     if (!isOnField(((PDropAction)action).getDestination())) {
                         action.setValidity(false, "destination is off the field");
                     }
                     else {
                         action.setValidity(maxDistance(((PDropAction)action).getDestination(), child.getPos()) == 1, "must drop to an adjacent space");
                     }
                 }
                 else if (action.getActionType() == PAction.PActions.PLANT) {
                     if (!isOnField(((PPlantAction)action).getDestination())) {
                         action.setValidity(false, "destination is off the field");
                     }
                     else {
                         action.setValidity(maxDistance(((PPlantAction)action).getDestination(), child.getPos()) == 1, "must plant on an adjacent space");
                     }
                 }
                 else if (action.getActionType() == PAction.PActions.MOVE) {
                     if (!isOnField(((PMoveAction)action).getDestination())) {
                         action.setValidity(false, "destination is off the field");
                     }
                     else {
                         // The limit depends on the child's current posture: crawling allows
                         // squared distance 1, so only orthogonal neighbours are reachable, while
                         // defending allows squared distance up to 4, such as (2,0) or (1,1).
                         int maxMove = getMaxMovement(child);
                         int distance = squaredDist(((PMoveAction)action).getDestination(), child.getPos());
                         action.setValidity((distance <= maxMove), "too far to move");
                         action.setValidity((distance > 0), "must move somewhere");
                     }
                 }
             }
             // An invalid action is replaced by IDLE in the PMove object as well, so the
             // moveReport sent to views shows IDLE. Valid actions are stored on the child for the
             // phases to read.
             if (!action.isValidAction()) {
                 // The team's color gives the global index: red child 2 is index 2 and blue child
                 // 2 is index 6.
                 cancelAction(fTime, child, c + (team.getColor() == PColor.RED ? 0 : 1) * NUM_CHILDREN, action.getInvalidReason());
                 move.setAction(c, PIdleAction.IDLE);
             }
             else {
                 child.setAction(move.getChildAction(c));
             }
         }
         return move;
     }
     
     /**
      * Reads the file named by the "map" configuration key. Each line is one row of
      * single-space-separated symbols, and both the number of symbols per line and the number of
      * lines must equal PMap.FIELD_SIZE. Every failure is logged and thrown as
      * IllegalStateException.
      */
     private PMap readMapfile() {
         PMap field = new PMap();
         String mapFilename = fConfig.getConfigString("map");
         try (BufferedReader in = new BufferedReader(new FileReader(mapFilename))) {
             String[] spaces;
             int row = 0;
             String line = in.readLine();
             String item;
             
             while (line != null) {
                 // Splitting on a single space means the line must contain exactly FIELD_SIZE
                 // tokens for the length check to pass.
                 spaces = line.split(" ");
                 if (spaces.length != PMap.FIELD_SIZE) {
                     fLogger.error("Did not find 31 spaces in row %d", row);
                     throw new IllegalStateException("Invalid map file");
                 }
                 
                 for (int col = 0; col < spaces.length; col++) {
                     item = spaces[col];
                     
                     PFieldElement fe = createFieldElement(item);
                     // Rows are stored bottom-up: the first line of the file becomes the highest
                     // Y, and the column becomes X.
                     field.putFieldElement(col, PMap.FIELD_SIZE - row - 1, fe);
                 }

                 line = in.readLine();
                 row++;
             }
             
             if (row != PMap.FIELD_SIZE) {
                 fLogger.error("Did not find 31 rows in the map file");
                 throw new IllegalStateException("Invalid map file");
             }
             
         } catch (IOException ex) {
             fLogger.error("Unable to open map file %s due to %s", mapFilename, ex.getCause());
             throw new IllegalStateException("Invalid map file");
         } catch (NumberFormatException ex) {
             // Thrown when a "P" symbol is followed by text that Integer.parseInt cannot read.
             fLogger.error("Invalid number of paintballs in map");
             throw new IllegalStateException("Invalid map file");
         }
         return field;
     }
     
     /**
      * Turns one map symbol into a field element. Any symbol starting with 'P' is a paintball pile
      * whose count is the rest of the symbol, so "P12" gives PPaintballs(12). The other symbols
      * must match one of the listed single characters, and anything else throws
      * IllegalStateException.
      */
     private PFieldElement createFieldElement (String code) throws NumberFormatException, IllegalStateException {
         // The 'P' prefix is tested before the switch, so a pile symbol never reaches the default
         // branch.
         if (code.charAt(0) == 'P') {
             int numBalls = Integer.parseInt(code.substring(1));
             return new PPaintballs(numBalls);
         }
         
         switch (code) {
             case ".":
                 return new PEmpty();
             case "T":
                 return new PTree();
             case "S":
                 return new PShield();
             case "A":
                 return new PAdapter();
             case "V":
                 return new PLowWall();
             case "W":
                 return new PHighWall();
             case "L":
                 return new PBasicLauncher();
             case "F":
                 return new PRapidLauncher();
             default:
                 fLogger.error("Unknown map symbol: %s", code);
                 throw new IllegalStateException(String.format("Unknown map symbol: %s", code));
         }
     }
     
    //*******************************************************************************************************
    //*********************** Utility functions for the simulation world only **************************
    //**************************************************************************************************************

     private void cancelAction(int timestamp, PChild child, int childIdx, String reason) {
         // The turn is the timestamp divided by TURN_INTERVAL, so a cancellation stamped 1100 is
         // printed as turn 2.
         System.err.format("Move cancelled on turn %d for %s child %d: %s\n", timestamp / TURN_INTERVAL, child.getColor(), childIdx, reason);
         // Setting IDLE is what stops later passes and phases from acting on the cancelled action,
         // because each of them filters by action type.
         child.setAction(PIdleAction.IDLE);
         for (PView v: fViews) {
             v.alert(timestamp, childIdx, reason);
         }
     }
     
     /**
      * Sends the child's current state to every view under its global index.
      */
     private void updateChild(int timestamp, int childIdx, PChild child) {
         for (PView v: fViews) {
             v.updateChild(timestamp, childIdx, child);
         }
     }
     
     private void updateMap(int timestamp, PPoint changedPos, PFieldElement newElement) {
         for (PView v: fViews) {
             v.updateMap(timestamp, changedPos, newElement);
         }
     }
     
     /**
      * Unlike cancelAction, this leaves the child's action unchanged. The caller stops the child
      * by making its interpolator not live.
      */
     private void blockMove(int timestamp, PChild child, int childIdx) {
         // The printed turn comes from fTime, while the alert sent to views uses the step time
         // passed in.
         System.err.format("Move blocked: turn %d for %s child %d\n", fTime / TURN_INTERVAL, child.getColor(), childIdx);
         for (PView v: fViews) {
             v.alert(timestamp, childIdx, "Move blocked");
         }
     }
     
     /**
      * Returns false for null, so a missing destination fails the on-field check instead of
      * throwing.
      */
     private static boolean isOnField(PPoint p) {
         return p != null && p.X() >= 0 && p.X() < PMap.FIELD_SIZE && p.Y() >= 0 && p.Y() < PMap.FIELD_SIZE;
     }

     /**
      * Chebyshev distance, the number of king steps: (2,3) to (5,4) gives max(3,1) = 3.
      */
     private static int maxDistance(PPoint p1, PPoint p2){
         int dx = Math.abs(p1.X() - p2.X());
         int dy = Math.abs(p1.Y() - p2.Y());
         return Math.max(dx, dy);
     }

     /**
      * Squared Euclidean distance: (2,3) to (5,4) gives 9 + 1 = 10.
      */
     private static int squaredDist(PPoint p1, PPoint p2) {
         int x = p1.X() - p2.X();
         int y = p1.Y() - p2.Y();

         return (x*x)+(y*y);
     }

     /**
      * Posture decides the limit in this order: a child that is not standing crawls, a standing
      * defender gets MAX_DEFEND_DISTANCE, and any other child runs.
      */
     private static int getMaxMovement(PChild child) {
         int maxMove;

         if (!child.isStanding()) {
             maxMove = MAX_CRAWL_DISTANCE;
         }
         else if (child.isDefending()) {
             maxMove = MAX_DEFEND_DISTANCE;
         }
         else {
             maxMove = MAX_RUN_DISTANCE;
         }
         return maxMove;
     }

     /**
      * Launch a paintball,
      * place it in an interpolator,
      * and subtract a paintball.
      * @param interpolators
      * @param child
      * @param dest
      */
     private void singleLaunch(List<PInterpolator> interpolators, PChild child, PPoint dest) {
         // The ball starts on the launcher's square with the launcher's color, and its path length
         // is the Chebyshev distance to the target.
         PPaintball p = new PPaintball(child.getPos(), child.getColor());
         int dist = maxDistance(child.getPos(), dest);
         // -1 in the child index slot marks this interpolator as a paintball rather than a child.
         interpolators.add(new PPaintballInterpolator(p, dist, -1, child.getPos(), dest, STANDING_HEIGHT));
         // One paintball is used per launched ball, so a rapid launch removes three.
         child.addPaintballs(-1);
     }
     
     /**
      * Fires three balls: one at the destination, one at the spread destination, and one at the
      * integer midpoint between them. Targets (2,3) and (5,8) give a midpoint of (3,5).
      */
     private void multipleLaunch(List<PInterpolator> interpolators, PChild child, PLaunchAction action) {
         PPoint first = action.getDestination();
         PPoint last = action.getSpreadDestination();
         // Integer division rounds toward zero, so the midpoint can fall off the exact line
         // between the two targets.
         int midX = (last.X() + first.X()) / 2;
         int midY = (last.Y() + first.Y()) / 2;
         PPoint mid = new PPoint(midX, midY);
         
         singleLaunch(interpolators, child, first);
         singleLaunch(interpolators, child, mid);
         singleLaunch(interpolators, child, last);
     }

     /**
      * Checks every moving paintball against the field and the children.
      * 1. A ball off the field stops. A ball above the ground but no higher than the field element
      *    it is over stops there; if that happens before halfway, nearby children may be splattered.
      * 2. A ball reaching a child hits it: a same color hit costs friendly-fire points, a defending
      *    child's team scores the defense, otherwise the launching team scores. Hit children
      *    (except defending ones) lose paintballs.
      * 3. A ball reaching the ground splatters an opposing, non-defending child next to it.
      * @param interpolators
      */
     
     private void checkPaintballHits (List<PInterpolator> interpolators) {
         // The list can be empty when this is called after phase 2 and nothing moved or launched.
         if (interpolators.size() == 0) {
             return; // Nothing to do
         }
         
         // Every event found in this call is stamped with the step time of the first interpolator
         // in the list, not each ball's own time.
         double hitTime = fTime + MOVE_DELAY + ((interpolators.get(0).getTime()) * MOVE_INTERVAL / interpolators.get(0).getDist());
 
         Iterator<PInterpolator> it = interpolators.iterator();
         while (it.hasNext()) {
             PInterpolator interpolator = it.next();
             
             if (interpolator.getEntity() instanceof PPaintball &&
                     // Skip paintballs that have not moved yet
                     interpolator.getTime() != 0) {
                 
                 PPaintball ball = (PPaintball)interpolator.getEntity();
                 
                 // A ball outside the field stops without any hit or splatter report.
                 if (ball.getPos().X() < 0 || ball.getPos().X() >= PMap.FIELD_SIZE || ball.getPos().Y() < 0 || ball.getPos().Y() >= PMap.FIELD_SIZE) {
                     interpolator.setLiveness(false);
                 }
                 
                 if (interpolator.isLive()) {
                     // Check if the paintball has hit the field element below it
                     PFieldElement elt = fMap.getFieldElement(ball.getPos());
                     int fieldHeight = elt.getHeight();
                     // A ball stops on a field element only when it is above the ground and no
                     // higher than the element's height. A ball at height 0 is handled by the
                     // ground branch below instead.
                     if (ball.getHeight() <= fieldHeight && ball.getHeight() > 0) {
                         interpolator.setLiveness(false);
                         for (PView v: fViews) {
                             v.paintballHit((int)hitTime, ball);
                         }
                         
                         // Only a ball stopped before the halfway point of its flight can splatter
                         // nearby children.
                         if (interpolator.isBeforeHalfway()) {
                             checkSplatter(ball, interpolator, hitTime, elt);
                         }
                     }
                 }
                 
                 // Check here if the paintball hit the child
                 for (int c = 0; c < NUM_CHILDREN && interpolator.isLive(); c++) {
                     PChild[] pair = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
                     
                     for (int p = 0; p < pair.length && interpolator.isLive(); p++) {
                     
                         PChild child = pair[p];
                         // p = 0 is red, so a ball on a red child is scored against red and, for a
                         // non-friendly hit, for blue.
                         PTeamData targetTeam = (p == 0) ? fRedTeamData : fBlueTeamData;
                         PTeamData scoringTeam = (p == 0) ? fBlueTeamData : fRedTeamData;
                         
                         // A hit needs the ball on the child's square and no higher than the
                         // child's height. Both loops stop at the first hit, because the
                         // interpolator then stops being live.
                         if (ball.getPos().equals(child.getPos()) && ball.getHeight() <= child.getHeight()) {
                             // A ball hitting a child of its own color costs that team points,
                             // counts as a hit in the round and takes paintballs from the child,
                             // even if the child is defending.
                             if (ball.getColor() == child.getColor()) {
                                 targetTeam.adjustScore(SCORE_FRIENDLY_FIRE);
                                 targetTeam.hitInRound();
 
                                 // Drop paintballs
                                 int newPaintballsCount = Math.max(child.getPaintballs() - DROPPED_PAINTBALLS_ON_HIT, 0);
                                 child.setPaintballs(newPaintballsCount);
                             }
                             else {
                                 // A defending child of the other color blocks the ball, and its
                                 // own team scores SCORE_DEFENSE. It is not counted as hit and
                                 // keeps its paintballs.
                                 if (child.isDefending()) {
                                     targetTeam.adjustScore(SCORE_DEFENSE);
                                 }
                                 else {
                                     targetTeam.hitInRound();
                                     
                                     if (interpolator.isBeforeHalfway()) {
                                         scoringTeam.adjustScore(SCORE_BURST_BALL);
                                     }
                                     else {
                                         scoringTeam.adjustScore(SCORE_NOBURST_BALL);
                                     }
                                     
                                     // Drop paintballs
                                     int newPaintballsCount = Math.max(child.getPaintballs() - DROPPED_PAINTBALLS_ON_HIT, 0);
                                     child.setPaintballs(newPaintballsCount);
                                 }
                             }
                             interpolator.setLiveness(false);
                             for (PView v: fViews) {
                                 v.paintballHit((int)hitTime, ball);
                                 v.updateChild((int)hitTime, c + p * NUM_CHILDREN, child);
                             }
                         }
                         else if (ball.getHeight() == 0) {
                             // The ball reached the ground; splatter an opposing child next to it
                             if (child.getColor() != ball.getColor() && !child.isDefending()) {
                                 // The 3x3 area around the child is clipped to the field edges, 0
                                 // and 30. The ball splatters the child if its square lies in that
                                 // area.
                                 int startX = Math.max(0, child.getPos().X() - 1);
                                 int startY = Math.max(0, child.getPos().Y() - 1);
                                 int endX = Math.min(30, child.getPos().X() + 1);
                                 int endY = Math.min(30, child.getPos().Y() + 1);
                                 boolean childSplattered = false;
                                 for (int x = startX; x <= endX && !childSplattered; x++) {
                                     for (int y = startY; y <= endY && !childSplattered; y++) {
                                         // This branch only runs when the ball is not on the
                                         // child's square, so it covers the eight neighbours that
                                         // fall inside the field.
                                         if (ball.getPos().X() == x && ball.getPos().Y() == y) {
                                             targetTeam.hitInRound();
                                             scoringTeam.adjustScore(SCORE_SPLATTERED);
                                             for (PView v: fViews) {
                                                 v.paintballSplatter((int)hitTime, ball, c + p * NUM_CHILDREN, child);
                                             }
                                             childSplattered = true;
                                         }
                                     }
                                 }
                             }
                         }
                     }
                 }
                 // A ball that reached the ground stops once every child has been checked
                 if (ball.getHeight() == 0) {
                     // A grounded ball may splatter several opposing children during the child
                     // loop above, and it is stopped only after that loop has finished.
                     interpolator.setLiveness(false);
                 }
             }
         }
     }

     // A team that goes NUM_CLEAN_FOR_SCORE rounds without being hit scores SCORE_CLEAN_ROUNDS
     // and its count starts over; any hit in a round resets the count.
     private void trackCleanRounds (PTeamData team) {
         // Any hit recorded since startNewRound resets the count instead of adding to it.
         if (team.wasHitInRound()) {
             team.resetCleanRounds();
         }
         else {
             team.recordCleanRound();
             if (team.getCleanRounds() >= NUM_CLEAN_FOR_SCORE) {
                 team.adjustScore(SCORE_CLEAN_ROUNDS);
                 team.resetCleanRounds();
             }
         }
     }

     /**
      * A team whose player is dead ends with a score of exactly zero, because adding the negative
      * of its score cancels it, and it gets no bonus. Otherwise it receives the end-game bonus
      * from its children's holdings.
      */
     private void computeBonusPoints() {
         if (fRedTeam.isPlayerDead()) {
             fRedTeamData.adjustScore(-fRedTeamData.getScore());
         }
         else {
             bonusPoints(fRedTeamData);
         }
         
         if (fBlueTeam.isPlayerDead()) {
             fBlueTeamData.adjustScore(-fBlueTeamData.getScore());
         }
         else {
             bonusPoints(fBlueTeamData);
         }
     }
     
     /**
      * Example: children holding 41 paintballs, one shield and one rapid launcher give (int)(41 *
      * 0.5) = 20, plus 6, plus 10, for a total of 36.
      */
     private void bonusPoints (PTeamData team) {
         int paintballs = 0;
         int shields = 0;
         int rapids = 0;
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild child = team.getChild(c);
             paintballs += child.getPaintballs();
             shields += (child.getHolding().hasShield() ? 1 : 0);
             rapids += (child.getHolding().hasRapidLauncher() ? 1 : 0);
         }
         
         // The paintball bonus is cast to int after multiplying, so an odd total loses half a
         // point.
         team.adjustScore((int)(paintballs * SCORE_PAINTBALLS) + shields * SCORE_SHIELD + rapids * SCORE_RAPID_LAUNCHERS);
     }
     
     /**
      * The total score decides the winner. Only when the scores are equal does the field domain
      * score decide, and if that is equal too the result is "tie".
      */
     private String computeWinner() {
         if (fRedTeamData.getScore() > fBlueTeamData.getScore()) {
             return "red";
         }
         else if (fBlueTeamData.getScore() > fRedTeamData.getScore()) {
             return "blue";
         }
         else if (fRedTeamData.getFieldDomainScore() > fBlueTeamData.getFieldDomainScore()) {
             return "red";
         }
         else if (fBlueTeamData.getFieldDomainScore() > fRedTeamData.getFieldDomainScore()) {
             return "blue";
         }
         else {
             return "tie";
         }
     }

     /**
      * Called when a ball stops on a field element before halfway. Each opposing, non-defending
      * child is splattered if it lies in the hit area for the ball's inbound direction, or if
      * inCorrectPosture is false because it is standing and the element is not a tree. Each
      * splatter counts as a hit for the child's team and scores SCORE_SPLATTERED for the other
      * team.
      */
     private void checkSplatter(PPaintball ball, PInterpolator interpolator, double hitTime, PFieldElement fieldElt) {
         // The direction is used as an index into sCompass in inHitArea, so it must lie between 0
         // and 7.
         int inboundDirection = interpolator.getInboundDirection(ball.getPos());
         
         for (int c = 0; c < NUM_CHILDREN; c++) {
             PChild[] pair = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
             
             for (int p = 0; p < pair.length; p++) {
                 PChild child = pair[p];
                 PTeamData targetTeam = (p == 0) ? fRedTeamData : fBlueTeamData;
                 PTeamData scoringTeam = (p == 0) ? fBlueTeamData : fRedTeamData;
                 if (child.getColor() != ball.getColor() &&
                     !child.isDefending() && 
                     (inHitArea(child.getPos(), ball.getPos(), inboundDirection) ||
					   !inCorrectPosture(child, fieldElt))) {
                     targetTeam.hitInRound();
                     scoringTeam.adjustScore(SCORE_SPLATTERED);
                     for (PView v: fViews) {
                         v.paintballSplatter((int)hitTime, ball, c + p * NUM_CHILDREN, child);
                     }
                 }
             }
         }
     }

     /**
      * Looks up the child's offset from the obstacle, within one square, in the table for the
      * inbound direction. A table hit directly north, east, south or west of the obstacle counts
      * at once. A diagonal hit counts only if the square between the child and the obstacle is
      * empty or holds an item.
      */
     private boolean inHitArea (PPoint child, PPoint obstacle, int direction) {
         // Tables are indexed [dx + 1][dy + 1], so a child one square east of the obstacle (dx 1,
         // dy 0) reads hitMap[2][1].
         boolean[][] hitMap = sCompass[direction];
         int dx = child.X() - obstacle.X();
         int dy = child.Y() - obstacle.Y();
         if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {
             boolean potentialHit = hitMap[dx+1][dy+1];
             if (potentialHit) {
                 // A zero offset on either axis means the child is orthogonally adjacent to the
                 // obstacle, so no square lies between them.
                 if (dx == 0 || dy == 0) {
                     return true; // Exact match to a direct compass point
                 }
                 else {
                     // For diagonal approaches, check the square between the child and the obstacle
                     switch (direction) {
                         // For the NE table, a child at (1,1) checks the square at offset (0,1),
                         // and a child at (-1,-1) checks the square at offset (-1,0). For
                         // directions 0, 2, 4 and 6, no case matches, so the offsets stay
                         // unchanged and the child's own square is checked.
                         case 1 : dx = (dx == 1) ? 0 : dx; dy = (dy == -1) ? 0 : dy; break;
                         case 3 : dx = (dx == -1) ? 0 : dx; dy = (dy == -1) ? 0 : dy; break;
                         case 5 : dx = (dx == -1) ? 0 : dx; dy = (dy == 1) ? 0 : dy; break;
                         case 7 : dx = (dx == 1) ? 0 : dx; dy = (dy == 1) ? 0 : dy; break;
                     }
                     // Only empty squares and items leave the splatter path open. Any other
                     // element in between shields the child.
                     PFieldElement elt = fMap.getFieldElement(obstacle.X() + dx, obstacle.Y() + dy);
                     return (elt instanceof PEmpty) || (elt instanceof PItem);
                 }
             }
         }
         return false;
     }
     
     /**
      * The posture counts as correct when the element is a tree or the child is crouching. A
      * standing child next to any other obstacle fails this test.
      */
     private boolean inCorrectPosture (PChild child, PFieldElement fieldElt) {
         return ((fieldElt instanceof PTree) || !child.isStanding());
     }
     
     /**
      * Only runs when the "debug" configuration flag is set, and only logs. It reports every other
      * child already on the moving child's end point, without changing any state.
      */
     private void checkChildCollision(PPoint end, int childIdx) {
         if (fConfig.getConfigBoolean("debug")) {
             for (int c = 0; c < NUM_CHILDREN; c++) {
                 PChild[] pair = {fRedTeamData.getChild(c), fBlueTeamData.getChild(c)};
                 
                 for (int p = 0; p < pair.length; p++) {
                     PChild child = pair[p];
                     if (childIdx != c + p * NUM_CHILDREN && end.equals(child.getPos())) {
                         fLogger.debug("COLLISION: Two children on same space (%d %d), moving child = %d, positioned child = %d", end.X(), end.Y(), childIdx, c + p * NUM_CHILDREN);
                     }
                 }
             }
         }
     }
     
}
