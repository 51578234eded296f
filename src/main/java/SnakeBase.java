/*
 * Runs a grid snake game screen on a 19 by 19 board and leaves drawing, collision and level rules
 * to subclasses through abstract methods. configureBoard fills static board and sprite-sheet
 * geometry from GameScreen.scale, so every instance shares it and it must run before any
 * cell-to-pixel conversion; init calls it. Key and pointer input feed one state machine held in
 * state: 512 picks difficulty, 517 waits for the first steer, 518 steers, and 516 offers restart
 * or return. Event 100 calls newGame, which builds the Snake, places the start prompt and arrows,
 * and sets state 517.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SnakeBase extends GameScreen {

	/**
	 * Scene that was current when this screen was built; returnToMenu switches the canvas back to
	 * it.
	 */
	private Scene returnScreen;

	/**
	 * Set to 0 in every branch of configureBoard.
	 */
	public static int originX;

	public static int originY;

	/**
	 * Equal to tileSize in every branch of configureBoard, so sprite rectangles and board cells
	 * are the same size.
	 */
	public static int cellW;

	public static int cellH;

	// Sprite sheet rectangles, derived from the cell size.
	public static int part1Y;

	public static int part1W;

	public static int part1H;

	public static int part1X;

	public static int part2Y;

	public static int part2W;

	public static int part2H;

	public static int part2X;

	public static int part3Y;

	public static int part3W;

	public static int part3H;

	public static int part3X;

	public static int part4Y;

	public static int part4W;

	public static int part4H;

	public static int part6X;

	public static int part6Y;

	public static int part6W;

	public static int part6H;

	public static int part7Y;

	public static int part7W;

	public static int part7H;

	public static int part7X;

	public static int part8Y;

	public static int part8W;

	public static int part8H;

	public static int part8X;

	public static int part9Y;

	public static int part9W;

	public static int part9H;

	public static int part9X;

	public static int part10Y;

	public static int part10W;

	public static int part10H;

	public static int part14X;

	public static int part14Y;

	public static int part14W;

	public static int part14H;

	public static int part15X;

	public static int part15Y;

	public static int part15W;

	public static int part15H;

	/**
	 * Private part13 and part16 rectangles are only ever assigned in configureBoard.
	 */
	private static int part13X;

	private static int part13Y;

	private static int part13Size;

	public static int part12X;

	public static int part12Y;

	public static int part12W;

	public static int part12H;

	public static int part5X;

	public static int part5Y;

	public static int part5W;

	public static int part5H;

	public static int part11X;

	public static int part11Y;

	public static int part11W;

	public static int part11H;

	private static int part16X;

	private static int part16Y;

	private static int part16Size;

	/**
	 * part12X is copied from this in most branches; the scale 18 and 36 branches compute the same
	 * value, cellW * 6, directly.
	 */
	private static int part12BaseX;

	private static int part12BaseY;

	/**
	 * rows and cols are 19 in every branch, so the board is always square.
	 */
	static int rows;

	static int cols;

	static int tileSize;

	static int widthPx;

	static int heightPx;

	static int messageOffset;

	static int headerOffset;

	/**
	 * With cols = 19 these are 19 / 2 - 2 = 7 and 19 / 2 + 2 = 11, a five-cell band around the
	 * middle column.
	 */
	static int centerMin;

	static int centerMax;

	static int minSpan;

	static int maxSpan;

	static int panelWidth;

	static int panelHeight;

	static int panelInset;

	/**
	 * Set after the switch as GameScreen.scale / 2, for example 4 at scale 8 and 9 at scale 18.
	 */
	static int halfScale;

	static int spacing;

	static int auxWidth;

	static int auxHeight;

	Layer boardLayer;

	Image image;

	Graphics graphics;

	Graphic background;

	Graphic[] bodySprites;

	Graphic[] turnSprites;

	Graphic[] tailSprites;

	Graphic[] cornerSprites;

	Graphic[] straightSprites;

	Graphic foodSprite;

	Graphic leftArrow;

	Graphic rightArrow;

	Graphic upArrow;

	Sprite boardNode;

	SpriteGroup arrowGroup;

	SpriteGroup infoGroup;

	SpriteGroup menuGroup;

	SpriteGroup messageGroup;

	SpriteGroup textGroup;

	Sprite difficultyLabel;

	Sprite scoreLabel;

	Sprite titleLabel;

	TextLabel difficultyText;

	TextLabel scoreText;

	/**
	 * Indexed [column][row], not [row][column]; clearCells zeroes it and newGame ORs 0x100 into
	 * the head cell.
	 */
	int[][] cellFlags;

	/**
	 * Kept in 1 to 5 by keyPressed's wraparound; setDifficulty maps it to speed and multiplier.
	 */
	int difficulty;

	/**
	 * Always equal to the difficulty level once setDifficulty handles a value from 1 to 5.
	 */
	int scoreMultiplier;

	Snake snake;

	/**
	 * Shared two-element result for cellToScreen and cellToBoard; each call overwrites it, so
	 * callers must read or copy it before the next call.
	 */
	private int[] positionBuffer = new int[2];

	/**
	 * Last pointer position seen while steering; pointerEvent measures drag deltas from it and
	 * moves it after each drag step.
	 */
	private int lastTouchX;

	private int lastTouchY;

	/**
	 * The superclass setup runs first, then configureBoard refreshes the static geometry for the
	 * current scale.
	 */
	public void init() {
		super.init();
		configureBoard();
	}

	/**
	 * Every branch sets the same fields, and only the cell size and panel metrics differ. The
	 * sprite-sheet rectangles sit on a grid whose pitch is one cell.
	 */
	public static void configureBoard() {
		switch (GameScreen.scale) {
			// Worked example with cellW = 6: part1Y = 6, part2Y = 12, part2X = 24, part4Y = 24,
			// part6Y = 30, part7Y = 36, part8Y = 42, part10Y = 54, part14Y = 60, part15X = 30,
			// part12X = 36. widthPx = heightPx = 19 * 6 = 114.
			case 8 :
				rows = 19;
				cols = 19;
				tileSize = 6;
				widthPx = cols * tileSize;
				heightPx = rows * tileSize;
				messageOffset = 0;
				headerOffset = 8;
				panelWidth = 102;
				panelHeight = 114;
				panelInset = 45;
				centerMin = cols / 2 - 2;
				centerMax = cols / 2 + 2;
				minSpan = 4;
				maxSpan = 10;
				spacing = 4;
				originX = 0;
				originY = 0;
				cellW = 6;
				cellH = 6;
				part1Y = cellH;
				part1W = cellW;
				part1H = cellH;
				part1X = 0;
				part2Y = part1Y + part1H;
				part2W = cellW;
				part2H = cellH;
				// Shifting left by 2 multiplies by 4, so part2X is four cells right of the sheet's
				// left edge.
				part2X = part2W << 2;
				part3Y = part2Y;
				part3W = cellW;
				part3H = cellH;
				part3X = 0;
				// Shifting left by 1 doubles part2H, so part4Y sits two cell rows below part2Y.
				part4Y = part2Y + (part2H << 1);
				part4W = part3W;
				part4H = part3H;
				part5X = part3X + (part4W << 2);
				part5Y = part4Y;
				part5W = cellW;
				part5H = cellH;
				part6X = 0;
				part6Y = part4Y + cellH;
				part6W = cellW;
				part6H = cellH;
				part7Y = part6Y + part6H;
				part7W = part6W;
				part7H = part6H;
				part7X = part6X;
				part8Y = part7Y + part7H;
				part8W = part6W;
				part8H = part6H;
				part8X = part6X + (part8W << 2);
				part9Y = part8Y;
				part9W = part6W;
				part9H = part6H;
				part9X = part6X;
				part10Y = part8Y + (part8H << 1);
				part10W = part9W;
				part10H = part9H;
				part11X = part9X + (part4W << 2);
				part11Y = part10Y;
				part11W = part6W;
				part11H = part6H;
				part12BaseX = cellW * 6;
				part12BaseY = 0;
				part13X = part5X + (part5W << 2);
				part13Y = part5Y;
				part13Size = cellW;
				part14X = 0;
				part14Y = part10Y + part10H;
				part14W = cellW;
				part14H = cellW;
				part15X = part14W * 5;
				part15Y = part10Y + part10H;
				part15W = cellW;
				part15H = cellW;
				part16X = part2W << 2;
				part16Y = part2Y;
				part16Size = tileSize;
				part12X = part12BaseX;
				part12Y = 0;
				part12W = cellW;
				part12H = cellH;
				break;
			case 12 :
				rows = 19;
				cols = 19;
				tileSize = 9;
				widthPx = cols * tileSize;
				heightPx = rows * tileSize;
				messageOffset = 0;
				headerOffset = 12;
				panelWidth = 141;
				panelHeight = 160;
				panelInset = 70;
				centerMin = cols / 2 - 2;
				centerMax = cols / 2 + 2;
				minSpan = 4;
				maxSpan = 10;
				spacing = 5;
				originX = 0;
				originY = 0;
				cellW = 9;
				cellH = 9;
				part1Y = cellH;
				part1W = cellW;
				part1H = cellH;
				part1X = 0;
				part2Y = part1Y + part1H;
				part2W = cellW;
				part2H = cellH;
				part2X = part2W << 2;
				part3Y = part2Y;
				part3W = cellW;
				part3H = cellH;
				part3X = 0;
				part4Y = part2Y + (part2H << 1);
				part4W = part3W;
				part4H = part3H;
				part5X = part3X + (part4W << 2);
				part5Y = part4Y;
				part5W = cellW;
				part5H = cellH;
				part6X = 0;
				part6Y = part4Y + cellH;
				part6W = cellW;
				part6H = cellH;
				part7Y = part6Y + part6H;
				part7W = part6W;
				part7H = part6H;
				part7X = part6X;
				part8Y = part7Y + part7H;
				part8W = part6W;
				part8H = part6H;
				part8X = part6X + (part8W << 2);
				part9Y = part8Y;
				part9W = part6W;
				part9H = part6H;
				part9X = part6X;
				part10Y = part8Y + (part8H << 1);
				part10W = part9W;
				part10H = part9H;
				part11X = part9X + (part4W << 2);
				part11Y = part10Y;
				part11W = part6W;
				part11H = part6H;
				part12BaseX = cellW * 6;
				part12BaseY = 0;
				part13X = part5X + (part5W << 2);
				part13Y = part5Y;
				part13Size = cellW;
				part14X = 0;
				part14Y = part10Y + part10H;
				part14W = cellW;
				part14H = cellW;
				part15X = part14W * 5;
				part15Y = part10Y + part10H;
				part15W = cellW;
				part15H = cellW;
				part16X = part2W << 2;
				part16Y = part2Y;
				part16Size = tileSize;
				part12X = part12BaseX;
				part12Y = 0;
				part12W = cellW;
				part12H = cellH;
				break;
			case 18 :
				rows = 19;
				cols = 19;
				tileSize = 12;
				widthPx = cols * tileSize;
				heightPx = rows * tileSize;
				// This is the only branch where messageOffset depends on screen height: 6 pixels
				// above 290, otherwise 0.
				messageOffset = GameCanvas.screenHeight > 290 ? 6 : 0;
				headerOffset = 8;
				centerMin = cols / 2 - 2;
				centerMax = cols / 2 + 2;
				minSpan = 4;
				maxSpan = 10;
				panelWidth = 170;
				panelHeight = 200;
				panelInset = 110;
				spacing = 7;
				originX = 0;
				originY = 0;
				cellW = 12;
				cellH = 12;
				part1Y = cellH;
				part1W = cellW;
				part1H = cellH;
				part1X = 0;
				part2Y = part1Y + part1H;
				part2W = cellW;
				part2H = cellH;
				part2X = part2W << 2;
				part3Y = part2Y;
				part3W = cellW;
				part3H = cellH;
				part3X = 0;
				part4Y = part2Y + (part2H << 1);
				part4W = part3W;
				part4H = part3H;
				part5X = part3X + (part4W << 2);
				part5Y = part4Y;
				part5W = cellW;
				part5H = cellH;
				part6X = 0;
				part6Y = part4Y + cellH;
				part6W = cellW;
				part6H = cellH;
				part7Y = part6Y + part6H;
				part7W = part6W;
				part7H = part6H;
				part7X = part6X;
				part8Y = part7Y + part7H;
				part8W = part6W;
				part8H = part6H;
				part8X = part6X + (part8W << 2);
				part9Y = part8Y;
				part9W = part6W;
				part9H = part6H;
				part9X = part6X;
				part10Y = part8Y + (part8H << 1);
				part10W = part9W;
				part10H = part9H;
				part11X = part9X + (part4W << 2);
				part11Y = part10Y;
				part11W = part6W;
				part11H = part6H;
				part12BaseX = cellW * 6;
				part12BaseY = 0;
				part13X = part5X + (part5W << 2);
				part13Y = part5Y;
				part13Size = cellW;
				part14X = 0;
				part14Y = part10Y + part10H;
				part14W = cellW;
				part14H = cellW;
				part15X = part14W * 5;
				part15Y = part10Y + part10H;
				part15W = cellW;
				part15H = cellW;
				part16X = part2W << 2;
				part16Y = part2Y;
				part16Size = tileSize;
				part12X = cellW * 6;
				part12Y = 0;
				part12W = cellW;
				part12H = cellH;
				break;
			case 36 :
				rows = 19;
				cols = 19;
				tileSize = 24;
				widthPx = cols * tileSize;
				heightPx = rows * tileSize;
				messageOffset = 12;
				headerOffset = 16;
				centerMin = cols / 2 - 2;
				centerMax = cols / 2 + 2;
				minSpan = 4;
				maxSpan = 10;
				panelWidth = 350;
				panelHeight = 412;
				panelInset = 220;
				spacing = 14;
				originX = 0;
				originY = 0;
				cellW = 24;
				cellH = 24;
				part1Y = cellH;
				part1W = cellW;
				part1H = cellH;
				part1X = 0;
				part2Y = part1Y + part1H;
				part2W = cellW;
				part2H = cellH;
				part2X = part2W << 2;
				part3Y = part2Y;
				part3W = cellW;
				part3H = cellH;
				part3X = 0;
				part4Y = part2Y + (part2H << 1);
				part4W = part3W;
				part4H = part3H;
				part5X = part3X + (part4W << 2);
				part5Y = part4Y;
				part5W = cellW;
				part5H = cellH;
				part6X = 0;
				part6Y = part4Y + cellH;
				part6W = cellW;
				part6H = cellH;
				part7Y = part6Y + part6H;
				part7W = part6W;
				part7H = part6H;
				part7X = part6X;
				part8Y = part7Y + part7H;
				part8W = part6W;
				part8H = part6H;
				part8X = part6X + (part8W << 2);
				part9Y = part8Y;
				part9W = part6W;
				part9H = part6H;
				part9X = part6X;
				part10Y = part8Y + (part8H << 1);
				part10W = part9W;
				part10H = part9H;
				part11X = part9X + (part4W << 2);
				part11Y = part10Y;
				part11W = part6W;
				part11H = part6H;
				part12BaseX = cellW * 6;
				part12BaseY = 0;
				part13X = part5X + (part5W << 2);
				part13Y = part5Y;
				part13Size = cellW;
				part14X = 0;
				part14Y = part10Y + part10H;
				part14W = cellW;
				part14H = cellW;
				part15X = part14W * 5;
				part15Y = part10Y + part10H;
				part15W = cellW;
				part15H = cellW;
				part16X = part2W << 2;
				part16Y = part2Y;
				part16Size = tileSize;
				part12X = cellW * 6;
				part12Y = 0;
				part12W = cellW;
				part12H = cellH;
				break;
			case 48 :
				rows = 19;
				cols = 19;
				// At scale 48 a screen 704 or more pixels wide gets 36-pixel cells and a 32-pixel
				// header offset; a narrower one gets 32-pixel cells and no header offset.
				tileSize = GameCanvas.screenWidth >= 704 ? 36 : 32;
				widthPx = cols * tileSize;
				heightPx = rows * tileSize;
				messageOffset = 0;
				headerOffset = GameCanvas.screenWidth >= 704 ? 32 : 0;
				centerMin = cols / 2 - 2;
				centerMax = cols / 2 + 2;
				minSpan = 4;
				maxSpan = 10;
				panelHeight = 544;
				panelWidth = 472;
				panelInset = 300;
				spacing = 16;
				originX = 0;
				originY = 0;
				// The chained assignment keeps cellW and cellH equal to tileSize, which the
				// ternary above chose by the same test.
				cellH = cellW = GameCanvas.screenWidth >= 704 ? 36 : 32;
				part1Y = cellH;
				part1W = cellW;
				part1H = cellH;
				part1X = 0;
				part2Y = part1Y + part1H;
				part2W = cellW;
				part2H = cellH;
				part2X = part2W << 2;
				part3Y = part2Y;
				part3W = cellW;
				part3H = cellH;
				part3X = 0;
				part4Y = part2Y + (part2H << 1);
				part4W = part3W;
				part4H = part3H;
				part5X = part3X + (part4W << 2);
				part5Y = part4Y;
				part5W = cellW;
				part5H = cellH;
				part6X = 0;
				part6Y = part4Y + cellH;
				part6W = cellW;
				part6H = cellH;
				part7Y = part6Y + part6H;
				part7W = part6W;
				part7H = part6H;
				part7X = part6X;
				part8Y = part7Y + part7H;
				part8W = part6W;
				part8H = part6H;
				part8X = part6X + (part8W << 2);
				part9Y = part8Y;
				part9W = part6W;
				part9H = part6H;
				part9X = part6X;
				part10Y = part8Y + (part8H << 1);
				part10W = part9W;
				part10H = part9H;
				part11X = part9X + (part4W << 2);
				part11Y = part10Y;
				part11W = part6W;
				part11H = part6H;
				part12BaseX = cellW * 6;
				part12BaseY = 0;
				part13X = part5X + (part5W << 2);
				part13Y = part5Y;
				part13Size = cellW;
				part14X = 0;
				part14Y = part10Y + part10H;
				part14W = cellW;
				part14H = cellW;
				part15X = part14W * 5;
				part15Y = part10Y + part10H;
				part15W = cellW;
				part15H = cellW;
				part16X = part2W << 2;
				part16Y = part2Y;
				part16Size = tileSize;
				part12X = part12BaseX;
				part12Y = 0;
				part12W = cellW;
				part12H = cellH;
				break;
			default :
				rows = 19;
				cols = 19;
				// Any scale not listed lands here, which picks 18 or 16 pixels at the 352-pixel
				// width threshold.
				tileSize = GameCanvas.screenWidth >= 352 ? 18 : 16;
				widthPx = cols * tileSize;
				heightPx = rows * tileSize;
				messageOffset = 0;
				headerOffset = GameCanvas.screenWidth >= 352 ? 16 : 0;
				centerMin = cols / 2 - 2;
				centerMax = cols / 2 + 2;
				minSpan = 4;
				maxSpan = 10;
				panelHeight = 272;
				panelWidth = 236;
				panelInset = 150;
				spacing = 8;
				originX = 0;
				originY = 0;
				cellH = cellW = GameCanvas.screenWidth >= 352 ? 18 : 16;
				part1Y = cellH;
				part1W = cellW;
				part1H = cellH;
				part1X = 0;
				part2Y = part1Y + part1H;
				part2W = cellW;
				part2H = cellH;
				part2X = part2W << 2;
				part3Y = part2Y;
				part3W = cellW;
				part3H = cellH;
				part3X = 0;
				part4Y = part2Y + (part2H << 1);
				part4W = part3W;
				part4H = part3H;
				part5X = part3X + (part4W << 2);
				part5Y = part4Y;
				part5W = cellW;
				part5H = cellH;
				part6X = 0;
				part6Y = part4Y + cellH;
				part6W = cellW;
				part6H = cellH;
				part7Y = part6Y + part6H;
				part7W = part6W;
				part7H = part6H;
				part7X = part6X;
				part8Y = part7Y + part7H;
				part8W = part6W;
				part8H = part6H;
				part8X = part6X + (part8W << 2);
				part9Y = part8Y;
				part9W = part6W;
				part9H = part6H;
				part9X = part6X;
				part10Y = part8Y + (part8H << 1);
				part10W = part9W;
				part10H = part9H;
				part11X = part9X + (part4W << 2);
				part11Y = part10Y;
				part11W = part6W;
				part11H = part6H;
				part12BaseX = cellW * 6;
				part12BaseY = 0;
				part13X = part5X + (part5W << 2);
				part13Y = part5Y;
				part13Size = cellW;
				part14X = 0;
				part14Y = part10Y + part10H;
				part14W = cellW;
				part14H = cellW;
				part15X = part14W * 5;
				part15Y = part10Y + part10H;
				part15W = cellW;
				part15H = cellW;
				part16X = part2W << 2;
				part16Y = part2Y;
				part16Size = tileSize;
				part12X = part12BaseX;
				part12Y = 0;
				part12W = cellW;
				part12H = cellH;
				break;
		}
		halfScale = GameScreen.scale / 2;
	}

	/**
	 * The scene must be read before this screen replaces it, otherwise returnToMenu would return
	 * to this screen.
	 */
	public SnakeBase(BaseCanvas owner) {
		super(owner);
		returnScreen = owner.getScene();
	}

	public boolean acceptsKeys() {
		return true;
	}

	/**
	 * Game actions are read through the canvas so that key codes and soft keys map the same way.
	 * Each case is a value of state, and key presses in any other state are ignored.
	 */
	public void keyPressed(int keyCode) {
		int action = this.canvas.getGameAction(keyCode);
		switch (state) {
			case 512 :
				switch (action) {
					// LEFT, which a leftward drag also sends, lowers the level and wraps 1 to 5.
					// RIGHT raises it and wraps 5 to 1.
					case Canvas.LEFT :
						--this.difficulty;
						if (this.difficulty == 0) {
							this.difficulty = 5;
						}
						setDifficulty(this.difficulty);
						break;
					case Canvas.RIGHT :
						++this.difficulty;
						if (this.difficulty > 5) {
							this.difficulty = 1;
						}
						setDifficulty(this.difficulty);
						break;
					// Confirming the menu hides the menu, the prompt and the arrows, shows both
					// labels and moves to state 513 before saving the choice.
					case Canvas.FIRE :
						if (this.menuGroup != null) {
							this.menuGroup.remove();
						}
						((GameCanvas) canvas).closeMenu();
						this.clearMessage();
						this.arrowGroup.remove();
						this.difficultyLabel.setFlags(1);
						this.scoreLabel.setFlags(1);
						state = 513;
						// Persist the chosen difficulty.
						try {
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							DataOutputStream out = new DataOutputStream(bytes);
							out.writeInt(this.difficulty);
							// writeInt writes four bytes straight into the byte stream, so the
							// array already holds them before close. It is stored under the record
							// name isnake_dif.
							byte[] data = bytes.toByteArray();
							out.close();
							BaseCanvas.saveRecord("isnake_dif", data);
						} catch (Exception error) {
							error.printStackTrace();
						}
						break;
				}
				break;
			case 516 :
				// The star and pound keys work here alongside actions 15 and 17.
				if (action == 15 || keyCode == Canvas.KEY_STAR) {
					this.returnToMenu();
				} else if (action == 17 || keyCode == Canvas.KEY_POUND) {
					this.restartGame();
				}
				break;
			case 517 :
				// Only UP, LEFT and RIGHT start play, so the first move cannot be DOWN. The prompt
				// and arrows go first, then beginPlay runs, then the same action steers the snake.
				switch (action) {
					case Canvas.UP:
					case Canvas.LEFT:
					case Canvas.RIGHT:
						this.clearMessage();
						this.arrowGroup.remove();
						beginPlay();
						this.snake.steer(action);
						break;
				}
				break;
			// Every action goes to the snake while steering, and Snake.steer decides which ones to
			// act on.
			case 518 :
				this.snake.steer(action);
				break;
		}
	}

	/**
	 * The result is offset by boardNode's current position, so it gives drawing coordinates for
	 * column and row. For example, tileSize 12 and column 3 give boardNode x + 36.
	 */
	final int[] cellToScreen(int column, int row) {
		this.positionBuffer[0] = this.boardNode.getPosition()[0] + (column * tileSize);
		this.positionBuffer[1] = this.boardNode.getPosition()[1] + (row * tileSize);
		return this.positionBuffer;
	}

	/**
	 * The same as cellToScreen but relative to the board's top-left corner, with no boardNode
	 * offset.
	 */
	final int[] cellToBoard(int column, int row) {
		this.positionBuffer[0] = column * tileSize;
		this.positionBuffer[1] = row * tileSize;
		return this.positionBuffer;
	}

	/**
	 * The text is laid out at full screen width, rendered to an image and scaled by uiScale. It is
	 * then added as a centred overlay whose bottom edge sits messageOffset pixels above this
	 * screen's top.
	 */
	public final void showMessage(String text) {
		Scene scene = this.canvas.getScene();
		TextStyle style = new TextStyle(-1, 3, 26, GameCanvas.screenWidth);
		TextLabel label = new TextLabel(scene, style, text, new int[] {0, 0, 0, 0});
		label.setScale(GameCanvas.uiScale);
		Image rendered = GameCanvas.scaleImage(label.render(), GameCanvas.uiScale);
		this.textGroup = new SpriteGroup();
		this.textGroup.add(new Sprite(new Graphic(rendered)));
		this.textGroup.setBottom(this.getPosition()[1] - messageOffset);
		// Horizontal centre of the canvas, shifted by GameScreen.offsetX.
		this.textGroup.anchor[0] = (BaseCanvas.width / 2) + GameScreen.offsetX;
		this.textGroup.alignment = SpriteGroup.CENTER;
		((GameCanvas) this.canvas).addOverlay(this.textGroup);
		this.invalidateLayout();
	}

	/**
	 * Safe to call repeatedly: the null check makes a second call do nothing, because the group is
	 * cleared only after it has been removed and the screen refreshed.
	 */
	public final void clearMessage() {
		if (this.textGroup == null) {
			return;
		}
		this.textGroup.remove();
		this.resetFocus();
		this.requestRepaint();
		this.revalidate();
		this.textGroup = null;
	}

	/**
	 * Zeroes every cell flag; the array must already be at least cols by rows.
	 */
	private final void clearCells() {
		int row;
		for (row = 0; row < rows; ++row) {
			int column;
			for (column = 0; column < cols; ++column) {
				this.cellFlags[column][row] = 0;
			}
		}
	}

	/**
	 * The sprite is moved to the cell's board pixel position and painted straight into this
	 * screen's off-screen graphics.
	 */
	void placeSprite(Sprite sprite, int column, int row) {
		sprite.setX(column * tileSize);
		sprite.setY(row * tileSize);
		sprite.paint(0, 0, this.graphics);
	}

	/**
	 * The background is drawn first so that drawCell paints each cell over it, row by row, column
	 * by column.
	 */
	final void drawBoard() {
		this.drawBoardBackground();
		int row = 0;
		while (row < rows) {
			int column = 0;
			while (column < cols) {
				this.drawCell(column, row);
				++column;
			}

			++row;
		}
	}

	/**
	 * Paints one cell of the board; drawBoard calls it for all 361 cells.
	 */
	abstract void drawCell(int column, int row);

	/**
	 * Cells off the board are ignored. After redrawing, the clip is reset to the whole board so
	 * later drawing is not limited to this cell.
	 */
	final void redrawCell(int column, int row) {
		if (column >= cols || row >= rows || column < 0 || row < 0) {
			return;
		}
		this.drawRect(column * tileSize, row * tileSize, cellW, cellH);
		this.graphics.setClip(0, 0, widthPx, heightPx);
	}

	final void drawBoardBackground() {
		this.drawRect(0, 0, widthPx, heightPx);
	}

	/**
	 * Subclasses redraw the board background inside the given rectangle in board pixels.
	 */
	abstract void drawRect(int x, int y, int width, int height);

	/**
	 * Called on the first steering key in state 517, after the prompt and arrows are removed.
	 */
	public abstract void beginPlay();

	/**
	 * The Snake is thrown away and rebuilt each time, so no segments carry over. The board is then
	 * cleared, the head is placed, the snake grows before the player moves, and the start prompt
	 * and arrows are shown.
	 */
	private void newGame() {
		this.prepare();
		System.out.println(new StringBuffer().append("Press key to start, snake is ").append(this.snake).toString());
		if (this.snake != null) {
			this.snake.parent = null;
			this.snake.remove();
			this.snake = null;
		}
		if (this.snake == null) {
			// The second argument is cols * rows, 361 on a 19 by 19 board. setDifficulty needs
			// this.snake to exist, so it runs only after the snake is created.
			this.snake = new Snake(this, cols * rows, this.cornerSprites, this.straightSprites, this.tailSprites, this.bodySprites, this.turnSprites, this.foodSprite);
			this.add(this.snake);
			this.setDifficulty(this.difficulty);
			this.snake.managed = true;
		}
		this.clearMessage();
		this.clearCells();
		this.drawBoardBackground();
		this.state = 517;
		this.snake.reset();
		this.snake.setDirection(Canvas.UP);
		this.snake.setActive(true);
		// The head starts at column 9, row 11, two rows below the centre, and that cell gets flag
		// 0x100.
		int headX = cols / 2;
		int headY = rows / 2 + 2;
		this.cellFlags[headX][headY] |= 0x100;
		this.snake.setHead(headX, headY);
		this.snake.setTail(headX, headY);
		this.snake.setShown(true);
		this.snake.setMoving(true);
		this.snake.speedStep = 1;
		// Growth is set to 4 for the three advance calls, then to -1 once the opening moves are
		// done.
		this.snake.growth = 4;
		this.snake.advance();
		this.snake.advance();
		this.snake.advance();
		this.snake.growth = -1;
		this.showMessage(this.canvas.getText("M_SNAKE_MOVETOSTART", "move to start"));
		this.arrowGroup = new SpriteGroup();
		// Centre of the head cell in screen pixels. The shared buffer is changed in place, which
		// is fine because nothing else reads it before the arrows are placed.
		int[] center = this.cellToScreen(this.snake.headX, this.snake.headY);
		center[0] += tileSize / 2;
		center[1] += tileSize / 2;
		Sprite left = new Sprite(center[0], center[1], this.leftArrow);
		// Each arrow sits one and a half cells from the head centre. With tileSize 12 the left
		// arrow's right edge is at centre x - 18, the right arrow starts at centre x + 18, and the
		// up arrow's bottom is at centre y - 18.
		left.setRight(center[0] - (tileSize + (tileSize / 2)));
		this.arrowGroup.add(left);
		Sprite right = new Sprite(center[0], center[1], this.rightArrow);
		right.setX(center[0] + (tileSize + (tileSize / 2)));
		this.arrowGroup.add(right);
		Sprite up = new Sprite(center[0], center[1], this.upArrow);
		up.setBottom(center[1] - (tileSize + (tileSize / 2)));
		this.arrowGroup.add(up);
		this.arrowGroup.setFlags(BaseCanvas.arrowFlags);
		this.add(this.arrowGroup);
	}

	/**
	 * Speed counts down as level goes up (level 1 gives 5, level 5 gives 1), and the multiplier
	 * equals the level. The difficulty and score labels are updated to match.
	 */
	final void setDifficulty(int level) {
		this.difficulty = level;
		switch (this.difficulty) {
			case 1: {
				this.snake.setSpeed(5);
				this.scoreMultiplier = 1;
				this.difficultyText.setText(this.canvas.getText("M_SNAKE_DIFFICULTY0", "slowcoach"));
				this.scoreText.setText(new StringBuffer().append(this.canvas.getText("M_SNAKE_SCORE", "score")).append(" x ").append(this.scoreMultiplier).toString());
				break;
			}
			case 2: {
				this.snake.setSpeed(4);
				this.scoreMultiplier = 2;
				this.difficultyText.setText(this.canvas.getText("M_SNAKE_DIFFICULTY1", "sunday driver"));
				this.scoreText.setText(new StringBuffer().append(this.canvas.getText("M_SNAKE_SCORE", "score")).append(" x ").append(this.scoreMultiplier).toString());
				break;
			}
			case 3: {
				this.snake.setSpeed(3);
				this.scoreMultiplier = 3;
				this.difficultyText.setText(this.canvas.getText("M_SNAKE_DIFFICULTY2", "cruiser"));
				this.scoreText.setText(new StringBuffer().append(this.canvas.getText("M_SNAKE_SCORE", "score")).append(" x ").append(this.scoreMultiplier).toString());
				break;
			}
			case 4: {
				this.snake.setSpeed(2);
				this.scoreMultiplier = 4;
				this.difficultyText.setText(this.canvas.getText("M_SNAKE_DIFFICULTY3", "boy racer"));
				this.scoreText.setText(new StringBuffer().append(this.canvas.getText("M_SNAKE_SCORE", "score")).append(" x ").append(this.scoreMultiplier).toString());
				break;
			}
			case 5: {
				this.snake.setSpeed(1);
				this.scoreMultiplier = 5;
				this.difficultyText.setText(this.canvas.getText("M_SNAKE_DIFFICULTY4", "mentalist"));
				this.scoreText.setText(new StringBuffer().append(this.canvas.getText("M_SNAKE_SCORE", "score")).append(" x ").append(this.scoreMultiplier).toString());
				break;
			}
			// Any other value is stored but leaves speed, multiplier and labels unchanged.
			default:
				break;
		}
	}

	/**
	 * Only event 100 is handled, and it starts a new game.
	 */
	public void onEvent(Sprite source, int event) {
		switch (event) {
			case 100: {
				this.newGame();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The screen moves to state 519, and a spark effect of six particles is added at the centre of
	 * the crashed cell in screen pixels.
	 */
	void onCrash(Snake target, int column, int row) {
		new Exception().printStackTrace();
		this.state = 519;
		int[] position = this.cellToScreen(column, row);
		ParticleEffect effect = new ParticleEffect();
		effect.startColor = Palette.sparkColor;
		effect.endColor = Palette.fadeColor;
		effect.setParticleCount(6);
		effect.spread = GameCanvas.screenWidth;
		// cellW / 2 and cellH / 2 move the effect from the cell's corner to its centre.
		this.add(new Sprite(position[0] + (cellW / 2), position[1] + (cellH / 2), new Graphic(effect)));
	}

	/**
	 * Switching the scene before applyScene, and setting state 520 in between, hands control back
	 * to the scene captured in the constructor.
	 */
	private final void returnToMenu() {
		this.messageGroup.remove();
		if (this.messageGroup != null) {
			this.messageGroup.remove();
		}
		this.canvas.setScene(this.returnScreen);
		this.state = 520;
		this.canvas.applyScene();
	}

	/**
	 * The level is reset and a repaint requested before newGame rebuilds the snake and board.
	 */
	private final void restartGame() {
		this.messageGroup.remove();
		this.resetLevel();
		this.requestRepaint();
		this.newGame();
	}

	/**
	 * True only when both indices lie from 0 up to but not including cols and rows.
	 */
	public static boolean inBounds(int column, int row) {
		if (column >= 0 && column < cols && row >= 0 && row < rows) {
			return true;
		}
		return false;
	}

	/**
	 * Called by Snake as it moves; subclasses react to the cell it reaches.
	 */
	abstract void onSnakeMove(Snake target, int column, int row);

	abstract void onSnakeStep(Snake target);

	/**
	 * Lets a subclass refuse a cell for the snake; canEnter implementations decide what blocks
	 * movement.
	 */
	abstract boolean canEnter(Snake target, int column, int row);

	abstract Vector collectItems();

	abstract void resetLevel();

	/**
	 * Only pointer type 408033 is handled here. The source sprite's properties[2] selects restart,
	 * return, or a simulated LEFT, RIGHT or FIRE; anything else goes to the superclass.
	 */
	public boolean onPointer(Sprite source, int type, int x, int y) {
		if (type != 408033) {
			return false;
		}
		switch (source.properties[2]) {
			case 515 :
				this.restartGame();
				return true;
			case 516 :
				this.returnToMenu();
				return true;
			case 12032 :
				this.pressAction(Canvas.LEFT);
				return true;
			case 12033 :
				this.pressAction(Canvas.RIGHT);
				return true;
			case 12036 :
				this.pressAction(Canvas.FIRE);
				return true;
			default :
				return super.onPointer(source, type, x, y);
		}
	}

	/**
	 * The canvas input lock blocks all pointer input, and the superclass gets the first chance to
	 * consume an event. Only the remaining ones drive steering.
	 */
	public final boolean pointerEvent(int type, int x, int y) {
		if (((GameCanvas) canvas).inputLocked) {
			return false;
		}
		if (super.pointerEvent(type, x, y)) {
			return true;
		}
		switch (this.state) {
			case 517:
			case 518:
				// Type 408033 records the touch point so the following drag events measure from
				// it.
				if (type == 408033) {
					this.lastTouchX = x;
					this.lastTouchY = y;
					return true;
				}
				if (type == 408032) {
					// Drag steers along the dominant axis; tiny movements are ignored.
					int dx = x - this.lastTouchX;
					int dy = y - this.lastTouchY;
					if (Math.abs(dx) < 2) {
						dx = 0;
					}
					if (Math.abs(dy) < 2) {
						dy = 0;
					}
					// Example: dx = 5, dy = 1 gives dy = 0 and a horizontal move, so RIGHT. A tie
					// such as dx = 3, dy = 3 falls to the vertical branch and sends DOWN. If both
					// deltas are zero, nothing is sent.
					if (Math.abs(dx) > Math.abs(dy)) {
						if (dx < 0) {
							this.pressAction(Canvas.LEFT);
						} else if (dx > 0) {
							this.pressAction(Canvas.RIGHT);
						}
					} else if (dy < 0) {
						this.pressAction(Canvas.UP);
					} else if (dy > 0) {
						this.pressAction(Canvas.DOWN);
					}
					// The start point moves with every drag event, so long drags steer step by
					// step rather than from the first touch.
					this.lastTouchX = x;
					this.lastTouchY = y;
					return true;
				}
				return false;
			// In state 521 any pointer event that reaches here sends FIRE.
			case 521:
				this.pressAction(Canvas.FIRE);
				break;
			default:
				break;
		}
		return false;
	}
}
