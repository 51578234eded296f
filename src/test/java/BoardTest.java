/*
 * Checks the board geometry for three canvas sizes. `pick` writes the static canvas size, then
 * runs a `GameScreen`'s `init` and `SnakeBase.configureBoard` in that order, and each size's
 * `scale` and board fields are asserted.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardTest {

	private static void pick(int width, int height) {
		GameCanvas.screenWidth = width;
		GameCanvas.screenHeight = height;
		new GameScreen(null).init();
		SnakeBase.configureBoard();
	}

	@Test
	public void scaleFitsTheCanvasAndSetsTheBoardGeometry() throws Exception {
		synchronized (Phone.start()) {
			int width = GameCanvas.screenWidth;
			int height = GameCanvas.screenHeight;
			try {
				pick(176, 220);
				assertEquals(12, GameScreen.scale);
				assertEquals(171, SnakeBase.widthPx);
				assertEquals(36, SnakeBase.part2X);
				assertEquals(36, SnakeBase.part4Y);
				pick(480, 640);
				assertEquals(36, GameScreen.scale);
				assertEquals(456, SnakeBase.heightPx);
				assertEquals(12, SnakeBase.messageOffset);
				assertEquals(240, SnakeBase.part14Y);
				pick(720, 1280);
				assertEquals(48, GameScreen.scale);
				assertEquals(36, SnakeBase.cellW);
				assertEquals(32, SnakeBase.headerOffset);
			} finally {
				// Puts back the size the phone started with, so later tests see the same board
				// geometry.
				pick(width, height);
			}
		}
	}
}
