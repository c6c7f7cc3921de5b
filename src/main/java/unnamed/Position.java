package unnamed;

/**
 * A cell of the battle field.
 */
public final class Position {
	public byte x;
	public byte y;
}
