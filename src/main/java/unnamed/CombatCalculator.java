/*
 * Holds the game's random rolls and small number helpers for combat, income, loyalty, ranks and
 * four-digit amount entry. initRandom must run before any roll, since the rolls draw from the
 * random field; randomizeLoyalty instead draws through Game.calculator. Most rolls take General
 * stats and return an int, and a few write back into the General or City they are given.
 * Subclasses supply rollDamageRatio and canEngage.
 */
package unnamed;

import java.util.Random;

public abstract class CombatCalculator {
    /**
     * Null until initRandom runs.
     */
    public Random random;

    public final void initRandom() {
        random = new Random();
    }

    public final int nextPositiveInt() {
        return Math.abs(random.nextInt());
    }

    /**
     * Returns 10, plus 8 above strength 70 or 4 above 50, plus an even 0..8. Strength 80 gives
     * 18..26.
     */
    public final int rollInitiative(General general) {
        int base = 10;
        if (general.strength > 70) {
            base += 8;
        } else if (general.strength > 50) {
            base += 4;
        }
        return base + 2 * (Math.abs(random.nextInt()) % 5);
    }

    /**
     * Below strength 12 the result is fixed at 1. Otherwise it lies in 70..100% of
     * strength*factor/100: strength 60 and factor 50 give max 30 and min 21, so 21..30.
     */
    public final int rollCasualties(General general, int factor) {
        if (general.strength < 12) {
            return 1;
        }
        int max = (general.strength * factor) / 100;
        int min = (max * 7) / 10;
        return min + (Math.abs(random.nextInt()) % (max - min + 1));
    }

    /**
     * Returns 10, plus 6 above strength 70 or 3 above 50, plus 0..3.
     */
    public final int rollSpeed(General general) {
        int base = 10;
        if (general.strength > 70) {
            base += 6;
        } else if (general.strength > 50) {
            base += 3;
        }
        return base + (Math.abs(random.nextInt()) % 4);
    }

    /**
     * Works like rollCasualties but starts from half of max: strength 40 and factor 100 give
     * 20..40.
     */
    public final int rollRecovery(General general, int factor) {
        if (general.strength < 12) {
            return 1;
        }
        int max = (general.strength * factor) / 100;
        int min = max / 2;
        return min + (Math.abs(random.nextInt()) % (max - min + 1));
    }

    /**
     * Exactly 200 gives 11..18. Otherwise soldiers/8 is rounded up with chance (soldiers % 8)/8,
     * and results above 7 then lose 0 or 1. For 100 this gives 12 or 13 at even odds, then 11..13.
     */
    public final int rollSoldiersPerUnit(int soldiers) {
        if (soldiers == 200) {
            return 11 + (Math.abs(random.nextInt()) % 8);
        }
        int result = soldiers / 8;
        int remainder = Math.abs(random.nextInt()) % 8;
        if (remainder < soldiers % 8) {
            result++;
        }
        if (result > 7) {
            result += (Math.abs(random.nextInt()) % 2) - 1;
        }
        return result;
    }

    /**
     * Gold drops by a fifth of the bonus, rounded up: a bonus of 12 costs 3.
     */
    public final void applyRecovery(short bonus, City city) {
        city.food += bonus;
        city.gold -= (bonus + 4) / 5;
    }

    /**
     * Below strength 17 the reward is 1000. Otherwise a value from max/2 up to max-1 is scaled by
     * 100: strength 60 and factor 100 give 3000..5900.
     */
    public final int rollGoldReward(General general, int factor) {
        if (general.strength < 17) {
            return 1000;
        }
        int max = (general.strength * factor) / 100;
        int min = max / 2;
        return (min + (Math.abs(random.nextInt()) % (max - 1 - min + 1))) * 100;
    }

    // Result packs the outcome type in the low byte and the amount above it.
    public final int rollAttackResult(General attacker, byte garrisonFactor) {
        int strength = attacker.strength;
        byte intelligence = attacker.intelligence;
        // roll is 0..119 and misses when it is above strength. So the 60..79 band is reachable
        // only with strength of at least 60, and the 80..119 band only with at least 80.
        int roll = Math.abs(random.nextInt()) % 120;
        if (roll > strength) {
            return 0;
        }
        int damageMultiplier;
        int special;
        // Top band: type 4, with multiplier 4, 3, 2 or 1 at 5, 10, 25 and 60 percent.
        if (roll > 79) {
            special = 4;
            int critRoll = Math.abs(random.nextInt()) % 100;
            if (critRoll < 5) {
                damageMultiplier = 4;
            } else if (critRoll < 15) {
                damageMultiplier = 3;
            } else if (critRoll < 40) {
                damageMultiplier = 2;
            } else {
                damageMultiplier = 1;
            }
        } else if (roll > 59 && garrisonFactor != 0) {
            special = 3;
            damageMultiplier = Math.abs(random.nextInt()) % garrisonFactor;
        } else {
            // The multiplier runs from 1.2 to just under 1.7 times intelligence, so intelligence
            // 50 gives 60..84. Odd rolls give type 2 and even rolls type 1.
            int intelBonus = (intelligence * 12) / 10;
            int intelRange = (intelligence * 17) / 10;
            damageMultiplier = intelBonus + (Math.abs(random.nextInt()) % (intelRange - intelBonus));
            if (roll % 2 == 1) {
                special = 2;
            } else {
                special = 1;
            }
        }
        // Type 4 with multiplier 3 packs to 4 + 3*256 = 772. value & 0xFF recovers the type and
        // value >> 8 the multiplier.
        return special + (damageMultiplier << 8);
    }

    /**
     * Finds target by generalId among the first count entries, shifts later entries down one and
     * clears army[count]. The shift reads army[count], so the array needs a slot past the last
     * counted unit. If target is absent, only army[count] is cleared.
     */
    public final void removeUnit(General[] army, General target, byte count) {
        byte index = 0;
        while (index < count && army[index].generalId != target.generalId) {
            index++;
        }
        for (byte i = index; i < count; i++) {
            army[i] = army[i + 1];
        }
        army[count] = null;
    }

    /**
     * Uses the defender's best of strength, experience and intelligence. Retreat succeeds when
     * that value's lead over the attacker's intelligence is below a 0..19 roll: a lead of 10
     * succeeds on rolls 11..19, 9 chances in 20.
     */
    public final boolean checkRetreat(General attacker, General defender) {
        int attackerValue = attacker.intelligence;
        int defPower = (defender.strength > defender.experience)
                ? defender.strength : defender.experience;
        defPower = (defPower > defender.intelligence)
                ? defPower : defender.intelligence;
        return (defPower - attackerValue) < (Math.abs(random.nextInt()) % 20);
    }

    /**
     * Middling strength from 30 to 70 gives 6..12 rounds; weaker or stronger generals get 6..10.
     */
    public final int rollRounds(General general) {
        if (general.strength < 30 || general.strength > 70) {
            return (Math.abs(random.nextInt()) % 5) + 6;
        }
        return (Math.abs(random.nextInt()) % 7) + 6;
    }

    /**
     * Returns 35..51.
     */
    public final int rollWaitTurns() {
        return 35 + (Math.abs(random.nextInt()) % 17);
    }

    /**
     * base is population/160. Cultivation adds base*cultivate*2/5/125, and stability above 50, 70,
     * 80 or 90 adds 1/5 to 4/5 more. Population 40000, cultivate 100 and stability 85 give base
     * 250, total 330, bonus 198 and a result of 528.
     */
    public final int calcIncome(int cultivate, int stability, int population) {
        int base = (125 * population) / 20000;
        int total = base + ((base * cultivate * 2) / 5) / 125;
        int bonus = 0;
        if (stability > 90) {
            bonus = (total * 4) / 5;
        } else if (stability > 80) {
            bonus = (total * 3) / 5;
        } else if (stability > 70) {
            bonus = (total * 2) / 5;
        } else if (stability > 50) {
            bonus = total / 5;
        }
        return total + bonus;
    }

    /**
     * Prestige is intelligence squared over 100. Returns 0 when prestige minus the follower's
     * strength beats a 0..99 roll, else -1. Intelligence 90 against strength 50 leaves a margin of
     * 31, so the result is 0 on rolls 0..30.
     */
    public final int rollRouted(General leader, General follower) {
        int remainder = 0;
        int leaderInt = leader.intelligence;
        int followerStr = follower.strength;
        int prestige = (leaderInt * leaderInt) / 100;
        int diff = prestige - followerStr;
        if (diff <= (Math.abs(random.nextInt()) % 100)) {
            return -1;
        }
        return remainder;
    }

    public abstract int rollDamageRatio(General attacker, General defender);

    public abstract boolean canEngage(General attacker, General defender);

    /**
     * Defender strength gains 50 when loyalty plus terrainBonus exceeds 96, or 20 when it exceeds
     * 89. There is no damage unless the attacker's lead beats a 0..29 roll; the damage is then 1
     * plus a tenth of a roll below the lead, so a lead of 50 always hits for 1..5.
     */
    public final int rollDamage(General attacker, General defender, int terrainBonus) {
        int atk = attacker.strength;
        int def = defender.strength;
        int loyaltyTerrain = defender.loyalty + terrainBonus;
        if (loyaltyTerrain > 96) {
            def += 50;
        } else if (loyaltyTerrain > 89) {
            def += 20;
        }
        int diff = atk - def;
        if (diff <= (Math.abs(random.nextInt()) % 30)) {
            return 0;
        }
        diff = Math.abs(random.nextInt()) % (atk - def);
        return (diff / 10) * 1 + 1;
    }

    /**
     * Only targets with loyalty of 35 or less can be taken. Success needs captor strength of at
     * least a 0..19 roll, so strength 19 or more always succeeds, and the target's loyalty is then
     * rerolled.
     */
    public final boolean tryRecruit(General captor, General target, int terrainBonus) {
        int captorStr = captor.strength;
        byte targetLoyalty = target.loyalty;
        if (targetLoyalty > 35) {
            return false;
        }
        int remainder = 0;
        if (captorStr >= (Math.abs(random.nextInt()) % 20)) {
            randomizeLoyalty(target);
            return true;
        }
        return false;
    }

    /**
     * floor is 100 minus the current loyalty, and half sits midway between floor and 50. Loyalty
     * 30 gives floor 70, half 60 and new loyalty 60..69; loyalty 80 gives floor 20, half 35 and
     * new loyalty 20..34.
     */
    public final void randomizeLoyalty(General general) {
        int floor = 100 - general.loyalty;
        int half = (floor + 50) / 2;
        int result;
        if (general.loyalty > 50) {
            result = floor + (Game.calculator.nextPositiveInt() % (half - floor));
        } else {
            result = half + (Game.calculator.nextPositiveInt() % (floor - half));
        }
        general.loyalty = (byte) result;
    }

    /**
     * Scans down from 15, so values of 225 and up give 15 and values below 1 give 0. A value of 50
     * gives 7.
     */
    public final byte floorSqrt(short value) {
        for (byte i = 15; i > 0; i--) {
            if (i * i <= value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The escape chance is floorSqrt of diff times 10 percent, where diff is attacker strength
     * plus 20 minus defender strength. A diff of 30 gives 50, so rolls 0..50 succeed, 51 in 100; a
     * negative diff never escapes.
     */
    public final boolean rollEscape(General attacker, General defender) {
        int diff = attacker.strength + 20 - defender.strength;
        if (diff < 0) {
            return false;
        }
        int escapePercent = floorSqrt((short) (byte) diff) * 10;
        int roll = nextPositiveInt() % 100;
        if (roll <= escapePercent) {
            return true;
        }
        return false;
    }

    /**
     * Moves the officer whose id equals city.governorId to slot 0 and keeps the others in order. With
     * no match, leaderIdx stays 0 and nothing moves.
     */
    public final void moveLeaderFirst(City city) {
        byte leaderIdx = 0;
        for (byte i = 0; i < city.officerCount; i++) {
            if (city.officers[i].generalId == city.governorId) {
                leaderIdx = i;
                break;
            }
        }
        General leader = city.officers[leaderIdx];
        // Officers before the leader slide up one place: [A, B, L, C] with L at 2 becomes [L, A,
        // B, C].
        for (byte i = leaderIdx; i > 0; i--) {
            city.officers[i] = city.officers[i - 1];
        }
        city.officers[0] = leader;
    }

    /**
     * Caps at 3, the highest of the four digit slots.
     */
    public final byte incrementCapped(byte value) {
        if (value < 3) {
            value++;
        }
        return value;
    }

    /**
     * Stops at 0.
     */
    public final byte decrementFloored(byte value) {
        if (value > 0) {
            value--;
        }
        return value;
    }

    /**
     * Rolls 9 over to 0 without carrying into the next digit.
     */
    public final void incrementDigit(byte[] digits, byte index) {
        if (digits[index] < 9) {
            digits[index]++;
        } else {
            digits[index] = 0;
        }
    }

    /**
     * Stops at 0 without borrowing from the next digit.
     */
    public final void decrementDigit(byte[] digits, byte index) {
        if (digits[index] > 0) {
            digits[index]--;
        }
    }

    public final boolean digitsExceed(int limit, byte[] digits) {
        short value = digitsToValue(digits);
        if (value > limit) {
            return true;
        }
        return false;
    }

    // Digits are stored least significant first.
    public final short digitsToValue(byte[] digits) {
        // [0, 6, 0, 0] gives 60.
        return (short) (digits[3] * 1000 + digits[2] * 100 + digits[1] * 10 + digits[0]);
    }

    /**
     * 345 gives [5, 4, 3, 0]. The lower three digits are filled only when the thousands digit is
     * 0.
     */
    public final byte[] valueToDigits(short value) {
        byte[] digits = {0, 0, 0, 0};
        digits[3] = (byte) (value / 1000);
        if (digits[3] == 0) {
            digits[2] = (byte) (value / 100);
            digits[1] = (byte) ((value / 10) % 10);
            digits[0] = (byte) (value % 10);
        }
        return digits;
    }

    /**
     * Picks one of four backdrop tables by id range (up to 10, 11..20, 21..30, above 30) and
     * stores the result in Game.terrain.
     */
    public final void loadCityIcon(byte cityId) {
        if (cityId < 11) {
            Game.terrain = BackdropSetA.select(cityId);
        } else if (cityId < 21) {
            Game.terrain = BackdropSetB.select(cityId);
        } else if (cityId < 31) {
            Game.terrain = BackdropSetC.select(cityId);
        } else {
            Game.terrain = BackdropSetD.select(cityId);
        }
    }

    /**
     * Returns the faction slot 1..7 whose owner code matches, or 0 when none does.
     */
    public final byte findFactionIndex(short code) {
        for (byte i = 1; i < 8; i++) {
            if (Game.officers[i].ownerId == code) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Growth shrinks as experience rises. A tens digit of 5, 6, 7 or 8 adds 5, 4, 3 or 2, a tens
     * digit of 9 adds nothing, and any other tens digit adds 6.
     */
    public final void growExperience(General general) {
        switch (general.experience / 10) {
            case 5:
                general.experience += 5;
                break;
            case 6:
                general.experience += 4;
                break;
            case 7:
                general.experience += 3;
                break;
            case 8:
                general.experience += 2;
                break;
            case 9:
                break;
            default:
                general.experience += 6;
                break;
        }
    }

    /**
     * Merit maps to ranks 1..8 with steps at 2000, 4000, 7000, 10000, 15000, 20000 and 30000, and
     * merit at or above 30000 is set to 30000. Rank never drops, and a rise, even of several
     * steps, grows experience once.
     */
    public final void updateRank(General general) {
        byte newRank;
        if (general.merit < 2000) {
            newRank = 1;
        } else if (general.merit < 4000) {
            newRank = 2;
        } else if (general.merit < 7000) {
            newRank = 3;
        } else if (general.merit < 10000) {
            newRank = 4;
        } else if (general.merit < 15000) {
            newRank = 5;
        } else if (general.merit < 20000) {
            newRank = 6;
        } else if (general.merit < 30000) {
            newRank = 7;
        } else {
            general.merit = 30000;
            newRank = 8;
        }
        if (general.rank < newRank) {
            general.rank = newRank;
            growExperience(general);
        }
    }
}
