/*
 * What the canvas shows: a group of sprites placed on the canvas. BaseCanvas holds the current
 * scene, initialises it when it is applied and hands it the keys and pointer events; a plain
 * scene takes none of them.
 */
public class Scene extends SpriteGroup {

	/**
	 * Called by the canvas each time the scene is applied.
	 */
	public void init() {
	}

	public boolean acceptsKeys() {
		return false;
	}

	public void keyPressed(int keyCode) {
	}

	/**
	 * Type 408033 is a press and 408032 a drag, in canvas pixels; true when the event was used.
	 */
	public boolean pointerEvent(int type, int x, int y) {
		return false;
	}
}
