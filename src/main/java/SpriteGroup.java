/*
 * A sprite made of other sprites, painted in the order they were added and placed relative to the
 * group. With alignment CENTER the group is centred horizontally on anchor[0] instead of standing
 * at its x.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteGroup extends Sprite {

	static final int CENTER = 1;

	Vector children = new Vector();

	int[] anchor = new int[2];

	int alignment;

	public SpriteGroup() {
		super(null);
	}

	public void add(Sprite sprite) {
		sprite.remove();
		sprite.group = this;
		this.children.addElement(sprite);
	}

	private int left() {
		return this.alignment == CENTER ? this.anchor[0] - (this.getWidth() / 2) : this.x;
	}

	int getWidth() {
		int width = 0;
		for (int i = 0; i < this.children.size(); ++i) {
			Sprite child = (Sprite) this.children.elementAt(i);
			width = Math.max(width, child.x + child.getWidth());
		}
		return width;
	}

	int getHeight() {
		int height = 0;
		for (int i = 0; i < this.children.size(); ++i) {
			Sprite child = (Sprite) this.children.elementAt(i);
			height = Math.max(height, child.y + child.getHeight());
		}
		return height;
	}

	public void paint(int originX, int originY, Graphics g) {
		if ((this.flags & 1) == 0) {
			return;
		}
		int left = originX + this.left();
		for (int i = 0; i < this.children.size(); ++i) {
			((Sprite) this.children.elementAt(i)).paint(left, originY + this.y, g);
		}
	}

	/**
	 * The sprite added last is on top, so it is asked first.
	 */
	Sprite touchAt(int x, int y) {
		if ((this.flags & 1) == 0) {
			return null;
		}
		for (int i = this.children.size() - 1; i >= 0; --i) {
			Sprite hit = ((Sprite) this.children.elementAt(i)).touchAt(x - this.left(), y - this.y);
			if (hit != null) {
				return hit;
			}
		}
		return super.touchAt(x, y);
	}
}
