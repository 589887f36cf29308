package org.dorvozo.paintball.engine;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Test helper: a java player program that crouches its four children every turn. Slow answers
 * turn 10 too late for a tournament's deadline.
 */
public class CrouchPlayer {
  public static void main(String[] args) throws Exception {
    play(-1);
  }

  public static class Slow {
    public static void main(String[] args) throws Exception {
      play(10);
    }
  }

  static void play(int lateTurn) throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null && !line.equals("-1")) {
      // the score line, 31 map rows and 8 child lines
      for (int i = 0; i < 40; i++)
        in.readLine();
      if (Integer.parseInt(line) == lateTurn)
        Thread.sleep(1500);
      System.out.println("crouch\ncrouch\ncrouch\ncrouch");
      System.out.flush();
    }
  }
}
