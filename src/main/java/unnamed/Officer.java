package unnamed;

/**
 * One of the seven rulers. ownerId is the ruler's general id, the code his cities keep in
 * ownerId. generalIds holds the ids of allied rulers and generalRanks the months each
 * alliance has left.
 */
public final class Officer {
	public byte id;
	public short ownerId;
	public String name;
	public City[] cities = new City[36];
	public byte cityCount;
	public byte[] generalIds = new byte[7];
	public byte[] generalRanks = new byte[7];
	public byte generalCount;
}
