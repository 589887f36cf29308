package org.dorvozo.paintball.viewer;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Class to make an Event Handler that does nothing! is there really any other
 * choice?
 * 
 */
public class BlankHandler implements EventHandler {

	/**
	 * Raw EventHandler, so this can be attached to any event type; every event is swallowed.
	 */
	@Override
	public void handle(Event e) {
	}

}
