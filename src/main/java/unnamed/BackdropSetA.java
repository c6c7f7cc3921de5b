package unnamed;

/**
 * Battle fields of one set of cities: open ground with the defenders' cell (2) near column 4,
 * row 3.
 */
public final class BackdropSetA {
	public static final byte[][] select(byte cityId) {
		byte[][] field = new byte[19][32];
		field[3 + cityId % 5][4 + cityId % 4] = 2;
		return field;
	}
}
