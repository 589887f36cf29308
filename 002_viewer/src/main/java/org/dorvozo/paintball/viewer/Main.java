package org.dorvozo.paintball.viewer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * 
 * Main.java is designed to get input for the Paintball Viewer from the command
 * line or from the application's named parameters. It opens the trace and
 * hands it to the MoviePlayer.
 */
public class Main extends Application {
	public static double scale = 1.0;
	public static String trace;
	private static InputStream stream;
	private static boolean fInMain = false;

	@Override
	public void start(Stage primaryStage) throws Exception {
		try {
			// The window is a fixed 831 pixel square times the scale, e.g. -scale 150 gives
			// 1246.5.
			MoviePlayer moviePlayer = new MoviePlayer(primaryStage, 831 * scale,
					831 * scale);
			moviePlayer.createMovie(stream);
		} catch (FileNotFoundException ex) {
			System.out.println("File " + trace + " does not exist.");
			// Rethrown after printing, so main skips the FileNotFoundException when it arrives as
			// the cause.
			throw ex;
		}
	}

	/**
	 * JavaFX calls init before start on the launcher thread; this path reads the trace from the
	 * "trace" named parameter as a URL.
	 */
	public void init() throws Exception {
		// If launched from main(), the stream has already been set.
		if (fInMain)
			return;
		
		// Otherwise read the named application parameters
		Application.Parameters args = getParameters();
		
		// pull out the trace argument
		String traceUrl = args.getNamed().get("trace");
		if (traceUrl == null)
			throw new InstantiationException(
					"Missing a trace file, cannot start viewer");

		URL url = new URL(traceUrl);
		
		URLConnection connection = url.openConnection();
		connection.connect();
		
		stream = connection.getInputStream();
	}

	/**
	 * Main method accepts a -trace argument with a filepath, and optionally a
	 * -scale argument with a percentage. The filepath argument should point to
	 * a valid .log file.
	 * 
	 * This is set up to create the Viewer application. This extends Application.
	 * 
	 * @param args
	 *            the command line arguments (must be 2 or 4)
	 */
	public static void main(String[] args) {

		try {
			// Must be set before launch so init sees it and does not overwrite stream.
			fInMain = true;
			// Check and see if there's enough input
			getArgs(args);
			
			stream = new FileInputStream(trace);
			
			// launch blocks until the application exits, so exceptions from start arrive here
			// wrapped.
			launch(args);
		} catch (FileNotFoundException ex) {
			// main opens the trace itself, so start never sees a missing file: print it here
			System.out.println("File " + trace + " does not exist.");
		} catch (Exception e) {
	
			 if (!(e.getCause() instanceof FileNotFoundException)) {
				System.out.println("An exception has occurred.  Please report this to"
						+ " support@viewer.example");
				
				e.printStackTrace();
			}
	
		}
		// The launcher starts the toolkit before main; end it, or the JVM stays alive after an error.
		Platform.exit();

	}

	/**
	 * getArgs reads the -trace and -scale options from the command line
	 * arguments. Options that are not recognized are ignored.
	 * 
	 * @param args
	 *            the command line arguments
	 * @throws Exception
	 *             when there is not either 2 or 4 arguments
	 */
	private static void getArgs(String[] args) throws Exception {
		// Options come in flag and value pairs, so only one or two pairs are accepted.
		if (args.length != 2 && args.length != 4)
			throw new Exception("Invalid number of arguments");

		// assign the args, ignore the ones that don't match
		for (int i = 0; i < args.length; i += 2) {
			if (args[i].startsWith("-")) {
				if (args[i].substring(1).equals("trace"))
					trace = args[i + 1];
				else if (args[i].substring(1).equals("scale"))
					scale = Double.parseDouble(args[i + 1]) / 100;

			}

		}
	}
}
