package org.dorvozo.paintball.engine;

/**
 * A PTree is a tree that is part of a PMap.
 */
public class PTree implements PFieldElement {

   /**
    * Static, so every tree reports the same height.
    */
   private static int TREE_HEIGHT = 20;

   public PTree() {
      // do nothing
   }

   @Override
   public int getHeight() {
      return TREE_HEIGHT;
   }

   @Override
   public String getEncoding() {
      return "T";
   }

}
