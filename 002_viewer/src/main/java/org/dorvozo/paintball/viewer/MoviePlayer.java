package org.dorvozo.paintball.viewer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

/**
 * Creates the animation!
 */
public class MoviePlayer
{
	//Basic stage, width and height of board
	private Stage primaryStage;
	/**
	 * 	The starting point of the children, which only change on move child
	 */
	public static int[][] childXCoords = new int[][] {{0, 1, 2, 2}, {30, 29, 28, 28}};
	/**
	 * These tables are changed only by move(), never by the constructor, so they always hold the
	 * positions most recently parsed. Index [0] is red, [1] is blue, and each team has four slots.
	 */
	public static int[][] childYCoords = new int[][] {{2, 2, 1, 0}, {28, 28, 29, 30}};
	private Text redScore, blueScore, turn;
	public static int pictureWidth; //width and height of single "pixel" in pictures
	private int width; 
	private int height;
	
	//Timeline for animation
	private Timeline timeline;
	private Button pause; //later referenced to fire it
	
	//Board building structures
	private int originalTextIndex; //index of first "ammo" text field
	private ImageView[][] board; //array of picture grid
	private ImageView[][] boardInit; //original configuration
	private Inventory[] inventories; //array of inventory grids
	private Rectangle[][] spaces;

	//visibility radius and its square
	private static final int NEIGHBORHOOD = 8;
	private static final int NEIGHBORHOOD_SQR = NEIGHBORHOOD * NEIGHBORHOOD;
	
	//version of the trace format this viewer reads
	public static final String VERSION_NUM = "3";
	
	//RNG object to create random things
	private Random RNGesus;
	
	//More intializations
	private ArrayList<Text> paintballAmounts;
	private ArrayList<Flag> flags;
	public static HashMap<String, Image> images; //pictures for pieces--maps names to photos
	
	//final things
	private double currentTime;
	private String winner;
	
	//Difference to add to all x values, since we have a larger frame to account for sidebar
	private int sideOffset;
	
	//final values
	private int finalBlue;
	private int blueDomain;
	private int finalRed;
	private int redDomain;
	
	//Updated values of scores
	private int baseRed;
	private int baseBlue;
	/**
	 * Creates an imageviewer over the given stage and with given width and height
	 * 
	 * @param stage Stage to work over
	 * @param w Width
	 * @param h Height
	 */
	public MoviePlayer(Stage stage, double w, double h)
	{
		
		primaryStage = stage;
		
		board = new ImageView[31][31];
		
		//Updates width and height
		height = (int) h;
		width = (int) w;
		// One board cell in pixels. The board is 31 cells wide, so w = 620 gives 20, and integer
		// truncation can leave a few unused pixels.
		pictureWidth = (int) (w / 31);
		
		//Creates maps and intializes the lists
		images = new HashMap<String, Image>();
		
		// Pixels reserved for the left sidebar. Every board x coordinate adds it.
		sideOffset = (int) (217 * Main.scale);
		
		boardInit = new ImageView[31][31];
		flags = new ArrayList<Flag>();
		paintballAmounts = new ArrayList<Text>();
		
		RNGesus = new Random();
		
		//names of pictures files, names correspond to characters represented
		images.put("empty", new Image(getClass().getResourceAsStream("/pictures/empty.png")));
		images.put("tree", new Image(getClass().getResourceAsStream("/pictures/Tree.png")));
		images.put("shield", new Image(getClass().getResourceAsStream("/pictures/Shield.png")));
		images.put("rfa", new Image(getClass().getResourceAsStream("/pictures/Adapter.png")));
		images.put("launcher", new Image(getClass().getResourceAsStream("/pictures/Launcher.png")));
		images.put("rfl", new Image(getClass().getResourceAsStream("/pictures/RapidLauncher.png")));
		images.put("low", new Image(getClass().getResourceAsStream("/pictures/LowWall.png")));
		images.put("high", new Image(getClass().getResourceAsStream("/pictures/HighWall.png")));
		images.put("redFlag", new Image(getClass().getResourceAsStream("/pictures/RedFlag.png")));
		images.put("blueFlag", new Image(getClass().getResourceAsStream("/pictures/BlueFlag.png")));
		images.put("paintballs", new Image(getClass().getResourceAsStream("/pictures/PaintballPile.png")));
		
		//names of childstance photos
		images.put("redChild", new Image(getClass().getResourceAsStream("/pictures/RedChild.png")));
		images.put("blueChild", new Image(getClass().getResourceAsStream("/pictures/BlueChild.png")));
		images.put("crouchredChild", new Image(getClass().getResourceAsStream("/pictures/RedChildCrouch.png")));
		images.put("crouchblueChild", new Image(getClass().getResourceAsStream("/pictures/BlueChildCrouch.png")));
		images.put("defendblueChild", new Image(getClass().getResourceAsStream("/pictures/BlueChildShield.png")));
		images.put("defendcrouchblueChild", new Image(getClass().getResourceAsStream("/pictures/BlueChildShieldCrouch.png")));
		images.put("defendredChild", new Image(getClass().getResourceAsStream("/pictures/RedChildShield.png")));
		images.put("defendcrouchredChild", new Image(getClass().getResourceAsStream("/pictures/RedChildShieldCrouch.png")));
		
		
		//During battles, more picture
		images.put("redExplosion0", new Image(getClass().getResourceAsStream("/pictures/RedSplat-1.png")));
		images.put("redExplosion1", new Image(getClass().getResourceAsStream("/pictures/RedSplat-2.png")));
		images.put("redExplosion2", new Image(getClass().getResourceAsStream("/pictures/RedSplat-3.png")));
		images.put("blueExplosion0", new Image(getClass().getResourceAsStream("/pictures/BlueSplat-1.png")));
		images.put("blueExplosion1", new Image(getClass().getResourceAsStream("/pictures/BlueSplat-2.png")));
		images.put("blueExplosion2", new Image(getClass().getResourceAsStream("/pictures/BlueSplat-3.png")));
		images.put("blueShot", new Image(getClass().getResourceAsStream("/pictures/BlueBall-1.png")));
		images.put("redShot", new Image(getClass().getResourceAsStream("/pictures/RedBall-1.png")));
		images.put("redTrailBlur", new Image(getClass().getResourceAsStream("/pictures/RedBall-2.png")));
		images.put("blueTrailBlur", new Image(getClass().getResourceAsStream("/pictures/BlueBall-2.png")));
		images.put("redTrailFinal", new Image(getClass().getResourceAsStream("/pictures/RedBall-3.png")));
		images.put("blueTrailFinal", new Image(getClass().getResourceAsStream("/pictures/BlueBall-3.png")));
		images.put("redSplat", new Image(getClass().getResourceAsStream("/pictures/RedSplatter.png")));
		images.put("blueSplat", new Image(getClass().getResourceAsStream("/pictures/BlueSplatter.png")));
		
		//At end of game
		images.put("redWinFlag", new Image(getClass().getResourceAsStream("/pictures/RedFlagWinner.png")));
		images.put("blueWinFlag", new Image(getClass().getResourceAsStream("/pictures/BlueFlagWinner.png")));
		//TIE
		images.put("tieWinFlag", new Image(getClass().getResourceAsStream("/pictures/TiesFlagWinner.png")));
		

		/*
		  Basic text fields
		*/
		redScore = new Text(20, height / 2 + 5 * pictureWidth, "Score: 0");
		redScore.setFont(new Font(20));
		redScore.setFill(Color.RED);
		blueScore = new Text(width + sideOffset + 20, height / 2 + 5 * pictureWidth, "Score: 0");
		blueScore.setFont(new Font(20));
		blueScore.setFill(Color.BLUE);
		turn = new Text(width / 2 + sideOffset, (height + 20), "Turn 0");
		turn.setFont(new Font(20));
	}
	
	/**
	 * Creates a video-like movie based on a scanner using the trace from a previous battle
	 * 
	 * @param stream Stream containing the trace output
	 */
	public void createMovie(InputStream stream) throws Exception
	{
		try
		{
			//Creates scanner from trace output
			Scanner in = new Scanner(stream);
			
			//checks version number
			if (!in.nextLine().equals(VERSION_NUM))
			{
				// Passed on to the caller like any other failure below, and the stage is never
				// shown.
				throw new Exception("Incompatible engine version");
			}
			
			Group root = new Group(); //group that will contain every image
			
			spaces = initSpaces(root);
			inventories = beginningInventory(root); //Generates inventory
			
			root.getChildren().addAll(new Node[] {redScore, blueScore, turn});
			
			//title and names
			primaryStage.setTitle("Paintball Panic");
			Text rTeam = new Text(20, height / 2 - pictureWidth, "Red");
			rTeam.setFont(new Font(20));
			rTeam.setFill(Color.RED);
			Text bTeam = new Text(width + 20 + sideOffset, height / 2 - pictureWidth, "Blue");
			bTeam.setFont(new Font(20));
			bTeam.setFill(Color.BLUE);
			root.getChildren().addAll(new Node[] {rTeam, bTeam});
			
			// The extra width covers both sidebars and the extra height the controls and turn text
			// under the board.
			Scene sc = new Scene(root, width + 435 * Main.scale, height + 235 * Main.scale); //effectively the screen
			sc.setFill(Color.LIGHTGRAY);
			
			//creates images for children and gives them their starting config
			ImageView[][] children = new ImageView[2][4];
			String color = "red";
			for (int i = 0; i < 2; i++)
			{
				for (int j = 0; j < 4; j++)
				{
					children[i][j] = new ImageView();
					Image img = images.get(color + "Child");
					children[i][j].setImage(img);
					children[i][j].setFitWidth(pictureWidth);
					children[i][j].setPreserveRatio(true);
					children[i][j].setSmooth(true);
					children[i][j].setX((childXCoords[i][j] * pictureWidth) + sideOffset);
					// Trace rows count up from the bottom but screen y counts down, so row y is
					// drawn at (31 - y - 1) * pictureWidth: with pictureWidth 20, y = 0 lands at
					// 600 and y = 30 at 0. Every placement below uses this same flip.
					children[i][j].setY(((31 - childYCoords[i][j]) - 1) * pictureWidth);
					root.getChildren().add(children[i][j]);
				}
				color = "blue";
			}
			
			//Board to initialize
			readBoard(in, root);

			//the timeline
			timeline = new Timeline();
			timeline.setCycleCount(1);
			timeline.setAutoReverse(false);
			
			/*
			  Pause button
			 */
			pause = new Button();
			pause.setLayoutX(230 * Main.scale + sideOffset);
			pause.setLayoutY(height + 50);
			pause.setText("Pause");
			pause.setOnAction(new EventHandler<ActionEvent>()
			{
				// Tracks paused state for the button. The jump field relies on it by firing this
				// button.
				boolean isPaused = false;
				
				@Override
				public void handle(ActionEvent event)
				{
					//play if paused, pauses if played
					if (isPaused)
					{
						timeline.play();
						pause.setText("Pause");
						isPaused = false;
					}
					else
					{
						timeline.pause();
						pause.setText("Play");
						isPaused = true;
					}
				}
			});
			
			root.getChildren().add(pause); //adds button to show
			
			/*
			 Goes to specific turn
			 */
			TextField jumpTo = new TextField();
			jumpTo.setPromptText("Jump to a turn");
			jumpTo.setLayoutX(390 * Main.scale + sideOffset);
			jumpTo.setLayoutY(height + 50);
			jumpTo.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					// Jumps by frame name, so the typed value must exactly match a turn in the
					// trace.
					timeline.jumpTo("Turn " + jumpTo.getText()); //jumps
					if (!(timeline.getStatus().equals(Animation.Status.PAUSED)))
					{ //pauses if not already paused
						pause.fire();
					}
				}
			});
			
			root.getChildren().add(jumpTo); //shows button
			
			/*
			 Grid lines
			 */
			Line[][] gridLines = new Line[2][32];
			// 32 lines bound 31 cells in each direction.
			for (int i = 0; i < 32; i++)
			{
				gridLines[0][i] = new Line((pictureWidth * i) + sideOffset, 0, (pictureWidth * i) + sideOffset, pictureWidth * 31);
				root.getChildren().add(gridLines[0][i]);
			}
			for (int i = 0; i < 32; i++)
			{
				gridLines[1][i] = new Line(sideOffset, pictureWidth * i, (pictureWidth * 31) + sideOffset, pictureWidth * i);
				root.getChildren().add(gridLines[1][i]);
			}
			
			
			//initializes more text values
			Text redD = new Text(20, height / 2 + (8 * pictureWidth) + 5, "");
			redD.setFont(new Font(20));
			redD.setFill(Color.RED);
			Text blueD = new Text(20 + width + sideOffset, height / 2 + (8 * pictureWidth) + 5, "");
			blueD.setFont(new Font(20));
			blueD.setFill(Color.BLUE);
			Text redB = new Text(20, height / 2 + (6 * pictureWidth), "");
			redB.setFont(new Font(20));
			redB.setFill(Color.RED);
			Text blueB = new Text(20 + width + sideOffset, height / 2 + (6 * pictureWidth), "");
			blueB.setFont(new Font(20));
			blueB.setFill(Color.BLUE);
			Text redT = new Text(20, height / 2 + (7 * pictureWidth), "");
			redT.setFont(new Font(20));
			redT.setFill(Color.RED);
			Text blueT = new Text(20 + width + sideOffset, height / 2 + (7 * pictureWidth), "");
			blueT.setFont(new Font(20));
			blueT.setFill(Color.BLUE);
			
			//Each frame values
			ArrayList<KeyFrame> frames = makeFrames(in, children, root);
			
			ImageView finalWinner = new ImageView();
			// Only a red win goes to the left sidebar. Blue and tie both use the right one.
			finalWinner.setX(winner.equals("red") ? 5 : 5 + width + sideOffset);
			finalWinner.setY(height / 2 - 60 - images.get(winner + "WinFlag").getHeight());
			root.getChildren().addAll(finalWinner, redD, blueD, redB, blueB, redT, blueT);
			//final winner key frame
			KeyValue whoWon = new KeyValue(finalWinner.imageProperty(), images.get(winner + "WinFlag"));
			KeyValue redScoreChange = new KeyValue(redT.textProperty(), "Total: " + finalRed);
			KeyValue blueScoreChange = new KeyValue(blueT.textProperty(), "Total: " + finalBlue);
			// Bonus is the final total minus the last per-turn score, e.g. final 120 and base 100
			// show "Bonus: 20".
			KeyValue redBonusChange = new KeyValue(redB.textProperty(), "Bonus: " + (finalRed - baseRed));
			KeyValue blueBonusChange = new KeyValue(blueB.textProperty(), "Bonus: " + (finalBlue - baseBlue));
			KeyValue redDomainChange = new KeyValue(redD.textProperty(), "Domain: " + redDomain);
			KeyValue blueDomainChange = new KeyValue(blueD.textProperty(), "Domain: " + blueDomain);
			frames.add(new KeyFrame(Duration.millis(currentTime), whoWon, redScoreChange, blueScoreChange,
					redBonusChange, blueBonusChange, redDomainChange, blueDomainChange));
			
			frames.add(new KeyFrame(Duration.INDEFINITE, null)); //keeps the timeline from ending
			
			Button restart = new Button();
			restart.setLayoutX(300 * Main.scale + sideOffset);
			restart.setLayoutY(height + 50);
			restart.setText("Restart");
			restart.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					// Overlays from the initial board, below originalTextIndex, keep their text.
					// Only those created later are blanked.
					for (int i = originalTextIndex; i < paintballAmounts.size(); i++)
					{
						paintballAmounts.get(i).setText("");
					}
					board = boardInit;
					redB.setText("");
					redD.setText("");
					redT.setText("");
					blueB.setText("");
					blueD.setText("");
					blueT.setText("");
					finalWinner.setImage(images.get("empty"));
					flags.clear(); //empties list basically
					timeline.jumpTo(Duration.ZERO); //goes back to start
				}
			});
			
			root.getChildren().add(restart);
			
			
			timeline.getKeyFrames().addAll(frames);
			// All frame times are trace milliseconds, played at half speed.
			timeline.setRate(0.5); //Half the speed
			primaryStage.setScene(sc); //sets stage to this
			primaryStage.show();
			timeline.play();
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	
	/**
	 * Moves all of the children to their starting positions
	 * 
	 * @param children Array of imageviews representing children
	 * @param time Time when to start update
	 * @return A KeyFrame moving every children to default
	 */
	private KeyFrame childBegin(ImageView[] children, double time)
	{
		ArrayList<KeyValue> values = new ArrayList<KeyValue>();
		for (int i = 0; i < children.length; i++)
		{
			ImageView iv = children[i];
			// Child i in the flat array maps to coordinates [i / 4][i % 4], matching how
			// makeFrames flattened the 2x4 array.
			values.add(new KeyValue(iv.xProperty(), (pictureWidth * childXCoords[i / 4][i % 4]) + sideOffset));
			values.add(new KeyValue(iv.yProperty(), (31 - childYCoords[i / 4][i % 4] - 1) * pictureWidth));
		}
		// The frame is named so it can be told apart. The handler does nothing.
		return new KeyFrame(Duration.millis(time), "child idle " + time, new BlankHandler(), values);
	}
	
	/**
	 * Primary method: parses input to create all animation elements
	 * 
	 * @param scanner Scanner to parse
	 * @param kids All child images
	 * @param root Root group
	 * @return All KeyFrames to activate
	 */
	private ArrayList<KeyFrame> makeFrames(Scanner scanner, ImageView[][] kids, Group root)
	{
		TraceReader in = new TraceReader(scanner);
		
		in.nextLine(); //dimensions
		
		ImageView[] children = new ImageView[8];
		
		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				children[(i * 4) + j] = kids[i][j];
			}
		}
		//Children configuration
		
		/*
		  KeyFrames for each step of our scanner
		 */
		ArrayList<KeyFrame> out = new ArrayList<KeyFrame>();
		// An empty named frame at zero marks "Turn 0" for jumping.
		out.add(new KeyFrame(Duration.ZERO, "Turn 0", null));
		
		//Goes through each line
		while (!in.getNextLine().contains("moveReport"))
		{
			in.nextLine();
		}
		// Stops at the first line containing "end", unless it also contains "alert", or when the
		// scanner runs out of input.
		while (in.getScan().hasNext() && (!in.getCurrentLine().contains("end") || in.getCurrentLine().contains("alert")))
		{
			
			String[] commands = in.getSnapReport().toArray(new String[1]);
			if (commands.length == 0)
			{
				break;
			}
			// commands[0] is the snapshot header.
			String[] parts = commands[0].split(" ");
			
			// A header that is not "moveReport" is a score line: [1] is the time in ms, [2] the
			// red score and [3] the blue score. After a "moveReport" header currentTime keeps the
			// previous snapshot's value.
			if (!parts[0].equals("moveReport"))
			{
				
				currentTime = Double.parseDouble(parts[1]);
				String blue = parts[3];
				String red = parts[2];
				// Each turn is 500 ms of trace time, so time 2500 is "Turn 5". The frame is named
				// the same way so the jump field can find it by name.
				int turnNumber = Integer.parseInt(parts[1]) / 500;
				KeyValue blueValue = new KeyValue(blueScore.textProperty(), "Score: " + blue);
				KeyValue redValue = new KeyValue(redScore.textProperty(), "Score: " + red);
				KeyValue turnValue = new KeyValue(turn.textProperty(), "Turn " + turnNumber);
				baseRed = Integer.parseInt(red);
				baseBlue = Integer.parseInt(blue);
				out.add(new KeyFrame(Duration.millis(currentTime), "Turn " + turnNumber, redValue, blueValue, turnValue));
			}
			// childBegin and updateDomain read the static child coordinates before move()
			// overwrites them for this snapshot, so they reflect where the children stood at its
			// start. updateInventory runs after move() and sees the end positions, so the order of
			// these calls matters.
			out.add(childBegin(children, currentTime));
			out.add(updateDomain(currentTime));
			out.addAll(changeActions(commands, children, root));
			out.addAll(move(commands, children, currentTime, root));
			out.addAll(updateInventory(children, currentTime));
			out.addAll(in.makeAlerts(currentTime + 500, sideOffset, root));
		}

		// The final line holds [1] the winner, [2] red total, [3] red domain, [4] blue total and
		// [5] blue domain.
		String[] finalScore = in.getFinalScore().split(" ");
		// The winner string becomes an image-key prefix ("red", "blue" or "tie" plus "WinFlag"),
		// so it must match a key loaded in the constructor.
		winner = finalScore[1];
		finalRed = Integer.parseInt(finalScore[2]);
		redDomain = Integer.parseInt(finalScore[3]);
		finalBlue = Integer.parseInt(finalScore[4]);
		blueDomain = Integer.parseInt(finalScore[5]);
		
		return out;
	}
	
	/**
	 * Reads input that is not allotted a specific timeframe and executes them over their line
	 * 
	 * @param commands Array of commands to read
	 * @param children Children's Images
	 * @param root Root group
	 * @return Key frames in order
	 */
	private ArrayList<KeyFrame> changeActions(String[] commands, ImageView[] children, Group root)
	{
		ArrayList<KeyFrame> out = new ArrayList<KeyFrame>();
		int i = 0;
		// With more than one command, index 0 is the snapshot header and is skipped.
		if (commands.length > 1)
		{
			i = 1;
		}
		while (i < commands.length)
		{
			// Only the run of map and child updates before the first move line is handled here.
			if (!commands[i].contains("updateMap") && !commands[i].contains("updateChild"))
			{
				break;
			}
			
			String line = commands[i];
			String[] parts = line.split(" ");
			if (parts[0].contains("updateChild"))
			{
				out.add(makeChildChange(parts, children[Integer.parseInt(parts[2])], Integer.parseInt(parts[2])));
			}
			if (parts[0].contains("updateMap"))
			{
				KeyFrame mapChange = makeMapChange(parts, root);
				if (mapChange != null)
					out.add(mapChange);
			}
			i++;
		}
		return out;
	}
	
	/**
	 * Iterates through updates and moves until a moveChild is encountered, executed and ordered in a formatted manner
	 * 
	 * @param commands Array of commands to read through
	 * @param children Children's images
	 * @param time Time to start reading through
	 * @param root Root group
	 * @return Keyframes representing all of the changes in order
	 */
	private ArrayList<KeyFrame> move(String[] commands, ImageView[] children, double time, Group root)
	{
		ArrayList<KeyFrame> out = new ArrayList<KeyFrame>(); //storage for different frames
		
		int i = 0;
		String line = commands[i];
		
		//moves to first move line, leaving i at it
		while (!(line.startsWith("moveChild") || line.startsWith("movePaintball")) && ++i < commands.length)
		{
			line = commands[i];
		}
		
		List<Move> moves = new ArrayList<Move>();
		while (i < commands.length)
		{
			if (line.startsWith("moveChild"))
			{
				String[] parts = line.split(" ");
				// moveChild fields are [1] begin time, [2] end time, [3] child number, [4,5] start
				// cell and [6,7] end cell.
				Location begin = new Location(Integer.parseInt(parts[4]), Integer.parseInt(parts[5]));
				Location end = new Location(Integer.parseInt(parts[6]), Integer.parseInt(parts[7]));
				// The static coordinate tables are updated while frames are being built, not while
				// they play. Child number n maps to team n / 4 and slot n % 4, so child 5 is blue
				// slot 1.
				childXCoords[Integer.parseInt(parts[3]) / 4][Integer.parseInt(parts[3]) % 4] = (int) end.getX();
				childYCoords[Integer.parseInt(parts[3]) / 4][Integer.parseInt(parts[3]) % 4] = (int) end.getY();
				moves.add(new Move(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), begin, end));
			}
				
			if (line.startsWith("movePaintball"))
			{
				String[] parts = line.split(" ");
				ImageView ball = getImage(".");
				// movePaintball fields are [1] start time, [2] end time, [3] color, [4,5] start
				// cell and [6,7] end cell.
				ball.setX((Double.parseDouble(parts[4]) * pictureWidth) + sideOffset);
				ball.setY((31 - Double.parseDouble(parts[5]) - 1) * pictureWidth);
				root.getChildren().add(ball);
				// Image values are not interpolated, so the shot image appears exactly at the
				// start time and is blanked at the end time.
				KeyValue value1 = new KeyValue(ball.imageProperty(), images.get(parts[3] + "Shot"));
				KeyValue value2 = new KeyValue(ball.xProperty(), (Double.parseDouble(parts[6]) * pictureWidth) + sideOffset);
				KeyValue value3 = new KeyValue(ball.yProperty(), (31 - Double.parseDouble(parts[7]) - 1) * pictureWidth);
				KeyValue value4 = new KeyValue(ball.imageProperty(), images.get("empty"));
				//sets image
				out.add(new KeyFrame(Duration.millis(Double.parseDouble(parts[1])), value1, value2, value3)); //moves to end
				out.add(new KeyFrame(Duration.millis(Double.parseDouble(parts[2])), value4)); //empty image
				for (KeyFrame frame : createTrail(parts, root))
				{
					out.add(frame);
				}

			}
			if (line.startsWith("paintballHit") || line.startsWith("paintballSplatter"))
			{
				String[] parts = line.split(" ");
				ImageView splatter = getImage(".");
				splatter.setX((Double.parseDouble(parts[3]) * pictureWidth) + sideOffset);
				splatter.setY((31 - Double.parseDouble(parts[4]) - 1 ) * pictureWidth);
				root.getChildren().add(splatter);
				// paintballHit and paintballSplatter give [1] time, [2] color and [3,4] cell. A
				// hit picks one of the numbered explosion images.
				KeyValue on = new KeyValue(splatter.imageProperty(), images.get(parts[2] + (line.startsWith("paintballHit") ? ("Explosion" + RNGesus.nextInt(3)) : "Splat"))); //random explosion
				KeyValue off = new KeyValue(splatter.imageProperty(), images.get("empty"));
				out.add(new KeyFrame(Duration.millis(Double.parseDouble(parts[1])), on));
				// Measured from the snapshot time, not from the hit time.
				out.add(new KeyFrame(Duration.millis(time + 1000), off)); //end after one second
			}
			if (line.startsWith("updateMap"))
			{
				KeyFrame mapChange = makeMapChange(line.split(" "), root);
				if (mapChange != null)
					out.add(mapChange);
			}
			if (line.startsWith("updateChild"))
			{
				String[] parts = line.split(" ");
				int childNum = Integer.parseInt(parts[2]);
				out.add(makeChildChange(parts, children[childNum], childNum));
			}
			i++;
			if (i < commands.length)
			{
				line = commands[i];
			}
		}
		
		for (Move m : moves)
		{
			ImageView child = children[m.getChildNum()];
			// Each move gets a frame at its begin and end time, and the timeline interpolates the
			// position between them.
			KeyValue bX = new KeyValue(child.xProperty(), (m.getBegin().getX() * pictureWidth) + sideOffset);
			KeyValue bY = new KeyValue(child.yProperty(), (31 - m.getBegin().getY() - 1) * pictureWidth);
			out.add(new KeyFrame(Duration.millis(m.getBeginTime()), bX, bY));
			KeyValue eX = new KeyValue(child.xProperty(), (m.getEnd().getX() * pictureWidth) + sideOffset);
			KeyValue eY = new KeyValue(child.yProperty(), (31 - m.getEnd().getY() - 1) * pictureWidth);
			out.add(new KeyFrame(Duration.millis(m.getEndTime()), eX, eY));
		}
		
		//Returns collection of keyframes
		return out;
	}
	
	/**
	 * Converts a String[] representing a child update to a KeyFrame
	 * 
	 * @param parts String[] to be edited
	 * @param child ImageView of child
	 * @param childNum Child number
	 * @return Child update's KeyFrame
	 */
	private KeyFrame makeChildChange(String[] parts, ImageView child, int childNum)
	{
		//very simple conversion
		KeyValue config = new KeyValue(child.imageProperty(), getChildConfig(parts[3], parts[4], childNum));
		// parts[5] and parts[6] are passed to the child's inventory, and three of the values it
		// returns are used.
		KeyValue[] inventoryChange = inventories[childNum].change(parts[5], parts[6]);
		return new KeyFrame(Duration.millis(Double.parseDouble(parts[1])), config, inventoryChange[0], inventoryChange[1], inventoryChange[2]);
	}
	
	/**
	 * Convertes a String[] representing a map change pieces to a KeyFrame, also adds or removes flags and paintball piles
	 * 
	 * @param parts String[] to be edited
	 * @param root Group containing the map
	 * @return Map change's KeyFrame
	 */
	private KeyFrame makeMapChange(String[] parts, Group root)
	{
		// Lines with fewer than five fields give no frame.
		if (parts.length < 5)
		{
			return null;
		}
		int x = Integer.parseInt(parts[2]);
		int y = Integer.parseInt(parts[3]);
		KeyValue value = null;
		// A code longer than one character carries a count after its first letter, shown as a text
		// overlay. "." clears an overlay already on the cell.
		if (parts[4].length() > 1 || parts[4].equals("."))
		{
			Text text = null;
			
			for (Text t : paintballAmounts)
			{
				// Overlays are found by exact pixel position, so they must be created with this
				// same formula, as readBoard and the code below do.
				if (t.getX() == ((x * pictureWidth) + sideOffset) && (31 - y - 1) * pictureWidth + pictureWidth * 0.75 == t.getY())
				{
					text = t;
					if (parts[4].equals("."))
					{
						value = new KeyValue(text.textProperty(), "");
						break;
					}
				}
			}
			if (text == null)
			{
				text = new Text((x * pictureWidth) + sideOffset, (31 - y - 1) * pictureWidth + pictureWidth * 0.75, ""); 
				text.setStroke(Color.LIGHTSALMON);
				paintballAmounts.add(text);
				root.getChildren().add(text);
			}
			if (!parts[4].equals("."))
			{
				value = new KeyValue(text.textProperty(), parts[4].substring(1));
			}
		}
		
		//map updates
		if (parts[4].equals("R") || parts[4].equals("B"))
		{
			// Flags are only ever added here, and updateDomain reads this list during frame
			// building. A flag therefore affects the domain of every snapshot parsed after its map
			// line.
			flags.add(new Flag(parts[4].equals("R"), x, y));
		}
		KeyValue place = new KeyValue(board[x][y].imageProperty(), getImage(parts[4]).getImage());
		return new KeyFrame(Duration.millis(Double.parseDouble(parts[1])), place, value);
	}
	
	/**
	 * Updates territory by drawing a visibility circle around the flags represented
	 * 
	 * @param time Time to start at
	 * @return A frame with all four colors possible on the battlefield
	 */
	private KeyFrame updateDomain(double time)
	{
		boolean[][] redVisible = new boolean[31][31];
		boolean[][] blueVisible = new boolean[31][31];
		int[][] redDomain = new int[spaces.length][spaces.length];
		int[][] blueDomain = new int[spaces.length][spaces.length];
		for (int row = 0; row < spaces.length; row++)
		{
			for (int col = 0; col < spaces.length; col++)
			{
				redVisible[row][col] =false;
				blueVisible[row][col] = false;
				// Starting at 64 means a cell with no flag within radius 8 can never pass the
				// strict test below.
				redDomain[row][col] = NEIGHBORHOOD_SQR;
				blueDomain[row][col] = NEIGHBORHOOD_SQR;
			}
		}
		childVisible(redVisible, 0);
		childVisible(blueVisible, 1);
		for (Flag flag : flags)
		{
			int col = flag.getX();
			int row = flag.getY();
			// The scan is clipped to the 0 to 30 board.
			int loRow = Math.max(0, row - NEIGHBORHOOD);
			int hiRow = Math.min(30, row + NEIGHBORHOOD);
			int loCol = Math.max(0, col - NEIGHBORHOOD);
			int hiCol = Math.min(30, col + NEIGHBORHOOD);
			
			boolean flagColor = flag.isRed();
			int[][] domain = flagColor ? redDomain : blueDomain;
			for (int r = loRow; r <= hiRow; r++)
			{
				for (int c = loCol; c <= hiCol; c++)
				{
					// Squared distance, so no square root is needed. A cell 3 across and 4 up from
					// the flag gets 25.
					int d = (r-row)*(r-row) + (c-col)*(c-col);
					if (d < domain[r][c])
					{
						domain[r][c] = d;
					}
				}
			}
		}
		for (int row = 0; row < spaces.length; row++)
		{
			for (int col = 0; col < spaces.length; col++)
			{
				// A cell belongs to a team only if its nearest own flag is strictly inside radius
				// 8 (below 64) and strictly nearer than any enemy flag. Equal distances give the
				// cell to neither.
				if (redDomain[row][col] < NEIGHBORHOOD_SQR && redDomain[row][col] < blueDomain[row][col])
				{
					redVisible[row][col] = true;
				}
				if (blueDomain[row][col] < NEIGHBORHOOD_SQR && blueDomain[row][col] < redDomain[row][col])
				{
					blueVisible[row][col] = true;
				}
			}
		}
		ArrayList<KeyValue> values = new ArrayList<KeyValue>();
		for (int i = 0; i < spaces.length; i++)
		{
			for (int j = 0; j < spaces.length; j++)
			{
				// i is the trace row and spaces is stored top-down, so row i is flipped to
				// spaces[30 - i].
				values.add(new KeyValue(spaces[31 - i - 1][j].fillProperty(), getColor(redVisible[i][j], blueVisible[i][j])));
			}
		}
		
		return new KeyFrame(Duration.millis(time), "domain update " + time, new BlankHandler(), values);
	}
	
	/**
	 * Modifies input string such that it represents child visibility
	 * 
	 * @param visible Team domain representing which squares has visibility to
	 * @param teamNum Team that represents visibility
	 */
	private void childVisible(boolean[][] visible, int teamNum)
	{
		for (int c = 0; c < MoviePlayer.childXCoords[0].length; c++)
		{
			int x = MoviePlayer.childXCoords[teamNum][c];
			int y = MoviePlayer.childYCoords[teamNum][c];
			// The x range is scanned in row and the y range in col.
			int loRow = Math.max(0, x - NEIGHBORHOOD);
			int hiRow = Math.min(30, x + NEIGHBORHOOD);
			int loCol = Math.max(0, y - NEIGHBORHOOD);
			int hiCol = Math.min(30, y + NEIGHBORHOOD); 
			for (int row = loRow; row <= hiRow; row++)
			{
				for (int col = loCol; col <= hiCol; col++)
				{
					int distanceSq = (row-x)*(row-x) + (col-y)*(col-y);
					if (distanceSq < NEIGHBORHOOD_SQR)
					{
						// Here row comes from x and col from y, so visible is indexed [y][x], the
						// same way as the domain arrays.
						visible[col][row] = true;
					}
				}
			}
		}
	}
	
	/**
	 * Decides what color to use based on two team (team has none if none visible/lose domain)
	 * 
	 * @param hasRed Whether common to red team
	 * @param hasBlue Whether common to blue team
	 * @return Either White, Powderblue, Lightcoral or Plum
	 */
	private Color getColor(boolean hasRed, boolean hasBlue)
	{
		// Cells seen by both teams are shown in plum.
		if (hasBlue && hasRed)
		{
			return Color.PLUM;
		}
		else if (hasBlue)
		{
			return Color.POWDERBLUE;
		}
		else if (hasRed)
		{
			return Color.LIGHTCORAL;
		}
		else return Color.WHITE;
	}
	
	/**
	 * Initializes board during beginning of trace
	 * 
	 * @param in Scanner representing trace
	 * @param root Group to hold board
	 */
	private void readBoard(Scanner in, Group root)
	{
		originalTextIndex = 0;
		// The two lines after the version line are skipped unread.
		in.nextLine(); //Text that I don't check
		in.nextLine();
		//Goes through each line while there is one
		for (int i = 0; i < 31 && in.hasNext(); i++)
		{
			// Each trace line is one column, i being x, and each token j is the y within it, so
			// the board is stored x-major as board[x][y].
			String line = in.nextLine();
			String[] chars = line.split(" ");
			for (int j = 0; j < 31; j++)
			{
				//chars[j] represents a char
				ImageView currentImage = getImage(chars[j]);
				// Multi-character tokens get a count overlay. originalTextIndex counts them so
				// that restart blanks only the overlays added during playback.
				if (chars[j].length() > 1)
				{
					Text text = new Text((i * pictureWidth) + sideOffset, (31 - j - 1) * pictureWidth + pictureWidth * 0.75, chars[j].substring(1));
					text.setStroke(Color.LIGHTSALMON);
					text.setFont(new Font(pictureWidth / 2));
					paintballAmounts.add(text);
					originalTextIndex++;
				}
				if (currentImage != null)
				{
					currentImage.setX(i * pictureWidth + sideOffset);
					//quick formula that translates [0][0] to [30][0]
					currentImage.setY((31 - j - 1) * pictureWidth);
					
					board[i][j] = currentImage;
				}
			}
		}
		
		//adds these elemnets to squares to group
		for (int i = 0; i < 31; i++)
		{
			for (int j = 0; j <31; j++)
			{
				root.getChildren().add(board[i][j]);
			}
		}
		for (Text t : paintballAmounts)
		{
			root.getChildren().add(t);
		}
		// boardInit and board refer to the same array from here on.
		boardInit = board;
	}
	
	/**
	 * Converts square name to its respective image
	 * 
	 * @param in Square name
	 * @return Image of all pieces on space (moving elements not included)
	 */
	private ImageView getImage(String in)
	{
		in = in.trim();
		Image img = images.get("Empty");
		// A one-character code picks a map piece. An unknown code, including ".", gives the blank
		// image, which is how fresh overlay views are made.
		if (in.length() == 1)
		{
			char symbol = in.charAt(0);
			switch (symbol)
			{
			case 'A':
				img = images.get("rfa");
				break;
			case 'B':
				img = images.get("blueFlag");
				break;
			case 'F':
				img = images.get("rfl");
				break;
			case 'L':
				img = images.get("launcher");
				break;
			case 'P':
				img = images.get("paintballs");
				break;
			case 'R':
				img = images.get("redFlag");
				break;
			case 'S':
				img = images.get("shield");
				break;
			case 'T':
				img = images.get("tree");
				break;
			case 'V':
				img = images.get("low");
				break;
			case 'W':
				img = images.get("high");
				break;
			default:
				img = images.get("empty");
			}
		}
		else
		{
			// For multi-character codes only the first letter picks the image.
			switch (in.charAt(0))
			{
			case 'B':
				img = images.get("blueShot");
				break;
			case 'P':
				img = images.get("paintballs");
				break;
			case 'R':
				img = images.get("redShot");
				break;
			}
		}
		
		//Builds output ImageView
		ImageView out = new ImageView();
		out.setImage(img);
		out.setFitWidth(pictureWidth);
		out.setSmooth(true);
		out.setPreserveRatio(true);
		return out;
	}

	/**
	 * Creates new inventory objects for every child in the game
	 * 
	 * @param root Group holding inventories
	 * @return Array of Inventory objects
	 */
	private Inventory[] beginningInventory(Group root)
	{
		Inventory[] out = new Inventory[8];
		for (int i = 0; i < 8; i++)
		{
			// Team i / 4 chooses the left sidebar (offset 0) or the right one (width +
			// sideOffset). i % 4 is the slot within the team.
			out[i] = new Inventory(height, (width + sideOffset) * (i / 4), i % 4, root);
		}
		return out;
	}
	
	/**
	 * Converts child stances to the correct image
	 * 
	 * @param stand String representing the stance of a child
	 * @param defend String representing whether child is holding a shield
	 * @param childNum Determines from which team of children the function should choose from
	 * @return Respective image that corresponds to the child's config
	 */
	private Image getChildConfig(String stand, String defend, int childNum)
	{
		// Builds a key like "defendcrouchblueChild". The parts and their order must match the
		// names loaded in the constructor.
		String image = "";
		
		if (defend.equals("D"))
		{
			image += "defend";
		}
		if (stand.equals("C"))
		{
			image += "crouch";
		}
		// Children 0 to 3 are red and 4 to 7 blue.
		if (childNum > 3)
		{
			image += "blueChild";
		}
		else
		{
			image += "redChild";
		}
		
		return images.get(image);
	}
	
	/**
	 * Creates the trail for a single paintball
	 * 
	 * @param parts String[] shot to be created
	 * @param root Group to include trail
	 * @return KeyFrames for all three images
	 */
	private Collection<KeyFrame> createTrail(String[] parts, Group root)
	{
		Collection<KeyFrame> out = new ArrayList<KeyFrame>();
		ImageView trail = getImage(".");
		double beginTime = Double.parseDouble(parts[1]);
		trail.setX((Double.parseDouble(parts[4]) * pictureWidth) + sideOffset);
		trail.setY((31 - Double.parseDouble(parts[5]) - 1) * pictureWidth);
		root.getChildren().add(trail);
		// Holds the trail's x at its start value just before the shot begins.
		KeyValue wait = new KeyValue(trail.xProperty(), trail.getX());
		KeyValue blur = new KeyValue(trail.imageProperty(), images.get(parts[3] + "TrailBlur"));
		KeyValue end = new KeyValue(trail.imageProperty(), images.get(parts[3] + "TrailFinal"));
		KeyValue remove = new KeyValue(trail.imageProperty(), images.get("empty"));
		out.add(new KeyFrame(Duration.millis(beginTime - 1), wait));
		// The trail changes image at 16, 33 and 50 ms after the shot starts, then disappears.
		out.add(new KeyFrame(Duration.millis(beginTime + 16), blur));
		out.add(new KeyFrame(Duration.millis(beginTime + 33), end));
		out.add(new KeyFrame(Duration.millis(beginTime + 50), remove));
		return out;
	}
	
	/**
	 * Initializes a grid of squares that will represent the domain lighting
	 * 
	 * @param root Group to include squares in
	 * @return Squares representing board
	 */
	private Rectangle[][] initSpaces(Group root)
	{
		Rectangle[][] out = new Rectangle[31][31];
		for (int i = 0; i < out.length; i++)
		{
			for (int j = 0; j < out[i].length; j++)
			{
				// Stored top-down: out[30 - i] is the rectangle drawn on screen row 30 - i.
				out[31 - i - 1][j] = new Rectangle(j * pictureWidth + sideOffset, pictureWidth * (31 - i - 1), pictureWidth, pictureWidth);
				out[31 - i - 1][j].setFill(Color.WHITE);
				root.getChildren().add(out[31 - i - 1][j]);
			}
		}
		return out;
	}
	
	/**
	 * Updates every inventory, to check if any of them still have inventory
	 * 
	 * @param children Array of childen
	 * @param currentTime Time to begin search
	 * @return KeyFrames of every inventory update
	 */
	private ArrayList<KeyFrame> updateInventory(ImageView[] children, double currentTime)
	{
		ArrayList<KeyFrame> out = new ArrayList<KeyFrame>();
		//goes through each child
		for (int i = 0; i < inventories.length; i++)
		{
			// Uses the end-of-move coordinates, so inventories follow each child's latest cell.
			out.add(inventories[i].update(children[i], childXCoords[i / 4][i % 4], childYCoords[i / 4][i % 4], currentTime, sideOffset));
		}
		return out;
	}

	/**
	 * Returns sideOffset
	 * 
	 * @return sideOffset, the value that is used to represent wall offset
	 */
	public int getSideOffset()
	{
		return sideOffset;
	}
}
