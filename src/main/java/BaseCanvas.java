/*
 * The full-screen canvas that shows one Scene at a time. A frame loop steps the scene's managed
 * sprites and repaints; keys go to the scene when it accepts them, and pointer presses and drags
 * go to it as types 408033 and 408032. Texts come from the MIDlet's application properties, and
 * records are kept in the record store.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BaseCanvas extends Canvas implements Runnable {

	/**
	 * Milliseconds a frame.
	 */
	static final int FRAME = 70;

	static int width;

	/**
	 * The flags given to the arrows that show where the snake may start.
	 */
	static int arrowFlags = 1;

	private MIDlet midlet;

	private Scene scene;

	private Thread loop;

	public BaseCanvas(MIDlet midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);
		width = this.getWidth();
	}

	public String getText(String key, String fallback) {
		String text = this.midlet.getAppProperty(key);
		return text == null ? fallback : text;
	}

	public Scene getScene() {
		return this.scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	/**
	 * Initialises the scene that setScene chose, which the canvas shows from now on.
	 */
	public synchronized void applyScene() {
		this.scene.init();
		this.repaint();
	}

	static void saveRecord(String name, byte[] data) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * What saveRecord stored under the name, or null.
	 */
	static byte[] loadRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				return store.getNumRecords() == 0 ? null : store.getRecord(1);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException error) {
			return null;
		}
	}

	protected void showNotify() {
		if (this.loop == null) {
			this.loop = new Thread(this);
			this.loop.start();
		}
	}

	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			synchronized (this) {
				if (this.scene != null) {
					this.step(this.scene);
				}
			}
			this.repaint();
			this.serviceRepaints();
			long rest = FRAME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException error) {
				return;
			}
		}
	}

	/**
	 * Children are taken from the last, so that a step may remove its sprite or add new ones.
	 */
	private void step(Sprite sprite) {
		if (sprite.managed) {
			sprite.step();
		}
		if (sprite instanceof SpriteGroup) {
			Vector children = ((SpriteGroup) sprite).children;
			for (int i = children.size() - 1; i >= 0; --i) {
				if (i < children.size()) {
					this.step((Sprite) children.elementAt(i));
				}
			}
		}
	}

	protected synchronized void paint(Graphics g) {
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		if (this.scene != null) {
			this.scene.paint(0, 0, g);
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		if (this.scene != null && this.scene.acceptsKeys()) {
			this.scene.keyPressed(keyCode);
		}
	}

	protected synchronized void pointerPressed(int x, int y) {
		if (this.scene != null) {
			this.scene.pointerEvent(408033, x, y);
		}
	}

	protected synchronized void pointerDragged(int x, int y) {
		if (this.scene != null) {
			this.scene.pointerEvent(408032, x, y);
		}
	}
}
