/*
 * Checks how PConfig.init parses a command line and what the typed getters return. A team given as
 * a language and a program becomes a command array stored under red or blue, while internal sets a
 * red-internal flag and no command. -tournament changes only the teams named after it. The
 * -detail, -publishResults, -path, -debug and -map values are stored under their own keys, and
 * each malformed line makes init return false.
 */
package org.dorvozo.paintball.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PConfigTest {

  private static PConfig init(String... args) {
    // Each call replaces the shared configuration, so the getters read only the latest successful
    // init.
    assertTrue(PConfig.init(args));
    return PConfig.getConfig();
  }

  @Test
  void storesEachLanguagesCommand() {
    PConfig c = init("-map", "m", "-red", "java", "-jar", "bot.jar", "-blue", "cpp", "bot");
    // Java keeps the arguments exactly as given, while cpp turns the program name bot into ./bot.
    assertArrayEquals(new String[] { "java", "-jar", "bot.jar" }, (String[]) c.getConfigObject("red"));
    assertArrayEquals(new String[] { "./bot" }, (String[]) c.getConfigObject("blue"));

    // -tournament changes only the teams that follow it
    c = init("-blue", "java", "Bot", "-tournament", "-red", "java", "Bot", "-map", "m");
    assertArrayEquals(new String[] { "java", "Bot" }, (String[]) c.getConfigObject("blue"));
    // Under -tournament, java gains security-manager options before the class and a trailing
    // tournament argument; python3 and cpp gain only the trailing tournament.
    assertArrayEquals(new String[] { "java", "-Djava.security.manager", "-Djava.security.policy==org.dorvozo.policy", "Bot",
        "tournament" }, (String[]) c.getConfigObject("red"));
    c = init("-tournament", "-red", "python3", "bot.py", "-blue", "cpp", "bot", "-map", "m");
    assertArrayEquals(new String[] { "python3", "bot.py", "tournament" }, (String[]) c.getConfigObject("red"));
    assertArrayEquals(new String[] { "./bot", "tournament" }, (String[]) c.getConfigObject("blue"));

    // The language name is matched without regard to case, and an internal team has no command
    // stored under its colour.
    c = init("-red", "INTERNAL", "-blue", "internal", "-map", "m");
    assertTrue(c.getConfigBoolean("red-internal"));
    assertFalse(c.isConfigured("red"));
  }

  @Test
  void readsValuesAndFlags() {
    PConfig c = init("-debug", "-map", "m", "-detail", "trace", "t.txt", "-detail", "turns", "u.txt",
        "-publishResults", "7", "11", "12", "-path", "p", "-red", "internal", "-blue", "internal");
    assertTrue(c.getConfigBoolean("debug"));
    assertEquals("m", c.getConfigString("map"));
    assertEquals("t.txt", c.getConfigString("trace"));
    assertEquals("u.txt", c.getConfigString("turns"));
    // -publishResults 7 11 12 is stored as match, red-id and blue-id integers.
    assertEquals(7, c.getConfigInteger("match"));
    assertEquals(11, c.getConfigInteger("red-id"));
    assertEquals(12, c.getConfigInteger("blue-id"));
    assertEquals("p", c.getConfigString("path"));
    // Without -path, the two-argument getter returns the default it is given.
    assertEquals(".", init("-map", "m", "-red", "internal", "-blue", "internal").getConfigString("path", "."));
  }

  @Test
  void refusesBadArguments() {
    String[] teams = { "-red", "internal", "-blue", "internal" };
    // Each line fails for one reason: an unsupported language, no blue team, -map without a value,
    // an unknown -detail kind, -publishResults with only two numbers or with a word, or a
    // parameter without its leading dash.
    assertFalse(PConfig.init(new String[] { "-map", "m", "-red", "ruby", "bot.rb", "-blue", "internal" }));
    assertFalse(PConfig.init(new String[] { "-map", "m", "-red", "internal" }));
    assertFalse(PConfig.init(concat(teams, "-map")));
    assertFalse(PConfig.init(concat(teams, "-map", "m", "-detail", "csv", "c.txt")));
    assertFalse(PConfig.init(concat(teams, "-map", "m", "-publishResults", "7", "11")));
    assertFalse(PConfig.init(concat(teams, "-map", "m", "-publishResults", "7", "eleven", "12")));
    assertFalse(PConfig.init(concat(teams, "map", "m")));
  }

  private static String[] concat(String[] a, String... b) {
    // Copies a first and then appends b, so the team arguments always come before the case's own.
    String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }
}
