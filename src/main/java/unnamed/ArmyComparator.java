/*
 * Wraps two CombatCalculator calls for a pair of generals, rollDamage and tryRecruit, always
 * passing zero as the third argument.
 */
package unnamed;

public final class ArmyComparator extends CombatCalculator {
    public final int rollDamageRatio(General general,
                                     General opponent) {
        return rollDamage(general, opponent, 0);
    }
    public final boolean canEngage(General general,
                                   General opponent) {
        return tryRecruit(general, opponent, 0);
    }
}
