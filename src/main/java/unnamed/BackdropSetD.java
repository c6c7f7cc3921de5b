package unnamed;

/**
 * Battle fields of one set of cities: open ground with the defenders' cell (2) near column 23,
 * row 2.
 */
public final class BackdropSetD {
	public static final byte[][] select(byte cityId) {
		byte[][] field = new byte[19][32];
		field[2 + cityId % 5][23 + cityId % 4] = 2;
		return field;
	}
}
