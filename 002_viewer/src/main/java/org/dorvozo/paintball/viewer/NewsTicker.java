/*
 * Runs as its own JavaFX application. It shows a 50 by 50 rectangle at the corner of a 600 by 600
 * window, then plays a one-shot timeline that slides the rectangle to (100, 100).
 */
package org.dorvozo.paintball.viewer;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.util.Duration;

public class NewsTicker extends Application {

	public static void main(String[] args) {

		launch(args);

	}

	@Override
	public void start(Stage primaryStage) {
		Group root = new Group();

		Scene scene = new Scene(root, 600, 600);
		Timeline timeline = new Timeline();
		timeline.setCycleCount(1);
		
		Rectangle rect = new Rectangle(0, 0, 50, 50);
		KeyValue xValue = new KeyValue(rect.xProperty(), 100);
		KeyValue yValue = new KeyValue(rect.yProperty(), 100);
		// Both values share the frame at 1000 ms, so x and y move together from 0 and reach 100
		// after one second.
		KeyFrame frame = new KeyFrame(Duration.millis(1000), xValue, yValue);
		root.getChildren().add(rect);

		primaryStage.setScene(scene);
		primaryStage.show();
		
		timeline.getKeyFrames().addAll(frame);
		timeline.play();
	}
}
