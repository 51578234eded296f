/*
 * The snake screen: the labels above the 19 by 19 board, the food, the difficulty menu that opens
 * the screen, and the game-over options. The level chosen in the menu is kept in the record store
 * isnake_dif and preselected the next time. Sprites are cut from the sheet /sprites.png at the
 * rectangles configureBoard computes.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnakeGame extends SnakeBase {

	/**
	 * The cell flag of food; 0x100 marks the snake.
	 */
	static final int FOOD = 0x1;

	private static final int BOARD_COLOR = 0x204020;

	int score;

	/**
	 * Frames since the crash, while the sparks fly.
	 */
	private int crashFrames;

	private Random random = new Random();

	public SnakeGame(BaseCanvas owner) {
		super(owner);
		this.managed = true;
	}

	/**
	 * Builds the board and its sprites, starts a new game and opens the difficulty menu over it.
	 */
	public void init() {
		super.init();
		this.cellFlags = new int[cols][rows];
		this.image = Image.createImage(widthPx, heightPx);
		this.graphics = this.image.getGraphics();
		Image sheet;
		try {
			sheet = Image.createImage("/sprites.png");
		} catch (IOException error) {
			throw new RuntimeException(error.toString());
		}
		this.bodySprites = cut(sheet, part1X, part1Y, part1W, part1H, 4);
		this.straightSprites = cut(sheet, part2X, part2Y, part2W, part2H, 4);
		this.cornerSprites = cut(sheet, part3X, part3Y, part3W, part3H, 8);
		this.turnSprites = cut(sheet, part5X, part5Y, part5W, part5H, 4);
		this.tailSprites = cut(sheet, part6X, part6Y, part6W, part6H, 4);
		this.upArrow = cut(sheet, part8X, part8Y, part8W, part8H, 1)[0];
		this.foodSprite = cut(sheet, part12X, part12Y, part12W, part12H, 1)[0];
		this.leftArrow = cut(sheet, part14X, part14Y, part14W, part14H, 1)[0];
		this.rightArrow = cut(sheet, part15X, part15Y, part15W, part15H, 1)[0];
		this.difficultyText = this.label(Graphics.HCENTER, "");
		this.scoreText = this.label(Graphics.HCENTER, "");
		this.difficultyLabel = new Sprite(this.difficultyText);
		this.scoreLabel = new Sprite(widthPx / 2, 0, this.scoreText);
		this.boardNode = new Sprite(0, this.difficultyLabel.getHeight(), new Graphic(this.image));
		this.boardLayer = new Layer();
		this.boardLayer.add(this.boardNode);
		this.add(this.boardLayer);
		this.add(this.difficultyLabel);
		this.add(this.scoreLabel);
		this.difficulty = 1;
		byte[] saved = BaseCanvas.loadRecord("isnake_dif");
		if (saved != null) {
			try {
				this.difficulty = new DataInputStream(new ByteArrayInputStream(saved)).readInt();
			} catch (IOException error) {
				error.printStackTrace();
			}
		}
		this.onEvent(this, 100);
		// The menu: the level name between the left and right buttons; touching the name
		// confirms it.
		int middle = this.boardNode.y + (heightPx / 2);
		this.titleLabel = new Sprite(widthPx / 4, middle, this.difficultyText);
		this.titleLabel.properties[2] = 12036;
		Sprite left = new Sprite(cellW, middle, this.leftArrow);
		left.properties[2] = 12032;
		Sprite right = new Sprite(widthPx - (2 * cellW), middle, this.rightArrow);
		right.properties[2] = 12033;
		this.menuGroup = new SpriteGroup();
		this.menuGroup.add(this.titleLabel);
		this.menuGroup.add(left);
		this.menuGroup.add(right);
		this.add(this.menuGroup);
		this.difficultyLabel.setFlags(0);
		this.scoreLabel.setFlags(0);
		this.state = 512;
	}

	/**
	 * A label half the board wide, shown at the canvas's text scale.
	 */
	private TextLabel label(int alignment, String text) {
		TextLabel label = new TextLabel(this, new TextStyle(-1, alignment, 16, widthPx / 2), text, new int[] {0, 0, 0, 0});
		label.setScale(GameCanvas.uiScale);
		return label;
	}

	/**
	 * count frames of one size from the sheet, four to a row.
	 */
	private static Graphic[] cut(Image sheet, int x, int y, int width, int height, int count) {
		Graphic[] frames = new Graphic[count];
		for (int i = 0; i < count; ++i) {
			frames[i] = new Graphic(Image.createImage(sheet, x + ((i % 4) * width), y + ((i / 4) * height), width, height, 0));
		}
		return frames;
	}

	/**
	 * State 513 (the level is confirmed) starts a new game; in state 519 the sparks fly for their
	 * life, then the game-over options open.
	 */
	void step() {
		if (this.state == 513) {
			this.onEvent(this, 100);
		} else if (this.state == 519 && ++this.crashFrames > ParticleEffect.LIFE) {
			this.crashFrames = 0;
			this.showOptions();
		}
	}

	/**
	 * Restart (touch id 515) above return (516), in the middle of the board.
	 */
	private void showOptions() {
		this.messageGroup = new SpriteGroup();
		Sprite restart = new Sprite(widthPx / 4, 0, this.label(Graphics.HCENTER, this.canvas.getText("M_SNAKE_RESTART", "restart")));
		restart.properties[2] = 515;
		Sprite back = new Sprite(widthPx / 4, restart.getHeight() * 2, this.label(Graphics.HCENTER, this.canvas.getText("M_SNAKE_RETURN", "return")));
		back.properties[2] = 516;
		this.messageGroup.add(restart);
		this.messageGroup.add(back);
		this.messageGroup.setY(this.boardNode.y + (heightPx / 2) - (restart.getHeight() * 2));
		this.add(this.messageGroup);
		this.state = 516;
	}

	void drawRect(int x, int y, int width, int height) {
		this.graphics.setClip(x, y, width, height);
		this.graphics.setColor(BOARD_COLOR);
		this.graphics.fillRect(x, y, width, height);
	}

	void drawCell(int column, int row) {
		if ((this.cellFlags[column][row] & FOOD) != 0) {
			this.placeSprite(new Sprite(this.foodSprite), column, row);
		}
	}

	/**
	 * Food on a free cell, searched from a random one.
	 */
	private void placeFood() {
		int start = this.random.nextInt(cols * rows);
		for (int i = 0; i < cols * rows; ++i) {
			int cell = (start + i) % (cols * rows);
			if (this.cellFlags[cell % cols][cell / cols] == 0) {
				this.cellFlags[cell % cols][cell / cols] |= FOOD;
				this.drawCell(cell % cols, cell / cols);
				return;
			}
		}
	}

	public void beginPlay() {
		this.state = 518;
		this.placeFood();
	}

	/**
	 * On food the snake grows by one, the score by the multiplier, and new food is laid.
	 */
	void onSnakeMove(Snake target, int column, int row) {
		if ((this.cellFlags[column][row] & FOOD) == 0) {
			return;
		}
		this.cellFlags[column][row] &= ~FOOD;
		target.growth = target.growth > 0 ? target.growth + 1 : 1;
		this.score += this.scoreMultiplier;
		this.scoreText.setText(new StringBuffer().append(this.canvas.getText("M_SNAKE_SCORE", "score")).append(' ').append(this.score).toString());
		this.placeFood();
	}

	void onSnakeStep(Snake target) {
		this.requestRepaint();
	}

	boolean canEnter(Snake target, int column, int row) {
		return inBounds(column, row) && (this.cellFlags[column][row] & 0x100) == 0;
	}

	/**
	 * The cells that hold food, each as {column, row}.
	 */
	Vector collectItems() {
		Vector items = new Vector();
		for (int column = 0; column < cols; ++column) {
			for (int row = 0; row < rows; ++row) {
				if ((this.cellFlags[column][row] & FOOD) != 0) {
					items.addElement(new int[] {column, row});
				}
			}
		}
		return items;
	}

	void resetLevel() {
		this.score = 0;
		Vector items = this.collectItems();
		for (int i = 0; i < items.size(); ++i) {
			int[] cell = (int[]) items.elementAt(i);
			this.cellFlags[cell[0]][cell[1]] &= ~FOOD;
		}
	}
}
