/*
 * A line of text as a Graphic. The text is laid out in the style's width divided by the scale and
 * shown that many times larger, on a transparent background. setText shows the new text in every
 * sprite that paints the label. The scene is the one the label is made for; the label needs
 * nothing of it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLabel extends Graphic {

	private TextStyle style;

	String text;

	/**
	 * Top, right, bottom and left padding in pixels.
	 */
	private int[] padding;

	private int scale = 1;

	public TextLabel(Scene scene, TextStyle style, String text, int[] padding) {
		super((Image) null);
		this.style = style;
		this.padding = padding;
		this.setText(text);
	}

	public void setScale(int scale) {
		this.scale = scale;
		this.setText(this.text);
	}

	public void setText(String text) {
		this.text = text;
		this.image = GameCanvas.scaleImage(this.render(), this.scale);
	}

	/**
	 * The text at its unscaled size. MIDP images made to draw on are opaque, so the text is drawn
	 * on the complement of its colour and that colour is then made transparent.
	 */
	public Image render() {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, this.style.size >= 24 ? Font.SIZE_LARGE : (this.style.size >= 16 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL));
		int width = this.style.width / this.scale;
		int height = this.padding[0] + font.getHeight() + this.padding[2];
		Image canvas = Image.createImage(width, height);
		Graphics g = canvas.getGraphics();
		int back = ~this.style.color & 0xFFFFFF;
		g.setColor(back);
		g.fillRect(0, 0, width, height);
		g.setColor(this.style.color);
		g.setFont(font);
		if ((this.style.alignment & Graphics.HCENTER) != 0) {
			g.drawString(this.text, (this.padding[3] + width - this.padding[1]) / 2, this.padding[0], Graphics.TOP | Graphics.HCENTER);
		} else if ((this.style.alignment & Graphics.RIGHT) != 0) {
			g.drawString(this.text, width - this.padding[1], this.padding[0], Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawString(this.text, this.padding[3], this.padding[0], Graphics.TOP | Graphics.LEFT);
		}
		int[] pixels = new int[width * height];
		canvas.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = (pixels[i] & 0xFFFFFF) == back ? 0 : pixels[i] | 0xFF000000;
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
