package unnamed;

/**
 * Battle fields of one set of cities: open ground with the defenders' cell (2) near column 5,
 * row 13.
 */
public final class BackdropSetC {
	public static final byte[][] select(byte cityId) {
		byte[][] field = new byte[19][32];
		field[13 + cityId % 5][5 + cityId % 4] = 2;
		return field;
	}
}
