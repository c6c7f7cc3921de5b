/*
 * Keeps one city's ownership, economy and staffing figures, along with three ten-slot General
 * arrays for officers, units and reserves. The constructor narrows its int arguments into byte and
 * short fields, so values out of those ranges wrap. It starts the counters at zero and food at
 * 100. growGold and growGrain each add an income from Game.calculator.calcIncome, given merchants
 * or craftsmen together with tier and population, and clamp the result at 9999.
 */
package unnamed;

public final class City {
	public byte cityId;
	public String cityName;
	public short ownerId;
	public String ownerName;
	public short governorId;
	public String governorName;
	public byte tier;
	public short gold;
	public short grain;
	public short craftsmen;
	public short merchants;
	public int population;
	public byte farmLevel;
	public byte officerCount;
	public byte tradeLevel;
	public byte reserveCount;
	public short totalTroops;
	public short food;
	public byte orderLevel;
	public byte stability;
	public General[] officers;
	public General[] units;
	public General[] reserves;
	public City(int id, String name, int ownerId, String ownerName, int governorId, String governorName, int tier, int gold, int grain, int craftsmen, int merchants, int population, int farmLevel, int stability) {
		super();
		this.cityId = (byte) id;
		this.cityName = name;
		this.ownerId = (short) ownerId;
		this.ownerName = ownerName;
		this.governorId = (short) governorId;
		this.governorName = governorName;
		this.tier = (byte) tier;
		this.gold = (short) gold;
		this.grain = (short) grain;
		this.craftsmen = (short) craftsmen;
		this.merchants = (short) merchants;
		this.population = population;
		this.farmLevel = (byte) farmLevel;
		this.stability = (byte) stability;
		this.officerCount = 0;
		this.tradeLevel = 0;
		this.reserveCount = 0;
		this.totalTroops = 0;
		this.food = 100;
		this.orderLevel = 0;
		// Capacity is fixed at ten. officerCount, not the array length, tells how many officer
		// slots DeployCanvas walks.
		this.officers = new General[10];
		this.units = new General[10];
		this.reserves = new General[10];
	}

	// capped at 9999
	public final void growGold() {
		// The sum is taken in int, so it cannot wrap past the short range before the cap is
		// checked.
		final int value = this.gold + Game.calculator.calcIncome(this.merchants, this.tier, this.population);
		if (value > 9999) {
			this.gold = 9999;
			return;
		}
		this.gold = (short) value;
	}

	// capped at 9999
	public final void growGrain() {
		// Same sum-then-cap pattern as growGold.
		final int value = this.grain + Game.calculator.calcIncome(this.craftsmen, this.tier, this.population);
		if (value > 9999) {
			this.grain = 9999;
			return;
		}
		this.grain = (short) value;
	}
}
