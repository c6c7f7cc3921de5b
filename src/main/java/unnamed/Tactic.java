/*
 * Plain record of a tactic's name, level and cost, with no behaviour.
 */
package unnamed;

public final class Tactic {
	public String name;
	public byte level;
	public short cost;
}
