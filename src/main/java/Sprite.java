/*
 * One thing drawn on the canvas: a Graphic placed relative to the group that holds it. Flag 1
 * shows it, properties[2] is its touch id (0 for none), and the frame loop steps it while it is
 * managed.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite {

	int x;

	int y;

	Graphic graphic;

	/**
	 * The group that holds this sprite, or null.
	 */
	SpriteGroup group;

	int flags = 1;

	int[] properties = new int[3];

	boolean managed;

	public Sprite(Graphic graphic) {
		this(0, 0, graphic);
	}

	public Sprite(int x, int y, Graphic graphic) {
		this.x = x;
		this.y = y;
		this.graphic = graphic;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setRight(int right) {
		this.x = right - this.getWidth();
	}

	public void setBottom(int bottom) {
		this.y = bottom - this.getHeight();
	}

	int getWidth() {
		return this.graphic == null ? 0 : this.graphic.getWidth();
	}

	int getHeight() {
		return this.graphic == null ? 0 : this.graphic.getHeight();
	}

	/**
	 * The position relative to the group that holds the sprite.
	 */
	public int[] getPosition() {
		return new int[] {this.x, this.y};
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void remove() {
		if (this.group != null) {
			this.group.children.removeElement(this);
			this.group = null;
		}
	}

	/**
	 * originX and originY are where the holding group's top-left lies on the target.
	 */
	public void paint(int originX, int originY, Graphics g) {
		if ((this.flags & 1) != 0 && this.graphic != null) {
			this.graphic.paint(g, originX + this.x, originY + this.y);
		}
	}

	/**
	 * One frame of a managed sprite.
	 */
	void step() {
	}

	/**
	 * The shown touch sprite at x, y (in the holding group's pixels), or null.
	 */
	Sprite touchAt(int x, int y) {
		if ((this.flags & 1) != 0 && this.properties[2] != 0 && x >= this.x && y >= this.y && x < this.x + this.getWidth() && y < this.y + this.getHeight()) {
			return this;
		}
		return null;
	}
}
