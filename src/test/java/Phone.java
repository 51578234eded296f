/*
 * SnakeMIDlet started once in MicroEmulator's headless phone, and the ways the tests reach it:
 * keys and pointer presses through its canvas, as the phone delivers them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

class Phone {

	static GameCanvas canvas;

	/**
	 * The screen the start showed.
	 */
	static SnakeGame first;

	static synchronized GameCanvas start() throws InterruptedException {
		if (canvas == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SnakeMIDlet"});
			for (int i = 0; i < 200 && canvas == null; ++i) {
				Thread.sleep(50);
				canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			}
			synchronized (canvas) {
				first = (SnakeGame) canvas.getScene();
			}
		}
		return canvas;
	}

	/**
	 * A new snake screen, opened by FIRE in the menu.
	 */
	static SnakeGame openGame() throws InterruptedException {
		synchronized (start()) {
			canvas.setScene(((SnakeMIDlet) MIDletBridge.getCurrentMIDlet()).menu);
			canvas.applyScene();
			press(Canvas.FIRE);
			return (SnakeGame) canvas.getScene();
		}
	}

	static void press(int action) {
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	/**
	 * A press on the middle of the sprite.
	 */
	static void touch(Sprite sprite) {
		int x = sprite.x + (sprite.getWidth() / 2);
		int y = sprite.y + (sprite.getHeight() / 2);
		for (Sprite group = sprite.group; group != null; group = group.group) {
			x += group.x;
			y += group.y;
		}
		canvas.pointerPressed(x, y);
	}

	/**
	 * Waits up to five seconds for the frame loop to bring the screen into the state.
	 */
	static void waitFor(GameScreen screen, int state) throws InterruptedException {
		for (int i = 0; i < 100 && screen.state != state; ++i) {
			Thread.sleep(50);
		}
	}
}
