package org.dorvozo.paintball.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javafx.application.Application;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** A host that launches the Application itself hands the trace over as the named parameter. */
class HostStartTest {

  @Test
  void opensTheMovieOfTheTraceNamedByTheTraceParameter() throws Exception {
    Path trace = Fx.engineTrace();
    Stage stage = Fx.launch(() -> Application.launch(Main.class, "--trace=" + trace.toUri()));

    assertEquals("Paintball Panic", stage.getTitle());
    assertEquals("Jump to a turn", Fx.call(() -> Fx.nodes(stage, TextField.class).get(0).getPromptText()));
    assertTrue(Fx.call(() -> Fx.nodes(stage, Text.class).stream().anyMatch(t -> t.getText().startsWith("Turn "))));
    // the board holds the sample map: its centre is a pile of 40
    assertTrue(Fx.call(() -> Fx.nodes(stage, Text.class).stream().anyMatch(t -> t.getText().equals("40"))));
  }
}
