/*
 * Field cell contents: a height, a text encoding, and a duplicate that defaults to the same
 * object.
 */
package org.dorvozo.paintball.engine;

public interface PFieldElement
{
  int getHeight();

  String getEncoding();

  default PFieldElement duplicate()
  {
    return this;
  }
}
