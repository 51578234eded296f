/*
 * The group that holds a screen's board; the screen adds it before its other sprites so that
 * they are drawn over the board.
 */
public class Layer extends SpriteGroup {
}
