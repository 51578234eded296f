/*
 * Drives the started phone through one snake screen at a time: the difficulty menu, the start of a
 * level, steering, eating, crashing and the game-over options. `levelOneGame` builds on
 * `Phone.openGame`, and `crashedGame` builds on `levelOneGame`. Keys, touches and direct `step` or
 * `advance` calls run while holding the canvas lock. `Phone.waitFor` runs after that lock is
 * released, and it sleeps until the screen reaches the expected state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SnakeGameTest {

	/**
	 * A new screen past the menu at level 1, waiting for the first steer.
	 */
	private static SnakeGame levelOneGame() throws InterruptedException {
		SnakeGame screen = Phone.openGame();
		synchronized (Phone.canvas) {
			// Keeps pressing LEFT until difficulty is 1; this loops forever if LEFT never reaches
			// 1.
			while (screen.difficulty != 1) {
				Phone.press(Canvas.LEFT);
			}
			Phone.press(Canvas.FIRE);
		}
		Phone.waitFor(screen, 517);
		return screen;
	}

	/**
	 * A game that ran into the top wall, with its game-over options open.
	 */
	private static SnakeGame crashedGame() throws InterruptedException {
		SnakeGame screen = levelOneGame();
		synchronized (Phone.canvas) {
			Phone.press(Canvas.UP);
			// The snake starts at row 8 moving up, so eight advances bring the head to row 0 and
			// the ninth hits the wall, leaving state 519 with `headY` still 0.
			while (screen.state == 518) {
				screen.snake.advance();
			}
			assertEquals(519, screen.state);
			assertEquals(0, screen.snake.headY);
		}
		Phone.waitFor(screen, 516);
		return screen;
	}

	private static int snakeCells(SnakeGame screen) {
		int count = 0;
		for (int column = 0; column < SnakeBase.cols; ++column) {
			for (int row = 0; row < SnakeBase.rows; ++row) {
				// Masking with 0x100 and dividing by 0x100 gives 1 for a snake cell and 0
				// otherwise, so the sum counts snake cells.
				count += (screen.cellFlags[column][row] & 0x100) / 0x100;
			}
		}
		return count;
	}

	@Test
	public void difficultyMenuWrapsConfirmsSavesAndIsPreselected() throws Exception {
		SnakeGame screen = Phone.openGame();
		synchronized (Phone.canvas) {
			while (screen.difficulty != 1) {
				Phone.press(Canvas.LEFT);
			}
			Phone.press(Canvas.LEFT);
			assertEquals("mentalist", screen.difficultyText.text);
			// The touch comes before RIGHT, and together they must end at difficulty 2 with its
			// name and score factor texts.
			Phone.touch((Sprite) screen.menuGroup.children.elementAt(2));
			Phone.press(Canvas.RIGHT);
			assertEquals(2, screen.difficulty);
			assertEquals("sunday driver", screen.difficultyText.text);
			assertEquals("score x 2", screen.scoreText.text);
			// Touching the title confirms: state 513, menu detached, bit 1 set in both labels'
			// flags, and the difficulty saved as an int in the record "isnake_dif".
			Phone.touch(screen.titleLabel);
			assertEquals(513, screen.state);
			assertNull(screen.menuGroup.group);
			assertEquals(1, screen.difficultyLabel.flags & screen.scoreLabel.flags);
			assertEquals(2, new DataInputStream(new ByteArrayInputStream(BaseCanvas.loadRecord("isnake_dif"))).readInt());
		}
		// A screen opened afterwards starts on the saved difficulty.
		assertEquals(2, Phone.openGame().difficulty);
	}

	@Test
	public void confirmedLevelStartsANewGame() throws Exception {
		SnakeGame screen = levelOneGame();
		assertEquals(517, screen.state);
		assertEquals(9, screen.snake.headX);
		assertEquals(8, screen.snake.headY);
		assertEquals(4, snakeCells(screen));
		// The head at (9,8) with four cells puts the body in column 9, rows 8 to 11, so (9,11)
		// holds only the snake bit.
		assertEquals(0x100, screen.cellFlags[9][11]);
		assertNotNull(screen.textGroup);
		assertSame(screen, screen.arrowGroup.group);
	}

	@Test
	public void keysAndDragsStartAndSteerAtTheLevelSpeed() throws Exception {
		SnakeGame screen = levelOneGame();
		synchronized (Phone.canvas) {
			Phone.press(Canvas.LEFT);
			assertEquals(518, screen.state);
			assertNull(screen.arrowGroup.group);
			assertEquals(1, screen.collectItems().size());
			// At level 1, four steps leave the head at column 9 and the fifth moves it to 8, so
			// the snake moves once every five steps.
			for (int frame = 0; frame < 4; ++frame) {
				screen.snake.step();
			}
			assertEquals(9, screen.snake.headX);
			screen.snake.step();
			assertEquals(8, screen.snake.headX);
			// RIGHT just after moving left is a reversal, so the head keeps going left to column
			// 7.
			Phone.press(Canvas.RIGHT);
			screen.snake.advance();
			assertEquals(7, screen.snake.headX);
			// A drag of 10 pixels up and 1 right steers up: column stays 7 and the row goes from 8
			// to 7.
			Phone.canvas.pointerPressed(60, 60);
			Phone.canvas.pointerDragged(61, 50);
			screen.snake.advance();
			assertEquals(7, screen.snake.headX);
			assertEquals(7, screen.snake.headY);
		}
	}

	@Test
	public void eatingGrowsTheSnakeScoresAndLaysNewFood() throws Exception {
		SnakeGame screen = levelOneGame();
		synchronized (Phone.canvas) {
			Phone.press(Canvas.UP);
			// Food is put straight on (9,7), just above the head at (9,8). The first upward
			// advance eats it, scoring 1, growing to five cells and laying food, so two food cells
			// follow.
			screen.cellFlags[9][7] |= SnakeGame.FOOD;
			screen.snake.advance();
			assertEquals(1, screen.score);
			assertEquals("score 1", screen.scoreText.text);
			assertEquals(5, snakeCells(screen));
			Vector items = screen.collectItems();
			assertEquals(2, items.size());
			for (int i = 0; i < items.size(); ++i) {
				int[] cell = (int[]) items.elementAt(i);
				assertEquals(SnakeGame.FOOD, screen.cellFlags[cell[0]][cell[1]]);
			}
		}
	}

	@Test
	public void snakeRulesReversalGrowthTailAndSelfCrash() throws Exception {
		SnakeGame screen = levelOneGame();
		synchronized (Phone.canvas) {
			Snake snake = screen.snake;
			// The snake starts moving up, so DOWN is ignored as a reversal. The head goes from row
			// 8 to 7, and the tail leaves (9,11).
			snake.steer(Canvas.DOWN);
			snake.advance();
			assertEquals(7, snake.headY);
			assertEquals(0, screen.cellFlags[9][11]);
			assertEquals(4, snakeCells(screen));
			// With growth 1 the next advance keeps the tail, taking four cells to five.
			snake.growth = 1;
			snake.advance();
			assertEquals(5, snakeCells(screen));
			// With the head at (9,6), right, down and left lead to (10,6), (10,7) and then into
			// the body at (9,7). That crash ends in state 519 with the head left at (10,7).
			snake.steer(Canvas.RIGHT);
			snake.advance();
			snake.steer(Canvas.DOWN);
			snake.advance();
			snake.steer(Canvas.LEFT);
			snake.advance();
			assertEquals(519, screen.state);
			assertEquals(10, snake.headX);
			assertEquals(7, snake.headY);
		}
	}

	@Test
	public void crashOpensTheGameOverOptions() throws Exception {
		SnakeGame screen = crashedGame();
		assertEquals(516, screen.state);
		// The two option sprites carry 515 and 516 in `properties[2]`; touching the first
		// restarts, and touching the second returns to the menu.
		assertEquals(515, ((Sprite) screen.messageGroup.children.elementAt(0)).properties[2]);
		assertEquals(516, ((Sprite) screen.messageGroup.children.elementAt(1)).properties[2]);
	}

	@Test
	public void poundKeyAndRestartTouchStartAgain() throws Exception {
		SnakeGame screen = crashedGame();
		synchronized (Phone.canvas) {
			// The pound key restarts at once: state 517, score 0, no items, head back on row 8.
			Phone.canvas.keyPressed(Canvas.KEY_POUND);
			assertEquals(517, screen.state);
			assertEquals(0, screen.score);
			assertEquals(0, screen.collectItems().size());
			assertEquals(8, screen.snake.headY);
		}
		screen = crashedGame();
		synchronized (Phone.canvas) {
			Phone.touch((Sprite) screen.messageGroup.children.elementAt(0));
			assertEquals(517, screen.state);
			assertNull(screen.messageGroup.group);
		}
	}

	@Test
	public void returnGoesBackToTheMenuWhereFireOpensANewScreen() throws Exception {
		SnakeGame screen = crashedGame();
		synchronized (Phone.canvas) {
			Phone.touch((Sprite) screen.messageGroup.children.elementAt(1));
			assertEquals(520, screen.state);
			assertFalse(Phone.canvas.getScene() instanceof SnakeGame);
			// FIRE in the menu opens a fresh `SnakeGame` in state 512.
			Phone.press(Canvas.FIRE);
			assertTrue(Phone.canvas.getScene() instanceof SnakeGame);
			assertEquals(512, ((SnakeGame) Phone.canvas.getScene()).state);
		}
		screen = crashedGame();
		synchronized (Phone.canvas) {
			// Key code -6 also gives state 520.
			Phone.canvas.keyPressed(-6);
			assertEquals(520, screen.state);
		}
	}
}
