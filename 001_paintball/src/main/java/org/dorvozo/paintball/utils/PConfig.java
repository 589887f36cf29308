package org.dorvozo.paintball.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The PConfig stores all of the configuration information for the simulation
 * 
 */
public class PConfig {
  
  /**
   * Null until init() runs; getConfig() returns whatever init last stored.
   */
  private static PConfig sConfig;  // The singleton

  private boolean         fIsTournament    = false;
  
  /** The configuration map holds the key/value pairs.
   *  The values can be of any possible type
   */
  private Map<String, Object>   fConfigMap;

  private PConfig() {
    fConfigMap = new HashMap<>();
  }

  /** Access the singleton
   * 
   * @return The singleton PConfig
   */
  public static PConfig getConfig() {
    return sConfig;
  }

  /** Initialize the singleton based upon the arguments
   * 
   * @param args Commands line arguments
   * @return true if success, false if something was wrong in the arguments
   */
  public static boolean init( String[] args ) {
    // Every call replaces the singleton, so values from an earlier init are discarded.
    sConfig = new PConfig();
    try {
      // Set the default values
      sConfig.fConfigMap.put( "debug", Boolean.FALSE );
      sConfig.fConfigMap.put( "red-internal", Boolean.FALSE );
      sConfig.fConfigMap.put( "blue-internal", Boolean.FALSE );
      sConfig.fConfigMap.put( "tournament", Boolean.FALSE );
      
      // Reset all the values based upon the actual input
      sConfig.parseArgs( args );
      // The logger is set up before the required-parameter checks, so PLogger is initialized even
      // when init returns false. The IllegalArgumentExceptions thrown here are handled by the
      // outer catch.
      try {
        if (sConfig.isConfigured( "log" ))
          PLogger.init( sConfig.getConfigString( "log" ) );
        else
          PLogger.init();
        // Each side needs either a launch command (-red/-blue) or the value "internal".
        if ((!sConfig.isConfigured( "red" ) && !sConfig.getConfigBoolean( "red-internal" ))
            || (!sConfig.isConfigured( "blue" ) && !sConfig.getConfigBoolean( "blue-internal" )))
          throw new IllegalArgumentException( "Missing required parameter -red or -blue" );
        if (!sConfig.isConfigured( "map" ))
          throw new IllegalArgumentException( "Missing required parameter -map" );
        return true;

      } catch (IOException ex) {
        System.err.format( "Unable to open log file due to %s", ex.toString() );
        return false;
      }
    }

    catch (IllegalArgumentException ex) {
      System.err.println( ex.getMessage() );
      return false;
    }

  }

  /** Retrieve the String associated with a key from the configuration map
   * 
   * @param key The key to look up
   * @return The String associated with the key, or null if none.
   */
  public String getConfigString( String key ) {
    return (String) fConfigMap.get( key );
  }

  /** Like getConfigString, but return a default value if none.
   * 
   * @param key The key to look up
   * @param defaultValue  The value to return if key is not present
   * @return The String associated with the key, or defaultValue if none.
   */
  public String getConfigString( String key, String defaultValue ) {
    if (isConfigured( key ))
      return getConfigString( key );
    else
      return defaultValue;
  }

  /** Retrieve the Integer associated with a key from the configuration map
   * 
   * @param key The key to look up
   * @return The integer associated with the key, or null if none.
   */
  public Integer getConfigInteger( String key ) {
    return (Integer) fConfigMap.get( key );
  }

  /** Retrieve the Boolean associated with a key from the configuration map.
   * 
   * @param key The key to look up
   * @return The Boolean associated with the key, or null if none.
   */
  public Boolean getConfigBoolean( String key ) {
    return (Boolean) fConfigMap.get( key );
  }

  /** Retrieve a general object stored in the configuration map.
   *  This is used for command arrays as well as some other less frequently
   *  used config parameters.
   * 
   * @param key  The key to lookup
   * @return  The associated object.
   */
  public Object getConfigObject( String key ) {
    return fConfigMap.get( key );
  }

  /** Tests if a key is present in the configuration map.
   * 
   *  This is used to distinguish if a configuration parameter was actually
   *  set rather than taking default values.
   * 
   * @param key The key to lookup
   * @return false if the key is not present in the map
   */
  public boolean isConfigured( String key ) {
    return fConfigMap.containsKey( key );
  }

  /** Parse the command line arguments, add them to the configuration map, or
   *  throw an exception on an invalid argument
   *
   * @param args Command line arguments
   */
  private void parseArgs( String[] args ) throws IllegalArgumentException {

    // Go through two elements at a time because a parameter
    // needs to be followed by its value.
    for (int i = 0; i < args.length; ++i, ++i) {
      // The loop steps by two, one key plus one value. Cases that consume a different number of
      // elements adjust i. For example, "-debug -map m" sets i to -1 after debug, and the step
      // brings it to 1, "-map". An empty argument throws StringIndexOutOfBoundsException at
      // charAt(0).
      if (args[i].charAt( 0 ) != '-')
        throw new IllegalArgumentException( String.format(
            "Configuration argument %s does not begin with -", args[i] ) );
      String key = args[i].substring( 1 );
      switch (key) {
      case "red":
      case "blue": {
        String language = getValue( args, i + 1 );
        // "internal" is matched case-insensitively; the language names are matched exactly.
        if (language.equalsIgnoreCase( "internal" )) {
          fConfigMap.put( key + "-internal", Boolean.TRUE );
        } else if (language.equals( "java" ) || language.startsWith( "python" )
            || language.equals( "cpp" )) {
          // "-red java -jar bot.jar" stores {"java","-jar","bot.jar"}, and the extra ++i plus the
          // one at the end skip both extra elements. "-red java Bot" stores {"java","Bot"}.
          if (language.equals( "java" )) {
            List<String> cmd = new ArrayList<String>();
            cmd.add( language );
            // fIsTournament is read at parse time, so -tournament only affects -red/-blue
            // arguments that come after it on the command line.
            if (fIsTournament) {
              cmd.add("-Djava.security.manager");
              // With "==" the JVM uses only this policy file instead of adding it to the default
              // policy.
              cmd.add("-Djava.security.policy==org.dorvozo.policy");
            }

            String javaArg = getValue( args, i + 2 );
            if (javaArg.equals( "-jar" )) {
              cmd.add( "-jar" );
              cmd.add( getValue( args, i + 3 ) );
              ++i;
            } else {
              cmd.add( javaArg );
            }
            if(fIsTournament) {
              cmd.add( "tournament" );
            }
            fConfigMap.put( key, cmd.toArray( new String[cmd.size()] ) );
          }
          else if(language.equals( "cpp" )) {
            List<String> cmd = new ArrayList<>();
            // The program name is taken relative to the working directory, for example "bot" runs
            // as "./bot".
            cmd.add( "./" +getValue( args, i + 2 ));
            if(fIsTournament) {
              cmd.add( "tournament" );
            }
            fConfigMap.put( key, cmd.toArray( new  String[cmd.size()] ) );
          }
          else {
            // startsWith lets versioned interpreters through, for example "-blue python3 bot.py"
            // stores {"python3","bot.py"}.
            List<String> cmd = new ArrayList<String>( 3 );
            cmd.add( language );
            cmd.add( getValue( args, i + 2 ) );
            if(fIsTournament) {
              cmd.add( "tournament" );
            }
            fConfigMap.put( key, cmd.toArray( new String[cmd.size()] ) );
          }
          // Skips the program argument; the loop step covers the language element.
          ++i;
        } else
          throw new IllegalArgumentException( String.format(
              "Only java, python and cpp is supported (found %s)\n", language ) );
        break;
      }
      case "log":
      case "map":
      case "path":
        fConfigMap.put( key, getValue( args, i + 1 ) );
        break;
      case "debug":
        fConfigMap.put( key, Boolean.TRUE );
        // A flag with no value, so this cancels one of the loop's two increments.
        --i;
        break;
      case "publishResults": {
        // Consumes three values, "-publishResults <match> <red-id> <blue-id>". A non-numeric value
        // throws NumberFormatException, which is an IllegalArgumentException, so init reports it
        // and returns false.
        fConfigMap.put( "match", Integer.valueOf( getValue( args, i + 1 ) ) );
        fConfigMap.put( "red-id", Integer.valueOf( getValue( args, i + 2 ) ) );
        fConfigMap.put( "blue-id", Integer.valueOf( getValue( args, i + 3 ) ) );
        fConfigMap.put( key, Boolean.TRUE );
        // Together with the loop step, this advances past all four elements.
        i += 2;
        break;
      }
      case "detail": {
        // "-detail trace out.txt" stores key "trace" with value "out.txt"; the file name is
        // consumed by the ++i below.
        String type = getValue( args, i + 1 );
        if (type.equals( "trace" ) || type.equals( "turns" ))
          fConfigMap.put( type, getValue( args, i + 2 ) );
        else
          throw new IllegalArgumentException(
              String.format( "Only trace or turns is allowed for -detail" ) );
        ++i;
        break;
      }
      case "tournament":
        fIsTournament = true;
        fConfigMap.put( key, Boolean.TRUE );
        // Like -debug, this takes no value.
        --i;
        break;
      default:
        throw new IllegalArgumentException( String.format(
            "Unrecognized parameter: %s", key ) );
      }
    }
  }

  /** Helper routine to get the argument after a configuration parameter
   * 
   * @param args  Command line arguments
   * @param idx Index of the element we are interested in
   * @return String element in args
   * @throws IllegalArgumentException If the element is out of range
   */
  private String getValue( String[] args, int idx )
      throws IllegalArgumentException {
    // The message names the preceding element, so a missing value after "-map" reports "-map".
    if (idx < args.length)
      return args[idx];
    else
      throw new IllegalArgumentException( String.format(
          "Missing required argument to parameter %s", args[idx - 1] ) );
  }

}
