package org.dorvozo.paintball.viewer;

import java.util.ArrayList;
import java.util.Scanner;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Group;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.util.Duration;

/**
 * Class for reading the log file line by line and collecting its alerts.
 * 
 */
public class TraceReader{
	
	private Scanner scan;
	private String currentLine;
	/**
	 * One-line lookahead, so the end of a snapshot can be found before that line is consumed.
	 */
	private String nextLine;

	private String finalScore;
	
	private ArrayList<String> alerts;
	
	/**
	 * TraceReader constructor - reads the first two lines from the given
	 * Scanner.
	 * @param in the scanner to read the file with.  It should be set up so that getNextLine and void nextLine work
	 */
	public TraceReader(Scanner in){
		scan = in;
		// The trace must have at least two lines, or Scanner throws NoSuchElementException.
		currentLine = in.nextLine();
		nextLine = in.nextLine();
		finalScore = "";
		alerts = new ArrayList<String>();
	}
	
	/**
	 * Gets whatever line has been read from the log file with this TraceReader.
	 * The program begins looking at line 0.
	 */
	public String getCurrentLine() {
		return currentLine;
	}

	/**
	 * Gets the last line read that contained the final score, or an empty
	 * string if none has been read yet.
	 */

	public String getFinalScore(){
		return finalScore;
	}
		
	public String getNextLine() {
		return nextLine;
	}
	
	public Scanner getScan(){
		return scan;
	}

	/**
	 * nextLine moves the currentLine to the next line of the log file, and
	 * records it as the final score if it contains one.
	 */
	public String nextLine() {
		currentLine = nextLine;
		// Reading past the last line throws NoSuchElementException; callers check scan.hasNext()
		// first.
		nextLine = scan.nextLine();
		
		if(currentLine.contains("finalScore"))
			finalScore = currentLine;
				
		return currentLine;
	
	}
		
	/**
	 * getSnapReport gets all of the relevant items for a particular turn
	 * from the log file and returns them.
	 * 
	 * @return - ArrayList<String> of various lines of the log file containing 
	 * important commands
	 */
	public ArrayList<String> getSnapReport(){
		
		ArrayList<String> out = new ArrayList<String>();
		alerts.clear();
		
		String line = nextLine(); //the snap report
		//Scan the current line in order to check if move report exists
		
		int first = 0;
		// A snap line containing a move report has one fewer fixed line after it.
		if(line.contains("moveReport"))
			first = 1;

		out.add(line);
		
		//Skip the fixed lines of the report, collecting any alerts in between.
		for(int i = 0; i < 9-first; i++){
			if(getCurrentLine().contains("alert")){
				addAlert(getCurrentLine());
				// Alert lines do not count toward the fixed lines, so the counter is stepped back
				// for each one.
				i--;
			}
			if(scan.hasNext())
				nextLine();
			else
				break;
		}
		
		// Collects until the lookahead line begins the next snapshot or the input runs out.
		while(!nextLine.contains("snap") && scan.hasNext()){
			line = nextLine();
			
			//alert parsing here.
			if(!line.startsWith("alert"))
				out.add(line);
			else
				addAlert(line);	
	
		}
		
		return out;
	}
	
	private void addAlert(String line) {
		String[] parts = line.split(" ");
		// Field 1 is a time in milliseconds, 500 per turn, e.g. 1500 is turn 3; the line must
		// contain a quote, or substring(-1) throws.
		System.out.format("Alert: on turn %d child %s received an error: %s\n",
				Integer.parseInt(parts[1])/500, parts[2], line.substring(line.indexOf("\"")));
		
		//Add this alert to the list of alerts that need to be dealt with
		alerts.add(line);
	}
		
	/**
	 * Public method to be used for adding all KeyFrames and KeyValues for alerts that
	 * happened at this particular turn.
	 * 
	 */
	public ArrayList<KeyFrame> makeAlerts(double time, int sideOffset, Group root){
		
		ArrayList<KeyFrame> out = new ArrayList<KeyFrame>();
		
		for(String s : alerts){
			String[] parts = s.split(" ");
			int x = MoviePlayer.pictureWidth * MoviePlayer.childXCoords[Integer.parseInt(parts[2])/4][Integer.parseInt(parts[2])%4];
			// Row numbers are flipped against the 31-row grid, so row 0 is drawn at the bottom.
			int y = MoviePlayer.pictureWidth * (31 - MoviePlayer.childYCoords[Integer.parseInt(parts[2])/4][Integer.parseInt(parts[2])%4]);
			
			// Placed 5 pixels right of the child's cell corner and 5 pixels above it.
			Text qMark = new Text(x + sideOffset + 5, y-5, "");
			qMark.setFont(new Font(20));
			KeyValue on = new KeyValue(qMark.textProperty(), "?");
			KeyValue off = new KeyValue(qMark.textProperty(), "");
			double t = Double.parseDouble(parts[1]);
			// Alerts at time zero or earlier produce no frames and no text node.
			if(t > 0){
				out.add(new KeyFrame(Duration.millis(t), on));
				// The mark appears at the alert time and is cleared at the time passed in.
				out.add(new KeyFrame(Duration.millis(time), off));
				root.getChildren().add(qMark);
			}
		}

		return out;
	}
	
}
