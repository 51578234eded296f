/*
 * The colours the screens share.
 */
public class Palette {

	static int sparkColor = 0xFFE040;

	static int fadeColor = 0x602000;
}
