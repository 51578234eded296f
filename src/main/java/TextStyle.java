/*
 * How a TextLabel draws its text: colour as RGB, alignment as Graphics.LEFT, HCENTER or RIGHT,
 * size in pixels, and the layout width in pixels.
 */
public class TextStyle {

	int color;

	int alignment;

	int size;

	int width;

	public TextStyle(int color, int alignment, int size, int width) {
		this.color = color;
		this.alignment = alignment;
		this.size = size;
		this.width = width;
	}
}
