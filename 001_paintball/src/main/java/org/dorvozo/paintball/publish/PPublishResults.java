/*
 * Records only a match's final result as one row in a MySQL "results" table, ignoring every
 * per-step event. startup reads database credentials from a properties file in the configured
 * "path" directory and opens a JDBC connection. finalScore inserts the two scores and domains
 * together with the match number, team ids and map name taken from PConfig. shutdown closes the
 * connection. startup must run before finalScore and shutdown, because fConnection stays null
 * until it succeeds.
 */
package org.dorvozo.paintball.publish;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.dorvozo.paintball.engine.PChild;
import org.dorvozo.paintball.engine.PColor;
import org.dorvozo.paintball.engine.PFieldElement;
import org.dorvozo.paintball.engine.PMove;
import org.dorvozo.paintball.engine.PPaintball;
import org.dorvozo.paintball.engine.PPoint;
import org.dorvozo.paintball.engine.PView;
import org.dorvozo.paintball.engine.PWorld;
import org.dorvozo.paintball.utils.PConfig;
import org.dorvozo.paintball.utils.PLogger;

public class PPublishResults implements PView {
  
  /**
   * The file name is joined to the configured "path" directory in startup.
   */
  private static final String DB_PROPERTIES_FILE = "dorvozoDb.properties";
  
  /**
   * Set only by startup and closed by shutdown, so it is shared by the calls between them.
   */
  private Connection         fConnection;

  /**
   * All per-step event methods are empty, so snapshots, moves, hits and alerts leave no trace in
   * the database.
   */
  @Override
  public void snapshot( int timeStamp, PWorld world ) {}
  
  @Override
  public void moveReport( int timestamp, PMove redMove, PMove blueMove ) {}
  
  @Override
  public void moveChild( int startTime, int endTime, int childIdx, PPoint start, PPoint end ) {}
  
  @Override
  public void movePaintball( int startTime, int endTime, PColor color, double startX, double startY,
      double endX, double endY ) {}
  
  @Override
  public void updateChild( int timestamp, int childIdx, PChild child ) {}
  
  @Override
  public void updateMap( int timestamp, PPoint changedPos, PFieldElement newElement ) {}
  
  @Override
  public void paintballHit( int timestamp, PPaintball ball ) {}
  
  @Override
  public void paintballSplatter( int hitTime, PPaintball ball, int childIdx, PChild child ) {}
  
  @Override
  public void alert( int timestamp, int childIdx, String reason ) {}

  @Override
  public void finalScore( String winner, int redScore, int redDomain, int blueScore, int blueDomain ) {
    // The statement is declared outside the try so the catch block can still close it after a
    // failure.
    PreparedStatement stmt = null;
    try {
      String sql = "insert into results( redUpload_id, blueUpload_id, matchNum, redScore, redDomain, blueScore, blueDomain, map ) "
          + " values (?,?,?,?,?,?,?,?)";
      stmt = fConnection.prepareStatement( sql );
      // The match, red-id and blue-id values are stored as Integer only by the -publishResults
      // argument, and setInt unboxes them here.
      stmt.setInt( 1, PConfig.getConfig().getConfigInteger( "red-id" ) );
      stmt.setInt( 2, PConfig.getConfig().getConfigInteger( "blue-id" ) );
      stmt.setInt( 3, PConfig.getConfig().getConfigInteger( "match" ) );
      stmt.setInt( 4, redScore );
      stmt.setInt( 5, redDomain );
      stmt.setInt( 6, blueScore );
      stmt.setInt( 7, blueDomain );
      stmt.setString( 8, PConfig.getConfig().getConfigString( "map" ) );
      // Each call inserts exactly one row, so calling finalScore twice stores the result twice.
      stmt.execute();
      stmt.close();
    } catch (SQLException ex) {
      // The SQL error is logged and not rethrown, so the run continues without a stored row.
      PLogger.getLogger().exception( "SQL exception while saving results", ex );
      // Any error while closing is swallowed, so the SQL error already logged is the one reported.
      try {
        if (stmt != null)
          stmt.close();
      }catch (Throwable t){
        
      }
    }
  }


  @Override
  public void startup() {
    try {
      // Load up the configuration file
      String rootPath = PConfig.getConfig().getConfigString( "path", "." );
      Properties dbProps = new Properties();
      // With the default path "." this reads "./dorvozoDb.properties" on Unix.
      try (FileReader reader = new FileReader( rootPath + File.separator + DB_PROPERTIES_FILE )) {
        dbProps.load( reader );
      }
      // Missing keys come back as null, and String.format writes "null" into the URL for them.
      String username = dbProps.getProperty( "username" );
      String password = dbProps.getProperty( "password" );
      String hostname = dbProps.getProperty( "hostname" );
      String dbName = dbProps.getProperty( "dbName" );
      String url = String.format( "jdbc:mysql://%s/%s", hostname, dbName );
      fConnection = DriverManager.getConnection( url, username, password );
    } catch (SQLException ex) {
      PLogger.getLogger().exception( "Unable to get a db connection", ex );
      // Wrapping the failure in an Error lets startup abort the run despite its plain void
      // signature.
      throw new InstantiationError( ex.toString() );
    } catch (IOException ex) {
      PLogger.getLogger().exception( "Unable to open db properties", ex );
      throw new InstantiationError( ex.toString() );
    }
  }

  @Override
  public void shutdown() {
    try {
      // A failure to close is only logged, so shutdown never throws a SQLException.
      fConnection.close();
    } catch (SQLException ex) {
      PLogger.getLogger().exception( "Problem closing database connection", ex );
    }
  }

  @Override
  public void finished() {}

}
