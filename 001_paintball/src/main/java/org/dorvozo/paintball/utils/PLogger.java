package org.dorvozo.paintball.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The PLogger is a single logging facility for the whole simulator.
 * It uses the singleton pattern so the errors and debugging information
 * can be logged, but the log file only opened once per program run (since
 * opening the file discards the old data).
 *
 */
public final class PLogger {

  /* This is the singleton */
  private static PLogger sLogger;

  /**
   * Null means file logging is disabled. Errors and exceptions still go to System.err.
   */
  private PrintWriter    fOut;

  private PLogger(FileWriter outFile) {
    fOut = new PrintWriter( outFile );
  }

  private PLogger() {
    fOut = null;
  }

  /** Initialize the logger by enabling logging to the given file
   *
   * @param filename  Path and file of log file
   * @throws IOException Cannot open the logging file
   */
  public static void init( String filename ) throws IOException {
    // FileWriter truncates an existing file, which is why the logger is opened once per run.
    sLogger = new PLogger( new FileWriter( filename ) );
  }

  /** Initialize the logger by disabling logging.
   */
  public static void init() {
    sLogger = new PLogger();
  }

  /** Access the singleton
   *
   * @return The PLogger singleton
   */
  public static PLogger getLogger() {
    return sLogger;
  }

  /** Close the log file
   */
  public void close() {
    // fOut is not cleared here, so isLogging() stays true after close.
    if (isLogging()) {
      fOut.flush();
      fOut.close();
    }
  }

  /** Is logging enabled.
   *
   * @return true if logging enabled or false otherwise
   */
  public boolean isLogging() {
    return fOut != null;
  }

  /** Generate an exception into the log file
   *
   * @param fmt The format string
   * @param exception The exception
   * @param args The arguments to the format string
   */
  public void exception( String fmt, Throwable exception, Object... args ) {
    // exception() and error() always echo to System.err; info() and debug() write only when a log
    // file is open. fmt is a format string, so a literal percent sign must be written as %%.
    final String finalFmt = "EXCEPTION: " + fmt;
    if (isLogging()) {
      fOut.format( finalFmt, args );
      fOut.println();
      exception.printStackTrace( fOut );
      fOut.flush();
    }
    System.err.format( finalFmt, args );
    exception.printStackTrace( System.err );
  }

  /** Log an error
   *
   * @param fmt The format string
   * @param args  The arguments to the format string
   */
  public void error( String fmt, Object... args ) {
    final String finalFmt = "ERROR: " + fmt;
    if (isLogging()) {
      fOut.format( finalFmt, args );
      fOut.println();
      fOut.flush();
    }
    System.err.format( finalFmt, args );
    System.err.println();
  }

  /** Log information
   *
   * @param fmt  The format string
   * @param args  The arguments to the format string
   */
  public void info( String fmt, Object... args ) {
    if (isLogging()) {
      final String finalFmt = "INFO: " + fmt;
      fOut.format( finalFmt, args );
      fOut.println();
      fOut.flush();
    }
  }

  /** Log debugging information
   *
   * @param fmt  The format string
   * @param args  The arguments to the format string
   */
  public void debug( String fmt, Object... args ) {
    if (isLogging()) {
      final String finalFmt = "DEBUG: " + fmt;
      fOut.format( finalFmt, args );
      fOut.println();
      fOut.flush();
    }
  }

  /** Log the arguments into the log file
   *
   * @param args  Main arguments to main
   */
  public void dumpArgs( String args[] ) {
    // Goes through debug(), so nothing is written unless a log file is open.
    for (String arg : args)
      debug( "arg = %s", arg );
  }
}
