package unnamed;

/**
 * What the slot list shows of one save: the ruler's name and the date; name is null when empty.
 */
public final class SaveSlot {
	public String name;
	public byte month;
	public short year;
}
