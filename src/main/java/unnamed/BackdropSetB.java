package unnamed;

/**
 * Battle fields of one set of cities: open ground with the defenders' cell (2) near column 22,
 * row 12.
 */
public final class BackdropSetB {
	public static final byte[][] select(byte cityId) {
		byte[][] field = new byte[19][32];
		field[12 + cityId % 5][22 + cityId % 4] = 2;
		return field;
	}
}
