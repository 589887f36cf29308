package org.dorvozo.paintball.engine;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs PaintballMain in a child JVM, as its users start it, since main calls
 * System.exit. The working directory is the engine's folder.
 */
public final class EngineRun {
  public static final String MAP = "maps/sample.map";
  /**
   * Resolved from the working directory, which is the engine's folder, to the stubs folder beside
   * it.
   */
  static final String PLAYER = Paths.get("../stubs/player.py").toAbsolutePath().normalize().toString();

  public final int status;
  public final String out;
  public final String err;

  private EngineRun(int status, String out, String err) {
    this.status = status;
    this.out = out;
    this.err = err;
  }

  public static EngineRun run(String... args) throws Exception {
    return run("", Map.of(), args);
  }

  public static EngineRun run(String stdin, Map<String, String> env, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), PaintballMain.class.getName()));
    cmd.addAll(Arrays.asList(args));
    ProcessBuilder pb = new ProcessBuilder(cmd);
    // These entries add to or override the inherited environment; the tournament test uses this to
    // set CLASSPATH.
    pb.environment().putAll(env);
    Path in = Files.createTempFile("engine", ".in");
    Path out = Files.createTempFile("engine", ".out");
    Path err = Files.createTempFile("engine", ".err");
    Files.writeString(in, stdin);
    // Redirecting to files instead of pipes means the child cannot block on a full pipe buffer
    // while this thread only waits.
    pb.redirectInput(in.toFile()).redirectOutput(out.toFile()).redirectError(err.toFile());
    Process p = pb.start();
    // A hung engine is killed after 120 seconds and reported as a test failure, so it cannot stall
    // the build.
    if (!p.waitFor(120, TimeUnit.SECONDS)) {
      p.destroyForcibly();
      throw new AssertionError("engine did not finish: " + cmd);
    }
    // The files are read only after the process has exited, so they hold everything it wrote.
    return new EngineRun(p.exitValue(), Files.readString(out), Files.readString(err));
  }

  /** A match between two stand-in players, with extra arguments before the teams. */
  public static EngineRun match(String... extra) throws Exception {
    List<String> args = new ArrayList<>(Arrays.asList(extra));
    args.addAll(List.of("-map", MAP, "-red", "python3", PLAYER, "-blue", "python3", PLAYER));
    return run(args.toArray(new String[0]));
  }

  public static File temp(String suffix) throws Exception {
    File f = File.createTempFile("paintball", suffix);
    f.deleteOnExit();
    return f;
  }
}
