/*
 * Checks the screen shown by the first start: state 512 with the menu attached, the board node
 * drawing the screen's own image at `SnakeBase.widthPx`, clear difficulty label flags and a
 * positive vertical position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsTheSnakeScreenOnTheDifficultyMenu() throws Exception {
		Phone.start();
		SnakeGame screen = Phone.first;
		assertEquals(512, screen.state);
		assertSame(screen, screen.menuGroup.group);
		assertSame(screen.image, screen.boardNode.graphic.image);
		assertEquals(SnakeBase.widthPx, screen.image.getWidth());
		assertEquals(0, screen.difficultyLabel.flags);
		assertTrue(screen.getPosition()[1] > 0);
	}
}
