/*
 * Sets up and settles a battle between the attackers' generals and the officers of another city.
 * The constructor copies that city's owner, officers, gold and grain. placeUnits scatters both
 * sides on Game.terrain around an anchor tile and fills the position and state arrays that
 * takeTurn reads. takeTurn(true) may return early so the session can show one general, and is
 * called again to resume from cursor. takeTurn(false) runs in one pass and moves the city into the
 * faction's region.
 */
package unnamed;

import sango.Sango;

//definição de batalha externa
public final class Skirmish extends Battle
{		
	/**
	 * Step of 1 or -1 applied to x offsets in placeUnits; it stays 1 when no anchor tile is found.
	 */
	public byte rx; 
	public byte ry;
	//construtor que define valores de batalha olhando por outra cidade advinda de outro faction
	public Skirmish(Sango midlet, GameSession session, short cityId, City mine, City other, General[] attackers, byte numberAttackers, 
		short goldBoost, short grainBoost)
	{
                rx = 1;
                ry = 1;
	//definição de informações da cidade
		this.midlet = midlet;
		this.session = session;
		// The faction id comes from cityId. The owner, officers, gold and grain are read from
		// other.
		this.factionId = cityId;
		this.city = other;
		this.defenderId = city.ownerId;
	//informações de generais
		this.generals = attackers;
		// This is the same array object as city.officers, so writes through officers in takeTurn
		// change the city's list, while officerCount is a separate copy.
		this.officers = city.officers;
		this.count = numberAttackers;
		this.officerCount = city.officerCount;
	//informação de bônus
		this.goldBonus = goldBoost;
		this.grainBonus = grainBoost;
	//informação de ouro e tropas
		this.gold = city.gold;
		// Snapshot that both branches of takeTurn write back to the city at the end.
		this.grain = city.grain;
	}

	//lcoaliza um lugar onde os generais podem ser inseridos no campo de batalha
	public final void placeUnits()
	//lugares de reserva, lugares deposicionamento, status de posicionamento, status de unidade
        
	{
               
		this.reservePositions = new Position[10];
		this.unitPositions = new Position[10];
		this.placementState = new byte[10];
		this.unitState = new byte[10];
                byte placementx = 0, placementy = 0;
               
               
                //definição de espaços de posicionamento
		for (byte i=0; i < 31; i++)	
		{
			// The break ends only the row scan, so later columns are still searched. The anchor is
			// the first tile of value 2 in the last column that holds one, or stays at 0,0 if
			// there is none; terrain is indexed row then column.
			for (byte j=0; j < 19; j++)
				if (Game.terrain[j][i] == 2) 
				{
					placementx = i;
					placementy = j;
                                        // The steps turn away from the far edges; the column that
                                        // gives the anchor sets them.
                                        rx = (byte) (placementx > 15 ? -1 : 1);
                                        ry = (byte) (placementy > 10 ? -1 : 1);
					break;
				}
		}
                
                
                
		//posicionamento do General principal
		this.unitPositions[0] = new Position();
		this.unitPositions[0].x = placementx;
		this.unitPositions[0].y = placementy;
		this.unitState[0] = (byte)0;
		// Bit 128 marks a tile held by a defending officer; reserves below use bit 64.
		Game.terrain[placementy][placementx] |= 128;
		
		// posicionar oficiais
		byte byte1, byte2;
		for (byte i=1; i < this.officerCount; i++)
		{
			// x moves 0 or 1 step and y 0 to 4 steps from the anchor. For example, anchor 20,12
			// with rx and ry both -1 gives x 20 or 19 and y from 12 down to 8.
			byte1 = (byte)(Math.abs(Game.calculator.random.nextInt()) % 2 * rx + placementx);
			byte2 = (byte)(Math.abs(Game.calculator.random.nextInt()) % 5 * ry + placementy);
			// Draws again until occupancyOf gives 0 for the tile.
			while (this.occupancyOf((Game.terrain[byte2][byte1])) > 0)
			{
				byte1 = (byte)(Math.abs(Game.calculator.random.nextInt()) % 2 * rx + placementx);
				byte2 = (byte)(Math.abs(Game.calculator.random.nextInt()) % 5 * ry + placementy);
			}
			this.unitPositions[i] = new Position();
			this.unitPositions[i].x = byte1;
			this.unitPositions[i].y = byte2;
			Game.terrain[byte2][byte1] |= 128;
			this.unitState[i] = 0;
		}

                // Slots with no officer get state 1, which the second loop in takeTurn never shows
                // to the session.
                for (byte i=officerCount; i<10; i++) this.unitState[i] = 1;
	

	
		//posicionar reservas
		new Pathfinder();
		for (byte i=0; i < this.count; i++)
		{
			// Reserves stand 8 or 9 steps out in x and 0 to 4 in y, so anchor x 20 with rx -1 puts
			// them on column 12 or 11.
			byte1 = (byte)((Math.abs(Game.calculator.random.nextInt()) % 2 + 8) * rx + placementx);
			byte2 = (byte)(Math.abs(Game.calculator.random.nextInt()) % 5 * ry + placementy);
			while ( this.occupancyOf(Game.terrain[byte2][byte1]) > 0 )
			{
				
				
				byte1 = (byte)((Math.abs(Game.calculator.random.nextInt()) % 2 + 8) * rx + placementx);
				byte2 = (byte)(Math.abs(Game.calculator.random.nextInt()) % 5 * ry + placementy);
			}
			this.reservePositions[i] = new Position();
			this.reservePositions[i].x = byte1;
			this.reservePositions[i].y = byte2;
			Game.terrain[byte2][byte1] |= 64;
			this.placementState[i] = 0;
		}
		for (byte i=this.count; i < 10; i++)
		{
			this.placementState[i] = 1;
		}
    }
	
	//inserção completa de generais de outras cidades para o exército
    public final void addUnitToGroup(General gen, byte cityNumber, boolean isAttack)
    {
		City city;
		if (isAttack)
		{
			(city = Game.cities[cityNumber]).officers[city.officerCount] = gen;
			city.officerCount++;
			city.totalTroops += gen.troops;
			// A city with ownerId 0 is added to a region's list and takes that region's
			// ownerId and name.
			if (city.ownerId == 0)
			{
				Officer region = Game.officers[Game.calculator.findFactionIndex(this.factionId)];
				region.cities[region.cityCount] = city;
				region.cityCount++;
				city.ownerId = region.ownerId;
				city.ownerName = region.name;
				city.governorId = gen.generalId;
				city.governorName = gen.name;
			}
			else
			if (city.ownerId == gen.generalId)
			{
				// When the general owns the city he becomes governor, and moveLeaderFirst reorders
				// its officers.
				city.governorId = gen.generalId;
				city.governorName = gen.name;
				Game.calculator.moveLeaderFirst(city);
			}
			this.placeGeneral(gen, isAttack);
		}
		else
		{
			// A negative index means no city was chosen, so the general is dropped.
			if (cityNumber < 0) return;
			city = Game.cities[cityNumber];
			// With ten officers already, the general is neither added nor placed.
			if (city.officerCount < 10)
			{
				city.officers[city.officerCount] = gen;
				city.officerCount++;
				city.totalTroops += gen.troops;
				if (city.ownerId == 0)
				{
					// Here the region comes from the defending city's owner, not from factionId as
					// in the attack branch.
					Officer region = Game.officers[Game.calculator.findFactionIndex(this.city.ownerId)];
					region.cities[region.cityCount] = city;
					region.cityCount++;
					city.ownerId = region.ownerId;
					city.ownerName = region.name;
					city.governorId = gen.generalId;
					city.governorName = gen.name;
				}
				else
				if (city.ownerId == gen.generalId)
				{
					city.governorId = gen.generalId;
					city.governorName = gen.name;
					Game.calculator.moveLeaderFirst(city);
				}
				this.placeGeneral(gen, isAttack);
			}
		}
    }


    public final void takeTurn(boolean _isAttackTurnByte)
    {
		if (_isAttackTurnByte)
		{
			// Bonuses reach the faction's city only on the first call, while cursor is 0, and each
			// total is capped at 9999.
			if (this.cursor == 0)
			{
				Game.cities[this.factionCities[Game.session.currentFaction]].grain += this.grainBonus;
				Game.cities[this.factionCities[Game.session.currentFaction]].gold += this.goldBonus;
				if (Game.cities[this.factionCities[Game.session.currentFaction]].grain > 9999)
					Game.cities[this.factionCities[Game.session.currentFaction]].grain = 9999;
				if (Game.cities[this.factionCities[Game.session.currentFaction]].gold > 9999)
					Game.cities[this.factionCities[Game.session.currentFaction]].gold = 9999;
			}
			if (this.cursor < this.count)
			{
				// The general at cursor joins the faction's city if its state is 0 or above 3; on
				// a resumed call, this is the one the session was last shown.
				if (this.placementState[this.cursor] == 0 || this.placementState[this.cursor] > 3)
				{
					this.addUnitToGroup(this.generals[this.cursor], this.factionCities[Game.session.currentFaction], _isAttackTurnByte);
					this.cursor++;
				}
			}
			else
			{
				// Once cursor is past the generals, the officer paused on in the second loop joins
				// the faction's city.
				this.addUnitToGroup(this.officers[this.cursor - this.count], this.factionCities[Game.session.currentFaction], _isAttackTurnByte);
				this.cursor++;
			}
			// Generals in state 2 move into this battle's officer list while it has room, and
			// states 1 and 3 are skipped. Any other state shows that general and returns with
			// cursor still on it.
			while (this.cursor < this.count)
			{
				if (this.placementState[this.cursor] == 2 && this.officerCount < 10)
				{
					this.officers[this.officerCount] = this.generals[this.cursor];
					Game.calculator.randomizeLoyalty(this.generals[this.cursor]);
					this.unitState[this.officerCount] = 0;
					this.officerCount++;
					this.cursor++;
				}
				else
				if (this.placementState[this.cursor] == 1 || this.placementState[this.cursor] == 3)
				{
					this.cursor++;
				}
				else
				{
					Game.session.selectedGeneral = this.generals[this.cursor];
					Game.session.repaint();
					return;
				}
			}
			// Past the generals, cursor minus count indexes officers; for example, count 3 and
			// cursor 5 gives officer 2.
			while (this.cursor < this.count + this.officerCount)
			{
				if (this.unitState[this.cursor - this.count] == 2)
				{
					Game.session.selectedGeneral = this.officers[this.cursor - this.count];
					Game.calculator.randomizeLoyalty(Game.session.selectedGeneral);
					Game.session.repaint();
					return;
				}
				this.cursor++;
			}
			this.city.grain = this.grain;
			if (this.bonusApplies)
			{
				this.city.gold += this.goldBonus;
				this.city.grain += this.grainBonus;
				if (this.city.gold > 9999)
					this.city.gold = 9999;
				if (this.city.grain > 9999)
					this.city.grain = 9999;
			}
			// Reached only once every general and officer has been passed, which ends the turn.
			this.updateUnits(this.unitState, this.officers, this.officerCount);
			this.turnDone = true;
			this.finishTurn();
		}
		else
		{
			if (selector.selectedIndex() < 0)
			{
				// With no city chosen, generals not in state 3 reset to 0, and officers not in
				// state 3 join the generals list up to ten, which sets bonusApplies.
				for (byte i=0; i < this.count; i++)
					if (this.placementState[i] != 3)
						this.placementState[i] = 0;
				for (byte i=0; i < this.officerCount; i++)
					if (this.unitState[i] != 3 && this.count < 10)
					{
						this.generals[this.count] = this.officers[i];
						Game.calculator.randomizeLoyalty(this.officers[i]);
						this.placementState[this.count] = 0;
						this.count++;
						this.bonusApplies = true;
					}
			}
			else
			{
				for (byte i=0; i < this.officerCount; i++)
				{
					if (i == 0 && (this.unitState[i] == 2 || this.unitState[i] == 1))
					{
						this.bonusApplies = true;
					}
					
					if (this.unitState[i] == 2 && this.count < 10)
					{
						this.generals[this.count] = this.officers[i];
						Game.calculator.randomizeLoyalty(this.officers[i]);
						this.placementState[this.count] = 0;
						this.count++;
					}
					else
					if (this.unitState[i] != 1 && this.unitState[i] != 3)
					{
						// Only officer 0 moves in this case, carrying this.city's gold and the
						// grain snapshot to the chosen city, each capped at 9999.
						if (i == 0)
						{
							City city;
							(city = Game.cities[selector.selectedIndex()]).gold+= this.city.gold;
							city.grain += this.grain;
							if (city.gold > 9999)
								city.gold = 9999;
							if (city.grain > 9999)
								city.grain = 9999;
							this.addUnitToGroup(this.officers[i], city.cityId, _isAttackTurnByte);
						}
					}
					else
					{
						if (selector.selectedIndex() >= 0)
							this.addUnitToGroup(this.officers[i], selector.selectedIndex(), _isAttackTurnByte);
					}
				}
				// Generals in state 2 get a new loyalty and join the chosen city.
				for (byte i=0; i < this.count; i++)
				{
					if (this.placementState[i] == 2)
					{
						Game.calculator.randomizeLoyalty(this.generals[i]);
						if (selector.selectedIndex() < 0)
							break;
						this.addUnitToGroup(this.generals[i], selector.selectedIndex(), _isAttackTurnByte);
					}
				}
			}
			this.updateUnits(this.placementState, this.generals, this.count);
			// The city leaves the region of its current ownerId and joins the faction's
			// region. If the old region is left with no cities, the session is marked dirty.
			Officer region = Game.officers[Game.calculator.findFactionIndex(this.factionId)];
			Officer region2 = Game.officers[Game.calculator.findFactionIndex(this.city.ownerId)];
			byte k = 0;
			while (region2.cities[k] != this.city) k++;
			// Removes the city by moving the last entry into its slot, so order is not kept: with
			// three cities and this one at 0, entry 2 moves to 0 and cityCount drops to 2. The
			// loop above needs the city to be in region2's list.
			region2.cities[k] = region2.cities[--region2.cityCount];
			region.cities[region.cityCount] = this.city;
			region.cityCount++;
			// No local city is in scope here, so city is the field this.city.
			city.ownerId = region.ownerId;
			city.ownerName = region.name;
			// The first general in the list becomes governor.
			city.governorId = this.generals[0].generalId;
			city.governorName = this.generals[0].name;
			if (region2.cityCount == 0)
				Game.session.dirty = true;
			this.city.grain = this.grain;
			if (this.bonusApplies)
			{
				city.gold += this.goldBonus;
				city.grain += this.grainBonus;
				if (city.gold > 9999)
					city.gold = 9999;
				if (city.grain > 9999)
					city.grain = 9999;
			}
			this.turnDone = true;
		}
    }
}
