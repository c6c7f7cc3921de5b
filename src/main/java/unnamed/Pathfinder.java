package unnamed;

/**
 * Finds where the beaten defenders retreat: a city of the defending ruler that borders the
 * battle city and has room for them.
 */
public final class Pathfinder {
	/**
	 * The id of such a city, or -1 when there is none.
	 */
	public final byte selectedIndex() {
		Battle b = Game.session;
		DigitBuffer near = Game.adjacentCities(b.city.cityId);
		for (byte i = 0; i < near.digitCount; ++i) {
			City c = Game.cities[near.digits[i]];
			if (c.ownerId == b.defenderId && c.officerCount < 10) return c.cityId;
		}
		return -1;
	}
}
