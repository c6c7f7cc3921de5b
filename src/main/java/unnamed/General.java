package unnamed;

/**
 * One person of the game: the six stats of the ruler panel and the officer card, and the state
 * that changes in play.
 */
public final class General {
	public short generalId;
	public String name;
	public byte leadership;
	public byte strength;
	public byte intelligence;
	public byte politics;
	public byte charm;
	public byte luck;
	public byte weapon;
	public byte horse;
	public short troops;
	public byte loyalty;
	public byte health = 100;
	public byte maxHealth = 100;
	public short experience;
	public short merit;
	public byte rank = 1;
	public byte unitType;
	public boolean selected;
}
