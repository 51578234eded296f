/*
 * The start: the game canvas, the menu scene with the title, where FIRE opens a new snake
 * screen, and the first snake screen, built while the menu is current so that it returns there.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class SnakeMIDlet extends MIDlet {

	private GameCanvas canvas;

	/**
	 * The menu scene, which the snake screens return to.
	 */
	GameScreen menu;

	protected void startApp() {
		if (this.canvas != null) {
			return;
		}
		this.canvas = new GameCanvas(this);
		this.menu = new GameScreen(this.canvas) {
			public boolean acceptsKeys() {
				return true;
			}

			public void keyPressed(int keyCode) {
				if (this.canvas.getGameAction(keyCode) == Canvas.FIRE) {
					SnakeMIDlet.this.openGame();
				}
			}
		};
		TextLabel title = new TextLabel(this.menu, new TextStyle(-1, Graphics.HCENTER, 26, GameCanvas.screenWidth), this.canvas.getText("M_SNAKE_TITLE", "snake"), new int[] {0, 0, 0, 0});
		title.setScale(GameCanvas.uiScale);
		this.menu.add(new Sprite(title));
		this.canvas.setScene(this.menu);
		this.canvas.applyScene();
		this.openGame();
		Display.getDisplay(this).setCurrent(this.canvas);
	}

	void openGame() {
		this.canvas.setScene(new SnakeGame(this.canvas));
		this.canvas.applyScene();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
