/*
 * The snake of a SnakeBase screen: its cells from tail to head in a ring of capacity cells. While
 * the screen is in play (state 518) it moves one cell every speed frames, asks the screen whether
 * it may enter the next cell, draws itself on the screen's board and reports each move. The
 * Graphic sets are indexed by direction: 0 up, 1 right, 2 down, 3 left; a bend's set has two
 * frames a direction, the second for a clockwise turn.
 */
import javax.microedition.lcdui.Canvas;

public class Snake extends Sprite {

	/**
	 * The MIDP game action of each direction.
	 */
	private static final int[] ACTIONS = {Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT};

	private static final int[] STEP_X = {0, 1, 0, -1};

	private static final int[] STEP_Y = {-1, 0, 1, 0};

	/**
	 * The screen the callbacks go to; null once the screen has dropped the snake.
	 */
	SnakeBase parent;

	int headX;

	int headY;

	/**
	 * Steps left in which the tail stays; -1 or 0 when none is pending.
	 */
	int growth = -1;

	/**
	 * Frames counted towards the next step.
	 */
	int speedStep;

	private int speed = 1;

	private int[] cellX;

	private int[] cellY;

	/**
	 * The direction the snake moved to reach each cell.
	 */
	private int[] cellDirection;

	/**
	 * Cells where the snake ate.
	 */
	private boolean[] fed;

	private int head;

	private int length;

	/**
	 * The direction of the last step, and the one of the next.
	 */
	private int direction;

	private int nextDirection;

	private boolean active;

	private boolean shown;

	private boolean moving;

	private Graphic[] corner;

	private Graphic[] straight;

	private Graphic[] tail;

	private Graphic[] body;

	private Graphic[] turn;

	private Graphic food;

	/**
	 * corner: the bends; straight: the straight body; tail: the tail; body: the head; turn: the
	 * head in the step it turns; food: a cell where the snake ate.
	 */
	public Snake(SnakeBase parent, int capacity, Graphic[] corner, Graphic[] straight, Graphic[] tail, Graphic[] body, Graphic[] turn, Graphic food) {
		super(null);
		this.parent = parent;
		this.cellX = new int[capacity];
		this.cellY = new int[capacity];
		this.cellDirection = new int[capacity];
		this.fed = new boolean[capacity];
		this.corner = corner;
		this.straight = straight;
		this.tail = tail;
		this.body = body;
		this.turn = turn;
		this.food = food;
	}

	private static int directionOf(int action) {
		for (int i = 0; i < ACTIONS.length; ++i) {
			if (ACTIONS[i] == action) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The ring index of the cell offset cells ahead of index.
	 */
	private int ahead(int index, int offset) {
		return (index + offset + this.cellX.length) % this.cellX.length;
	}

	private int tailIndex() {
		return this.ahead(this.head, 1 - this.length);
	}

	void reset() {
		this.length = 0;
		this.head = 0;
	}

	void setDirection(int action) {
		this.direction = directionOf(action);
		this.nextDirection = this.direction;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	void setMoving(boolean moving) {
		this.moving = moving;
	}

	void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * An empty snake gets its first cell here.
	 */
	void setHead(int column, int row) {
		if (this.length == 0) {
			this.length = 1;
		}
		this.cellX[this.head] = column;
		this.cellY[this.head] = row;
		this.cellDirection[this.head] = this.direction;
		this.fed[this.head] = false;
		this.headX = column;
		this.headY = row;
	}

	void setTail(int column, int row) {
		this.cellX[this.tailIndex()] = column;
		this.cellY[this.tailIndex()] = row;
	}

	void setShown(boolean shown) {
		this.shown = shown;
		for (int i = 0; i < this.length; ++i) {
			int index = this.ahead(this.head, -i);
			if (shown) {
				this.draw(index);
			} else {
				this.parent.redrawCell(this.cellX[index], this.cellY[index]);
			}
		}
	}

	void step() {
		if (this.parent == null || !this.active || !this.moving || this.parent.state != 518) {
			return;
		}
		if (this.speedStep < this.speed) {
			++this.speedStep;
			return;
		}
		this.speedStep = 1;
		this.advance();
	}

	/**
	 * UP, LEFT, RIGHT and DOWN turn the snake at its next step, unless back into its neck.
	 */
	void steer(int action) {
		int wanted = directionOf(action);
		if (this.active && wanted >= 0 && wanted != (this.direction + 2) % 4) {
			this.nextDirection = wanted;
		}
	}

	/**
	 * One step: the head enters the next cell, or the screen is told of the crash and the snake
	 * stops. The tail follows unless growth is pending.
	 */
	void advance() {
		if (this.parent == null) {
			return;
		}
		int column = this.headX + STEP_X[this.nextDirection];
		int row = this.headY + STEP_Y[this.nextDirection];
		if (!this.parent.canEnter(this, column, row)) {
			this.moving = false;
			this.parent.onCrash(this, column, row);
			return;
		}
		int neck = this.head;
		this.direction = this.nextDirection;
		this.head = this.ahead(this.head, 1);
		++this.length;
		this.setHead(column, row);
		this.parent.cellFlags[column][row] |= 0x100;
		int growthBefore = this.growth;
		this.parent.onSnakeMove(this, column, row);
		this.fed[this.head] = this.growth > growthBefore;
		if (this.growth > 0) {
			--this.growth;
		} else {
			int last = this.tailIndex();
			this.parent.cellFlags[this.cellX[last]][this.cellY[last]] &= ~0x100;
			--this.length;
			if (this.shown) {
				this.parent.redrawCell(this.cellX[last], this.cellY[last]);
				this.draw(this.tailIndex());
			}
		}
		if (this.shown) {
			this.draw(neck);
			this.draw(this.head);
		}
		this.parent.onSnakeStep(this);
	}

	/**
	 * Draws the cell at a ring index with the part it holds now.
	 */
	private void draw(int index) {
		int in = this.cellDirection[index];
		int out = this.cellDirection[this.ahead(index, 1)];
		Graphic graphic;
		if (index == this.head) {
			boolean turning = this.length > 1 && in != this.cellDirection[this.ahead(index, -1)];
			graphic = turning ? this.turn[in] : this.body[in];
		} else if (index == this.tailIndex()) {
			graphic = this.tail[out];
		} else if (this.fed[index]) {
			graphic = this.food;
		} else if (in == out) {
			graphic = this.straight[out];
		} else {
			graphic = this.corner[(out * 2) + (out == (in + 1) % 4 ? 1 : 0)];
		}
		this.parent.redrawCell(this.cellX[index], this.cellY[index]);
		this.parent.placeSprite(new Sprite(graphic), this.cellX[index], this.cellY[index]);
	}
}
