/*
 * A scene of the game, centred on the canvas (shifted right by offsetX) once it is laid out. It
 * holds a state for its subclass, picks the shared scale when it is applied, and hands a pointer
 * press to the touch sprite under it; the drags that follow go to the same sprite.
 */
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Scene {

	static int scale;

	static int offsetX;

	BaseCanvas canvas;

	int state;

	private boolean laidOut;

	/**
	 * The touch sprite under the last press, or null.
	 */
	private Sprite focus;

	public GameScreen(BaseCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Picks the largest scale whose board fits the canvas: 19 cells of about two thirds of the
	 * scale across, and with the labels and a message about a quarter more down. 24 stands for
	 * the scales that configureBoard does not name.
	 */
	public void init() {
		int[] scales = {48, 36, 24, 18, 12, 8};
		scale = 8;
		for (int i = 0; i < scales.length; ++i) {
			if (scales[i] * 13 <= GameCanvas.screenWidth && scales[i] * 16 <= GameCanvas.screenHeight) {
				scale = scales[i];
				break;
			}
		}
		this.invalidateLayout();
	}

	/**
	 * Readies the screen for a new round: no sprite keeps the focus and the layout is made anew.
	 */
	public void prepare() {
		this.resetFocus();
		this.invalidateLayout();
	}

	public void invalidateLayout() {
		this.laidOut = false;
	}

	public void revalidate() {
		if (!this.laidOut) {
			this.laidOut = true;
			this.x = ((GameCanvas.screenWidth - this.getWidth()) / 2) + offsetX;
			this.y = (GameCanvas.screenHeight - this.getHeight()) / 2;
		}
	}

	public void resetFocus() {
		this.focus = null;
	}

	public void requestRepaint() {
		this.canvas.repaint();
	}

	/**
	 * The screen's place on the canvas.
	 */
	public int[] getPosition() {
		this.revalidate();
		return super.getPosition();
	}

	public void paint(int originX, int originY, Graphics g) {
		this.revalidate();
		super.paint(originX, originY, g);
	}

	public void onEvent(Sprite source, int event) {
	}

	/**
	 * True when the screen used the event; a plain screen uses none.
	 */
	public boolean onPointer(Sprite source, int type, int x, int y) {
		return false;
	}

	public boolean pointerEvent(int type, int x, int y) {
		if (type == 408033) {
			this.focus = this.touchAt(x, y);
		}
		return this.focus != null && this.onPointer(this.focus, type, x, y);
	}

	/**
	 * Acts as the key of the game action would.
	 */
	public void pressAction(int action) {
		this.keyPressed(this.canvas.getKeyCode(action));
	}
}
