/*
 * Declares an empty class with no fields, constructors or methods.
 */
package org.dorvozo.paintball.viewer;

public class Controller {

}
