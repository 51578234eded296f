/*
 * What a sprite paints: an image, or a particle effect.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds either an image or a particle effect and paints whichever is set, the image first. With no
 * image the size is zero, so an effect adds nothing to a group's extent or touch area.
 */
public class Graphic {

	Image image;

	private ParticleEffect effect;

	public Graphic(Image image) {
		this.image = image;
	}

	public Graphic(ParticleEffect effect) {
		this.effect = effect;
	}

	int getWidth() {
		return this.image == null ? 0 : this.image.getWidth();
	}

	int getHeight() {
		return this.image == null ? 0 : this.image.getHeight();
	}

	/**
	 * x and y are the image's top-left corner, but for an effect they are the point its sparks fly
	 * out from.
	 */
	void paint(Graphics g, int x, int y) {
		if (this.image != null) {
			g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
		} else if (this.effect != null) {
			this.effect.paint(g, x, y);
		}
	}
}
