package org.dorvozo.paintball.engine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.dorvozo.paintball.utils.PConfig;
import org.dorvozo.paintball.utils.PUtils;

/**
 * Test helper: a PSimulation on a map of the test's making, with two teams whose moves the test
 * gives, and the trace that the simulation writes.
 */
class Game {
  /** A team that plays the actions the test sets for the next turn. */
  static class Team extends PTeam {
    PMove fNext = new PMove();

    Team(PColor color) {
      super(color, color == PColor.RED ? sInitChildPositions : PUtils.flipPoints(sInitChildPositions));
    }

    @Override
    public PMove waitForMove(int timestamp, long delay) {
      PMove move = fNext;
      fNext = new PMove();
      return move;
    }

    @Override
    public void encodeState(int turn, PWorld world) {
    }

    @Override
    public PMove readMove() {
      return fNext;
    }
  }

  final Team red = new Team(PColor.RED);
  final Team blue = new Team(PColor.BLUE);
  final PSimulation sim;
  private final File trace;
  private int turn;

  /** @param cells "x y code" for each square that is not empty */
  Game(String... cells) throws Exception {
    String[][] codes = new String[31][31];
    for (String[] column : codes)
      Arrays.fill(column, ".");
    for (String cell : cells) {
      String[] p = cell.split(" ");
      codes[Integer.parseInt(p[0])][Integer.parseInt(p[1])] = p[2];
    }
    StringBuilder map = new StringBuilder();
    for (int y = 30; y >= 0; y--) {
      for (int x = 0; x < 31; x++)
        map.append(x > 0 ? " " : "").append(codes[x][y]);
      map.append('\n');
    }
    File mapFile = EngineRun.temp(".map");
    Files.writeString(mapFile.toPath(), map);
    trace = EngineRun.temp(".trace");
    assertTrue(PConfig.init(new String[] { "-map", mapFile.getPath(), "-red", "internal", "-blue", "internal",
        "-detail", "trace", trace.getPath() }));
    sim = new PSimulation(red, blue);
  }

  PChild red(int c) {
    return red.getData().getChild(c);
  }

  PChild blue(int c) {
    return blue.getData().getChild(c);
  }

  /** Sets the next turn's actions: red children 0-3, then blue 0-3, in world coordinates; "" idles. */
  void plan(String... actions) {
    for (int i = 0; i < actions.length; i++)
      if (!actions[i].isEmpty())
        (i < 4 ? red : blue).fNext.setAction(i % 4, PAction.parseAction(new Scanner(actions[i])));
  }

  void play(String... actions) {
    plan(actions);
    sim.doTurn(turn++);
  }

  String trace() throws Exception {
    return Files.readString(trace.toPath());
  }

  /** Whether child index i (0-7) had an action cancelled, or a move blocked, for this reason. */
  boolean refused(int i, String reason) throws Exception {
    return trace().contains(" " + i + " \"" + reason + "\"\n");
  }

  String map(int x, int y) {
    return sim.getMap().getFieldElement(x, y).getEncoding();
  }

  int redScore() {
    return red.getData().getScore();
  }

  int blueScore() {
    return blue.getData().getScore();
  }
}
