/*
 * The game's canvas: its size for the screens' layout, the soft keys as game actions 15 (left)
 * and 17 (right), and overlays drawn above the scene in canvas pixels. While the canvas's own
 * menu is open, inputLocked keeps pointer input from the scene; closeMenu ends it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends BaseCanvas {

	static int screenWidth;

	static int screenHeight;

	/**
	 * How many times larger texts are shown: 1, and 2 from 480 pixels wide.
	 */
	static int uiScale;

	boolean inputLocked;

	private SpriteGroup overlays = new SpriteGroup();

	public GameCanvas(MIDlet midlet) {
		super(midlet);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		uiScale = Math.max(1, screenWidth / 240);
	}

	/**
	 * Each pixel becomes factor by factor pixels; a factor of 1 or less gives the image itself.
	 */
	static Image scaleImage(Image image, int factor) {
		if (factor <= 1) {
			return image;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] source = new int[width * height];
		image.getRGB(source, 0, width, 0, 0, width, height);
		int[] target = new int[width * height * factor * factor];
		for (int i = 0; i < target.length; ++i) {
			target[i] = source[((i / (width * factor)) / factor) * width + ((i % (width * factor)) / factor)];
		}
		return Image.createRGBImage(target, width * factor, height * factor, true);
	}

	public int getGameAction(int keyCode) {
		if (keyCode == -6) {
			return 15;
		}
		if (keyCode == -7) {
			return 17;
		}
		return super.getGameAction(keyCode);
	}

	void closeMenu() {
		this.inputLocked = false;
	}

	void addOverlay(SpriteGroup overlay) {
		this.overlays.add(overlay);
	}

	protected synchronized void paint(Graphics g) {
		super.paint(g);
		this.overlays.paint(0, 0, g);
	}
}
