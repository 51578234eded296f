/*
 * Sparks that fly out from a point over LIFE frames, their colour fading from startColor to
 * endColor; after that the effect draws nothing. Each paint is one frame. A spark flies at most
 * half of spread pixels along each axis.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class ParticleEffect {

	static final int LIFE = 12;

	int startColor;

	int endColor;

	int spread;

	/**
	 * Each spark's speed along x and y, in thousandths of spread per frame of LIFE.
	 */
	private int[] speedX = new int[0];

	private int[] speedY = new int[0];

	private int age;

	public void setParticleCount(int count) {
		Random random = new Random();
		this.speedX = new int[count];
		this.speedY = new int[count];
		for (int i = 0; i < count; ++i) {
			this.speedX[i] = random.nextInt(1001) - 500;
			this.speedY[i] = random.nextInt(1001) - 500;
		}
	}

	void paint(Graphics g, int x, int y) {
		if (this.age >= LIFE) {
			return;
		}
		++this.age;
		int color = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int start = (this.startColor >> shift) & 0xFF;
			int end = (this.endColor >> shift) & 0xFF;
			color |= (start + ((end - start) * this.age / LIFE)) << shift;
		}
		g.setColor(color);
		for (int i = 0; i < this.speedX.length; ++i) {
			int sparkX = x + (this.speedX[i] * this.spread * this.age / (1000 * LIFE));
			int sparkY = y + (this.speedY[i] * this.spread * this.age / (1000 * LIFE));
			g.fillRect(sparkX - 1, sparkY - 1, 3, 3);
		}
	}
}
