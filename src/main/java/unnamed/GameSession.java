/*
 * Runs one player turn of a city strategy game as a small state machine: the command byte picks a
 * row of actionTable, step indexes into that row, and dispatchStep turns the byte found there into
 * a call that opens a screen or applies a game action. Screens report back through the after* and
 * check* methods, which either cancel to command 0 step 2 or set or advance step and dispatch
 * again. Action methods change City, General and Officer data, put a message on the shared
 * ResultScreen held in Game and advance step. Game's shared screens must exist before any
 * dispatch: initialize and rebuildScreens create them, and confirmAction drops them before a
 * battle. saveGame writes the whole world into two record stores per slot.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import sango.Sango;

public final class GameSession {
	public Sango midlet;
	public GameCore host;
	/**
	 * Row of actionTable for the running command; 0 is the idle state that resetFlags and every
	 * cancel return to.
	 */
	public byte command;
	/**
	 * Position inside the current row; dispatchStep reads actionTable[command][step], so a step
	 * past the row's length throws.
	 */
	public byte step;
	/**
	 * The player's ruler record; its cities and cityCount feed selectCommander, endTurn and
	 * confirmAction, and its alliance arrays are written by negotiate.
	 */
	public Officer faction;
	public Officer targetFaction;
	public City currentCity;
	public City selectedCity;
	/**
	 * Set by afterFormation; only the first selectedCount entries are read, and entry 0 becomes
	 * governor of a city claimed in confirmAction.
	 */
	public General[] selectedGenerals;
	public General selectedGeneral;
	public General targetGeneral;
	public byte selectedCount;
	/**
	 * Commands left this turn, set to 3..8 by selectCommander, lowered by endTurn and written into
	 * the session record by saveGame.
	 */
	public byte remaining;
	/**
	 * Gold picked on an amount screen, clamped to the city's gold by the pickers; confirmAction
	 * also uses it as the gold moved with an army.
	 */
	public short amount;
	/**
	 * Grain moved with an army; set only by afterTransferAmount and spent in confirmAction.
	 */
	public short extra;
	/**
	 * Save slot 0..4 chosen in afterSlotPick; afterFormation also stores its choice here when the
	 * choice is not 1, 2 or 3.
	 */
	public byte slot;
	/**
	 * One script per command, indexed by command number; each byte is a handler code that
	 * dispatchStep maps to a method, with 100 meaning run dispatchAction.
	 */
	public byte[][] actionTable;
	/**
	 * Rows are built once per initialize. Worked trace for row 0 {2,100,0}: step 0 opens the city
	 * map, a city pick in afterCitySelect moves to step 1, code 100 makes dispatchAction set
	 * currentCity and move to step 2, and code 0 shows the city status.
	 */
	public final void buildActionTable() {
		// 25 rows, so command values 0..24 index the table directly.
		actionTable = new byte[25][];
		actionTable[0] = new byte[]{2,100,0};
		actionTable[1] = new byte[]{2,3,4,1,4,0,4,3,100,1,4,0};
		actionTable[2] = new byte[]{5,1};
		actionTable[3] = new byte[]{2,3,6,3,100,4,7,1};
		actionTable[4] = new byte[]{2,8};
		actionTable[5] = new byte[]{9,3,100,1,4,0};
		actionTable[6] = new byte[]{3,10,1};
		actionTable[7] = new byte[]{3,3,100,1,4,4,0};
		actionTable[8] = new byte[]{3,11,100,1,4,0};
		actionTable[9] = new byte[]{3,100,0};
		actionTable[10] = new byte[]{3,12,100,1,0};
		actionTable[11] = new byte[]{3,12,100,1,0};
		actionTable[12] = new byte[]{2,16,4,1,0};
		actionTable[13] = new byte[]{3,13,100,1,0};
		actionTable[14] = new byte[]{3,12,100,1,0};
		actionTable[15] = new byte[]{14,4,1,4,0};
		actionTable[16] = new byte[]{3,15,4,1,4,0};
		actionTable[18] = new byte[]{3,100,1,4,0};
		actionTable[19] = new byte[]{3,100,1,0};
		actionTable[20] = new byte[]{2,3,3,100,1};
		actionTable[21] = new byte[]{2,3,3,100,1,0};
		actionTable[22] = new byte[]{17,100,0};
		actionTable[23] = new byte[]{17,100,0};
		actionTable[24] = new byte[]{18,0,0};
	}
	/**
	 * Must run before any dispatch, since the step handlers draw on the screens created here
	 * through Game's static fields.
	 */
	public final void initialize(Sango midlet, GameCore core) {
		this.midlet=midlet;
		host=core;
		command=0;
		step=0;
		Game.cityMap=new CityMapCanvas(this);
		// Starts the map with no city highlighted.
		Game.cityMap.selectCity(null);
        Game.cityCanvas=new CityCanvas(this, this.midlet);
		Game.commandCanvas=new CommandCanvas(this);
		Game.resultScreen=new ResultScreen(this);
        Game.amountCanvas = new AmountCanvas(this);
		buildActionTable();
	}
	/**
	 * initialize runs first so the map it shows already exists.
	 */
	public final void startGame(Sango midlet, Officer faction, GameCore core) {
        this.initialize(midlet, core);
		this.faction=faction;
		Display.getDisplay(this.midlet).setCurrent(Game.cityMap);
	}
	/**
	 * Restores session values in the form saveGame stores them: a city id used as an index into
	 * Game.cities and the count of commands left.
	 */
	public final void resume(Officer faction, byte cityId, byte remaining) {
		this.faction=faction;
		this.currentCity=Game.cities[cityId];
		this.remaining=remaining;
	}

	/**
	 * choice 1 is the cancel used by every callback here: command 0 at step 2 reaches code 0,
	 * showStatus. Any other choice keeps the city and moves one step on.
	 */
	public final void afterCitySelect(City city, int choice) {
		if(choice==1) {
			command=0;
			step=2;
			dispatchStep();
		} else {
			this.selectedCity=city;
			++step;
			dispatchStep();
		}
	}
	/**
	 * Bounds the commands per turn by city count. For example 1 city gives 3, 5 gives 5 and 12
	 * gives 8.
	 */
	public final byte clampLevel(Officer o) {
		byte lv=o.cityCount;
		if(lv<3) lv=3;
		else if(lv>8) lv=8;
		return lv;
	}
	public final void selectCommander() {
		// Picks the first city that the ruler governs himself. If there is none, currentCity
		// keeps its previous value.
		this.remaining=clampLevel(faction);
		for(byte i=0;i<faction.cityCount;++i) {
			if (faction.cities[i].ownerId == faction.cities[i].governorId) {
				this.currentCity=faction.cities[i];
				break;
			}
		}
		// Highlights the chosen city with command 0, the idle map state.
		Game.cityMap.selectCity(currentCity);
		Game.cityMap.setCommand((byte) 0);
		Game.cityMap.repaint();
	}
	/**
	 * The same city is passed as both current and selected, so the screen opens on the player's
	 * own city.
	 */
	public final void openCityScreen() {
		selectedCity=this.currentCity;
		Game.cityCanvas.reset();
		Game.cityCanvas.setCities(this.currentCity, selectedCity);
		Game.cityCanvas.setState(this.command);
		Display.getDisplay(this.midlet).setCurrent(Game.cityCanvas);
		Game.cityCanvas.repaint();
	}
	// Clears the current command and the selection flags of the city's generals
	public final void resetFlags() {
		step=0;
		command=0;
		// Only entries below the two counts are reset; slots past them are left as they are.
		for(int i=0;i<currentCity.officerCount;++i) currentCity.officers[i].selected=false;
		for(int i=0;i<currentCity.reserveCount;++i) currentCity.reserves[i].selected=false;
	}
	/**
	 * Handler code 0. Because resetFlags zeroes command and step, the next callback starts again
	 * from row 0.
	 */
	public final void showStatus() {
		resetFlags();
		Game.cityCanvas.reset();
		Game.cityCanvas.setCities(this.currentCity, selectedCity);
		Game.cityCanvas.setState(this.command);
		Display.getDisplay(this.midlet).setCurrent(Game.cityCanvas);
		Game.cityCanvas.repaint();
	}
	/**
	 * Handler code 1. With remaining at 3, the third call brings it to 0 and control goes to
	 * host.showMenu; before that the city screen is shown again.
	 */
	public final void endTurn() {
		resetFlags();
		--remaining;
		if(remaining==0) {
			command=0;
			Game.cityMap.selectCity(null);
			Display.getDisplay(this.midlet).setCurrent(Game.cityMap);
			host.showMenu();
		} else {
			// When currentCity is no longer marked with the faction's ownerId, the session moves
			// to the first city that the ruler governs himself.
			if (this.currentCity.ownerId != faction.ownerId) {
				for (byte i = 0; i < faction.cityCount; ++i) {
					if (faction.cities[i].ownerId == faction.cities[i].governorId) {
						this.currentCity = faction.cities[i];
						break;
					}
				}
			}
			// The canvas is reset and refilled so it shows the city chosen above, not stale data.
			Game.cityCanvas.reset();
			Game.cityCanvas.setCities(this.currentCity, selectedCity);
			Game.cityCanvas.setState(this.command);
			Display.getDisplay(this.midlet).setCurrent(Game.cityCanvas);
			Game.cityCanvas.repaint();
		}
	}
	/**
	 * Handler code 5; the screen is made anew on each call and only gets the current city.
	 */
	public final void openDetail() {
		DeployCanvas d= new DeployCanvas(this);
		d.city=this.currentCity;
		Display.getDisplay(this.midlet).setCurrent(d);
	}
	/**
	 * Handler code 16; the transfer screen gets stock from both the current and the selected city.
	 */
	public final void openItems() {
		TroopTransferCanvas tc=new TroopTransferCanvas(this);
		tc.setStocks(this.currentCity, selectedCity);
		Display.getDisplay(this.midlet).setCurrent(tc);		
	}
	/**
	 * Handler code 10. Unlike most openers it advances step as the screen opens, so the screen's
	 * callback acts on the following step.
	 */
	public final void openMarket() {
		ItemCanvas ic=new ItemCanvas(this);
		ic.setContext(this.selectedGeneral, this.currentCity);
		ic.prepare();
		Display.getDisplay(this.midlet).setCurrent(ic);
		++step;
	}
	/**
	 * Handler code 4. The branch is chosen by the command, and for some commands by the step too;
	 * each clears advanced, shows one message and moves step on, so the callback that follows
	 * continues the row. Example for command 7, row {3,3,100,1,4,4,0}: step 4 jumps by two and
	 * step 5 by one, so both reach step 6, showStatus.
	 */
	public final void showResultMessage() {
		Game.resultScreen.advanced=false;
		if(command==1 && (step==2 ||step==6)) {
			Game.resultScreen.general=this.selectedGenerals[0];
			Game.resultScreen.message=GameText.eventMessages[0][0];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==1 && step==4) {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message="\u5f53\u524d\u65e0\u53ef\u79fb\u52a8\u7684\u57ce!";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==1 && step==10) {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message="\u57ce\u5185\u6b66\u5c06\u5df2\u6ee1!";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==3) {
			Game.resultScreen.general=this.selectedGenerals[0];				
			Game.resultScreen.message=GameText.eventMessages[0][2];
			// The loaded flag is raised only when the target city has an owner.
			if(selectedCity.ownerId>0) Game.resultScreen.loaded=true;
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==5) {
			Game.resultScreen.general=this.currentCity.officers[0];				
			Game.resultScreen.message="\u6240\u6709\u52bf\u529b\u90fd\u5df2\u662f\u6211\u65b9\u76df\u56fd,\u65e0\u987b\u540c\u76df";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==7 && step==4) {
			Game.resultScreen.general=this.currentCity.officers[0];				
			Game.resultScreen.message="\u57ce\u5185\u6b66\u5c06\u5df2\u6ee1!";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step+=2;
		} else if(command==7 && step==5) {
			Game.resultScreen.general=this.currentCity.officers[0];				
			Game.resultScreen.message="\u6ca1\u6709\u53ef\u767b\u7528\u7684\u6b66\u5c06!";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==8) {
			Game.resultScreen.general=this.currentCity.officers[0];				
			Game.resultScreen.message="\u57ce\u5185\u6b66\u5c06\u90fd\u4e0d\u9700\u8981\u5956\u8d4f!";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==12) {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message=GameText.eventMessages[0][0];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==15 && step==1) {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message=GameText.eventMessages[4][0];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==15 && step==3) {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message="\u672c\u57ce\u65e0\u7cae\u5e97,\u65e0\u6cd5\u4e70\u5356\u7cae\u8349";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==16 && step==2) {
			Game.resultScreen.general=this.selectedGeneral;
			Game.resultScreen.message=GameText.eventMessages[4][1];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==16 && step==4) {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message="\u672c\u57ce\u65e0\u6b66\u5668\u5e97,\u65e0\u6cd5\u8d2d\u5165\u6b66\u5668";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else if(command==18) {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message="\u672c\u57ce\u65e0\u5b66\u5802,\u65e0\u6cd5\u4fee\u4e60\u667a\u529b";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		}
	}
	/**
	 * Command 7. The target is added at the end of the officers, then reserveCount is lowered
	 * before removeUnit, which gets the new count to close the gap in reserves. On failure no city
	 * data changes and only the message differs.
	 */
	public final void recruitGeneral() {
		if(Game.calculator.canEngage(this.selectedGeneral, this.targetGeneral)) {
			currentCity.officers[currentCity.officerCount]=this.targetGeneral;
			++currentCity.officerCount;
			--currentCity.reserveCount;
			Game.calculator.removeUnit(currentCity.reserves, this.targetGeneral, currentCity.reserveCount);
			Game.resultScreen.message=GameText.eventMessages[2][0];
		} else Game.resultScreen.message=GameText.eventMessages[2][1];
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 8: the rolled gain from the chosen amount is added to the selected general's
	 * loyalty.
	 */
	public final void boostMorale() {
		// loyalty is capped at 99.
		selectedGeneral.loyalty+=Game.calculator.rollSoldiersPerUnit(this.amount);
		if(selectedGeneral.loyalty>99) selectedGeneral.loyalty=99;
		// An amount of exactly 200 is paid from orderLevel instead of from gold.
		if(this.amount==200) --this.currentCity.orderLevel;
		else this.currentCity.gold-=this.amount;
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Game.resultScreen.message=GameText.eventMessages[2][2];
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Commands 1, 3 and 9 all end here. The governor id and name are set first so that
	 * moveLeaderFirst can reorder the city around the new governor.
	 */
	public final void appointGovernor() {
		currentCity.governorId=selectedGeneral.generalId;
		currentCity.governorName=selectedGeneral.name;
        Game.calculator.moveLeaderFirst(currentCity);
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Game.resultScreen.message=GameText.eventMessages[2][3];
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 10. The full amount is taken from gold whatever the roll gives. Example: craftsmen
	 * 990 plus a gain of 20 is held at 999, the same value checkTrainingLimits tests for command
	 * 10.
	 */
	public final void developFarming() {
        int gain = Game.calculator.rollCasualties(selectedGeneral, this.amount);
		this.currentCity.gold-=amount;
		this.currentCity.craftsmen+=gain;
		if(this.currentCity.craftsmen>999) this.currentCity.craftsmen=999;
		// tier goes up by one per use and stops at 99.
		if(this.currentCity.tier<99) ++this.currentCity.tier;
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Game.resultScreen.message=GameText.eventMessages[3][0];
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 11; the same flow as developFarming, with merchants capped at 999, matching the
	 * command 11 test in checkTrainingLimits.
	 */
	public final void developCommerce() {
        int gain = Game.calculator.rollCasualties(selectedGeneral, this.amount);
		this.currentCity.gold-=amount;
		this.currentCity.merchants+=gain;
		if(this.currentCity.merchants>999) this.currentCity.merchants=999;
		if(this.currentCity.tier<99) ++this.currentCity.tier;
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Game.resultScreen.message=GameText.eventMessages[3][1];
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 13; farmLevel is capped at 99 to match checkTrainingLimits, and unlike the other
	 * development actions tier is not raised.
	 */
	public final void buildFloodWorks() {
        int gain = Game.calculator.rollRecovery(selectedGeneral, this.amount);
		this.currentCity.gold-=amount;
		this.currentCity.farmLevel+=gain;
		if(this.currentCity.farmLevel>99) this.currentCity.farmLevel=99;
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Game.resultScreen.message=GameText.eventMessages[3][3];
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 14; population is capped at 990000, the value checkTrainingLimits tests for command
	 * 14.
	 */
	public final void patrolCity() {
        int gain = Game.calculator.rollGoldReward(selectedGeneral, this.amount);
		this.currentCity.gold-=amount;
		this.currentCity.population+=gain;
		if(this.currentCity.population>990000) this.currentCity.population=990000;
		if(this.currentCity.tier<99) ++this.currentCity.tier;
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Game.resultScreen.message=GameText.eventMessages[3][4];
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 5. The other side's general is found by the target ruler's ownerId, and a result of
	 * 0 means success.
	 */
	public final void negotiate() {
		General general=Game.generals[this.targetFaction.ownerId];
        int result = Game.calculator.rollRouted(selectedGeneral, general);
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=this.selectedGeneral;
		if(result==0) {
			Game.resultScreen.message=GameText.eventMessages[1][0];
			// On success both sides add an alliance entry for each other with the value 12, which
			// encodeRegion saves as months left; checkCityFull stops the command once six entries
			// exist.
			faction.generalIds[faction.generalCount]=this.targetFaction.id;
			faction.generalRanks[faction.generalCount]=12;
			++faction.generalCount;
			targetFaction.generalIds[targetFaction.generalCount]=faction.id;
			targetFaction.generalRanks[targetFaction.generalCount]=12;
			++targetFaction.generalCount;
		} else Game.resultScreen.message=GameText.eventMessages[1][1];
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 20. A roll of 0 is a failure and leaves the target untouched.
	 */
	public final void sowDiscord() {
        int loss = Game.calculator.rollDamageRatio(selectedGeneral, this.targetGeneral);
		if(loss==0) {
			Game.resultScreen.message=GameText.eventMessages[5][0];
		} else {
			// loyalty is floored at 0.
			targetGeneral.loyalty-=(byte) loss;
			if(targetGeneral.loyalty<0) targetGeneral.loyalty=0;
			Game.resultScreen.message=GameText.eventMessages[5][1];
		}
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 21. The target general is taken from selectedCity, moved to the current city and its
	 * troops moved with it.
	 */
	public final void recruitFromCity() {
        boolean can = Game.calculator.checkRetreat(selectedGeneral, this.targetGeneral);
		if(!can) {
			Game.resultScreen.message=GameText.eventMessages[5][2];
		} else {
			int i = 0;
			while(i<selectedCity.officerCount) {
				if(selectedCity.officers[i].generalId==targetGeneral.generalId) break;
				++i;
			}
			// The count is lowered before the shift, so the loop copies each later officer down
			// one place and drops the last duplicate.
			--selectedCity.officerCount;
			for(int j=i;j<selectedCity.officerCount;++j) selectedCity.officers[j]=selectedCity.officers[j+1];
			this.currentCity.officers[currentCity.officerCount]=targetGeneral;
			++currentCity.officerCount;
			selectedCity.totalTroops-=this.targetGeneral.troops;
			this.currentCity.totalTroops+=this.targetGeneral.troops;
			// A city left with no officers is taken from its owner's city list and loses its owner
			// and governor.
			if(selectedCity.officerCount==0) {
                // findFactionIndex turns the city's ownerId into an index into Game.officers.
                Officer o = Game.officers[Game.calculator.findFactionIndex(selectedCity.ownerId)];
				int j = 0;
				while(j<o.cityCount) {
					if(o.cities[j].cityId==selectedCity.cityId) break;
					++j;
				}
				--o.cityCount;
				for(int k=j;k<o.cityCount;++k) o.cities[k]=o.cities[k+1];
				selectedCity.ownerId=0;
				selectedCity.ownerName=null;
				selectedCity.governorId=0;
				selectedCity.governorName=null;
			}
			Game.resultScreen.message=GameText.eventMessages[5][3];
		}
		Game.resultScreen.advanced=false;
		Game.resultScreen.general=selectedGeneral;
		Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
		++step;
	}
	/**
	 * Command 18, row {3,100,1,4,0}: success moves to step 2, endTurn, and a lack of gold sets
	 * step 4, showStatus, so a failed attempt uses no command.
	 */
	public final void studyAtAcademy() {
		// The cost falls as intelligence rises: below 30 costs 30, below 60 costs 20, and
		// anything higher costs 10.
		int cost=10;
		if(selectedGeneral.intelligence<30) cost=30;
		else if(selectedGeneral.intelligence<60) cost=20;
		Game.resultScreen.advanced=false;
		if(this.currentCity.gold>=cost) {
            selectedGeneral.intelligence+=Game.calculator.rollRounds(selectedGeneral);
			this.currentCity.gold-=cost;
			Game.resultScreen.general=selectedGeneral;
			Game.resultScreen.message=GameText.eventMessages[4][3];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		} else {
			Game.resultScreen.general=this.currentCity.officers[0];
			Game.resultScreen.message="\u57ce\u5e02\u65e0\u8db3\u591f\u9ec4\u91d1";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=4;
		}
	}
	/**
	 * Command 19, row {3,100,1,0}: success moves to step 2, endTurn; with under 50 gold step 3
	 * leads to showStatus without using a command.
	 */
	public final void healGeneral() {
		Game.resultScreen.advanced=false;
		if(this.currentCity.gold < 50) {
			Game.resultScreen.general = this.selectedGeneral;
			Game.resultScreen.message = "\u57ce\u5e02\u65e0\u8db3\u591f\u9ec4\u91d1";
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step = 3;
		} else {
            selectedGeneral.health += (byte) Game.calculator.rollWaitTurns();
			// health is a byte, so a large gain can wrap negative. For example 120 plus 10 stores
			// -126, which this test also turns into maxHealth.
			if (selectedGeneral.health > selectedGeneral.maxHealth || selectedGeneral.health < 0) selectedGeneral.health = selectedGeneral.maxHealth;
			currentCity.gold -= 50;
			Game.resultScreen.general = selectedGeneral;
			Game.resultScreen.message = GameText.eventMessages[4][4];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			++step;
		}
	}
    /**
     * Each multi-byte value is split into 7-bit groups, low group first. For example, gold 300
     * gives b[5]=300&0x7F=44 and b[6]=300>>7=2, since 2*128+44=300. Values below 16384 keep the
     * high byte in 0..127.
     */
    public final void encodeCity(City c, byte[] b) {
	    b[0]=(byte) (c.ownerId&0x7F); b[1]=(byte) (c.ownerId>>7); b[2]=(byte) (c.governorId&0x7F); b[3]=(byte) (c.governorId>>7); b[4]=c.tier;
	    b[5]=(byte) (c.gold&0x7F); b[6]=(byte) (c.gold>>7);
	    b[7]=(byte) (c.grain&0x7F); b[8]=(byte) (c.grain>>7); b[9]=(byte) (c.craftsmen&0x7F); b[10]=(byte) (c.craftsmen>>7);
	    b[11]=(byte) (c.merchants&0x7F); b[12]=(byte) (c.merchants>>7);
	    // population takes four 7-bit groups. The 990000 cap set in patrolCity is below 2^21, so
	    // b[16] is 0 for any capped value.
	    b[13]=(byte) (c.population&0x7F); b[14]=(byte) ((c.population>>7)&0x7F); b[15]=(byte) ((c.population>>14)&0x7F); b[16]=(byte) (c.population>>21);
	    // These fields are single bytes and are stored unsplit; the record fills exactly 27 bytes.
	    b[17]=c.farmLevel; b[18]=c.officerCount; b[19]=c.tradeLevel; b[20]=c.reserveCount;
	    b[21]=(byte) (c.totalTroops&0x7F); b[22]=(byte) (c.totalTroops>>7);
	    b[23]=(byte) (c.food&0x7F); b[24]=(byte) (c.food>>7); b[25]=c.orderLevel; b[26]=c.stability;
	}
    
    /**
     * Writes an 11-byte unit record, splitting id, troops and experience into 7-bit groups in the
     * same way as encodeCity.
     */
    public final void encodeUnit(General g, byte[] b) {
	    b[0]=(byte) (g.generalId&0x7F); b[1]=(byte) (g.generalId>>7);
	    b[2]=(byte) (g.troops&0x7F); b[3]=(byte) (g.troops>>7);
	    b[4]=g.health; b[5]=g.intelligence; b[6]=g.loyalty;
	    b[7]=(byte) (g.experience&0x7F); b[8]=(byte) (g.experience>>7);
	    b[9]=g.leadership; b[10]=g.strength;
	}
    /**
     * Writes the 17-byte region record. The two copies need at least 7 entries in each alliance
     * array.
     */
    public final void encodeRegion(Officer g, byte[] b) {
		b[0]=(byte) (g.ownerId&0x7F); b[1]=(byte) (g.ownerId>>7);
		// b[2] is the number of alliances, b[3..9] the allied rulers, b[10..16] their months left.
		b[2]=g.generalCount;
		System.arraycopy(g.generalIds, 0, b, 3, 7); System.arraycopy(g.generalRanks, 0, b, 10, 7);
	}
	/**
	 * Writes an overview store holding the ruler record and a date, and a full store holding the
	 * world. An occupied slot is deleted first so that the new records start again from the first
	 * record id.
	 */
	public final void saveGame() {
        RecordStore rs = null;
        RecordStore rs1 = null;
        String s2 = null;
        String s3 = null;
        try {
            switch(slot) {
                case 0:
                    s2 = "overview0";
                    s3 = "record0";
                    break;
                case 1:
                    s2 = "overview1";
                    s3 = "record1";
                    break;
                case 2:
                    s2 = "overview2";
                    s3 = "record2";
                    break;
                case 3:
                    s2 = "overview3";
                    s3 = "record3";
                    break;
                case 4:
                    s2 = "overview4";
                    s3 = "record4";
                    break;
            }
            // A non-null name marks a slot that already holds a save.
            if(Game.saveSlots[slot].name != null) {
                RecordStore.deleteRecordStore(s2);
                RecordStore.deleteRecordStore(s3);
            }
            rs = RecordStore.openRecordStore(s2, true);
            rs1 = RecordStore.openRecordStore(s3, true);
            byte ab[] = Game.regionRecord(this.faction.name);
            rs.addRecord(ab, 0, ab.length);
            (ab = new byte[10])[0] = Game.month;
            ab[1] = (byte)(Game.year & 0x7f);
            // The year is split like the other values. Example: year 200 gives ab[1]=72 and
            // ab[2]=1.
            ab[2] = (byte)(Game.year / 128);
            // The slot summary is updated in memory before the record store is fully written; a
            // failed save clears it below.
            Game.saveSlots[slot].name = this.faction.name;
            Game.saveSlots[slot].month = Game.month;
            Game.saveSlots[slot].year = Game.year;
            rs.addRecord(ab, 0, 3);
            rs.closeRecordStore();
            ab = new byte[7];
            // The first record of the full store is the 7-byte header kept by host.
            rs1.addRecord(this.host.header, 0, 7);
            ab[0] = this.faction.id;
            ab[1] = this.currentCity.cityId;
            ab[2] = this.remaining;
            ab[3] = Game.month;
            ab[4] = (byte)(Game.year & 0x7f);
            ab[5] = (byte)(Game.year >> 7);
            ab[6] = Game.difficulty;
            rs1.addRecord(ab, 0, 7);
            // Record order in the record store is the 7-byte header, then the 7-byte session
            // state, then for each city 1..36 its 27-byte record followed by its officers,
            // reserves and units, then the 17-byte records of regions 1..7. Changing this order or
            // a record length breaks reading back older saves.
            for(short ci = 1; ci < 37; ci++) {
                City c = Game.cities[ci];
                ab = new byte[27];
                this.encodeCity(c, ab);
                rs1.addRecord(ab, 0, 27);
                for(short ui = 0; ui < c.officerCount; ui++) {
                    // The 27-byte buffer is reused, and only its first 11 bytes are written per
                    // unit.
                    this.encodeUnit(c.officers[ui], ab);
                    rs1.addRecord(ab, 0, 11);
                }
                for(short ur = 0; ur < c.reserveCount; ur++) {
                    this.encodeUnit(c.reserves[ur], ab);
                    rs1.addRecord(ab, 0, 11);
                }
                // The number of units in a city is kept in tradeLevel.
                for(short twhat = 0; twhat < c.tradeLevel; twhat++) {
                    this.encodeUnit(c.units[twhat], ab);
                    rs1.addRecord(ab, 0, 11);
                }
            }
            for(short i = 1; i <= 7; i++) {
                // ab is still the 27-byte city buffer here, large enough for the 17 bytes
                // encodeRegion writes.
                this.encodeRegion(Game.officers[i], ab);
                rs1.addRecord(ab, 0, 17);
            }
            rs1.closeRecordStore();
        } catch(Exception e) {
            // A save that fails, such as on a full store, is not kept: its stores are closed and
            // deleted, and the slot shows empty again.
            Game.saveSlots[slot].name = null;
            // rs or rs1 may still be null if opening failed; each cleanup call has its own catch
            // so the rest still run.
            try { rs.closeRecordStore(); } catch(Exception e1) {}
            try { rs1.closeRecordStore(); } catch(Exception e1) {}
            try { RecordStore.deleteRecordStore(s2); } catch(Exception e1) {}
            try { RecordStore.deleteRecordStore(s3); } catch(Exception e1) {}
        }
	}
	/**
	 * Only records the slot and a save request on host before going back to the menu; this method
	 * writes no records.
	 */
	public final void quitGame() {
		host.chosenSlot=slot;
		host.saveRequested=true;
		this.resetFlags();
		host.showMenu();
	}
	/**
	 * Handler code 100. Commands whose action method shows a result and moves step on return at
	 * once. Command 0, 22 and unknown commands fall through to the shared advance; for example
	 * command 22, row {17,100,0}, saves at step 1 and then shows status at step 2.
	 */
	public final void dispatchAction() {
		switch(command) {
			case 0:	
				currentCity=selectedCity;
				break;
			case 7:
				recruitGeneral();
				return;
			case 3: case 1: case 9:
				appointGovernor();
				return;
			case 5:
				negotiate();
				return;
			case 8:
				boostMorale();
				return;
			case 10:
				developFarming();
				return;
			case 11:
				developCommerce();
				return;
			case 13:
				buildFloodWorks();
				return;
			case 14:
				patrolCity();
				return;
			case 18:
				studyAtAcademy();
				return;
			case 19:
				healGeneral();
				return;
			case 20:
				sowDiscord();
				return;
			case 21:
				recruitFromCity();
				return;
			case 22:
				saveGame();
				break;
			case 23:
				quitGame();
				return;
			default:
				break;
		}
		++step;
		dispatchStep();
	}
	/**
	 * Handler code 2: reopens the map with the running command so the next pick comes back through
	 * afterCitySelect.
	 */
	public final void openCommandMenu() {//new command
		Game.cityMap.selectCity(currentCity);
		Game.cityMap.setCommand(command);
		Display.getDisplay(this.midlet).setCurrent(Game.cityMap);
	}
	/**
	 * Handler code 3. Mode 6 is used on the steps where afterGeneralPick stores a target general,
	 * mode 100 on the steps for commands 1 and 3 listed here, and otherwise the command itself.
	 */
	public final void openFormation() {//select generals
		Game.commandCanvas.clear();
		Game.commandCanvas.setCities(this.currentCity, this.selectedCity);
		if((command==7 && step==1) || (command==20 && step==2) || (command==21 && step==2))
			Game.commandCanvas.setCommand((byte) 6);	
		else if((command==1 && step==7) || (command==3 && step==3))
			Game.commandCanvas.setCommand((byte) 100);
		else
			Game.commandCanvas.setCommand(command);
		Display.getDisplay(this.midlet).setCurrent(Game.commandCanvas);
	}
	/**
	 * Handler code 11; a new screen for the selected general in the current city.
	 */
	public final void openGeneralDetail() {
		GiftCanvas gc=new GiftCanvas(this);
		gc.setContext(selectedGeneral, currentCity);
		Display.getDisplay(this.midlet).setCurrent(gc);
	}
	public final void openAmountPickerA() {//input amount
		// The picker never offers more than the city holds. For example, a limit of 300 with 120
		// gold gives 120.
		amount=(short) Game.calculator.rollInitiative(selectedGeneral);
		if(amount>this.currentCity.gold) amount=this.currentCity.gold;
		Game.amountCanvas.setAmount(this.amount, this.selectedGeneral, this.currentCity);
		Game.amountCanvas.setCommand(command);
		Display.getDisplay(this.midlet).setCurrent(Game.amountCanvas);
	}
	/**
	 * Handler code 13; the same as openAmountPickerA with a different roll as the limit, and the
	 * same clamp to the city's gold.
	 */
	public final void openAmountPickerB() {//input amount
		amount=(short) Game.calculator.rollSpeed(selectedGeneral);
		if(amount>this.currentCity.gold) amount=this.currentCity.gold;
		Game.amountCanvas.setAmount(this.amount, this.selectedGeneral, this.currentCity);
		Game.amountCanvas.setCommand(command);
		Display.getDisplay(this.midlet).setCurrent(Game.amountCanvas);
	}
	/**
	 * Handler code 9.
	 */
	public final void openHelp() {
		HelpCanvas c = new HelpCanvas(this);
        Display.getDisplay(this.midlet).setCurrent(c);
	}
	/**
	 * Handler code 14; a shop screen stocked from the current city.
	 */
	public final void openList() {
		ShopCanvas sc=new ShopCanvas(this);
		sc.setStock(currentCity);
		Display.getDisplay(this.midlet).setCurrent(sc);	
	}
	/**
	 * Handler code 8; unlike showStatus it keeps command and step, so the row goes on after this
	 * screen.
	 */
	public final void openMap() {
		Game.cityCanvas.setCities(this.currentCity, this.selectedCity);
		Game.cityCanvas.setState(this.command);
		Display.getDisplay(this.midlet).setCurrent(Game.cityCanvas);
		Game.cityCanvas.repaint();		
	}
	/**
	 * Handler code 15.
	 */
	public final void openGeneralInfo() {
		GeneralInfoCanvas ic = new GeneralInfoCanvas(this);
		ic.setContext(this.selectedGeneral, this.currentCity);
		Display.getDisplay(this.midlet).setCurrent(ic);
	}
	/**
	 * Handler code 18; step moves on as the screen opens.
	 */
	public final void openIntro() {
		IntroCanvas c = new IntroCanvas(this);
		Display.getDisplay(this.midlet).setCurrent(c);
		++step;
	}
	/**
	 * Gold and grain leave the current city before either branch runs, so a battle receives
	 * them only as arguments.
	 */
	public final void confirmAction() {
		this.currentCity.gold-=amount;
		this.currentCity.grain-=extra;
		// ownerId 0 marks an unowned city. The faction claims it at once and moves the chosen
		// generals and supplies into it. Otherwise a Skirmish starts.
		if(selectedCity.ownerId==0) {
			// The new city goes at the end of the faction's city list.
			faction.cities[faction.cityCount]=selectedCity;
			++faction.cityCount;
			selectedCity.ownerId=faction.ownerId;
			selectedCity.ownerName=faction.name;
			selectedCity.governorId=selectedGenerals[0].generalId;
			selectedCity.governorName=selectedGenerals[0].name;
			// The count is replaced, not added to, and the chosen generals fill the officer slots
			// from 0.
			selectedCity.officerCount=selectedCount;
			for(byte i=0;i<selectedCount;++i) {
				selectedCity.officers[i]=selectedGenerals[i];
				selectedCity.totalTroops+=selectedGenerals[i].troops;
			}
			selectedCity.gold+=this.amount;
			selectedCity.grain+=this.extra;				
			currentCity=selectedCity;
			++step;
			dispatchStep();
		} else {
			// The shared screens are dropped before the battle starts; rebuildScreens makes new
			// ones afterwards.
			Game.cityMap=null;
			Game.cityCanvas=null;
			Game.commandCanvas=null;
			Game.resultScreen=null;
			Game.amountCanvas=null;
			Skirmish b=new Skirmish(midlet, this, faction.ownerId, this.currentCity, this.selectedCity, selectedGenerals,selectedCount, amount, extra);
			b.start();
		}
	}
	/**
	 * Handler code 6.
	 */
	public final void openRecords() {
		ListCanvas li=new ListCanvas(this);
		li.setCity(currentCity);
		Display.getDisplay(this.midlet).setCurrent(li);
	}
	/**
	 * Handler code 17; the save screen gets the command number as its mode, which tells saving
	 * (22) from quitting (23).
	 */
	public final void openRecordInfo() {
		SaveMenuCanvas sc=new SaveMenuCanvas(this);
		sc.mode=command;
		Display.getDisplay(this.midlet).setCurrent(sc);
	}
	/**
	 * Codes not listed leave the display as it is and change no state.
	 */
	public final void dispatchStep() {
		switch(actionTable[command][step]) {
			case 0:
				showStatus();
				break;
            case 1:
				endTurn();
				break;
			case 2:
				openCommandMenu();
				break;
			case 3:
				openFormation();
				break;
			case 4:
				showResultMessage();
				break;
            case 5:
				openDetail();
				break;
            case 6:
				openRecords();
				break;
            case 7:
				confirmAction();
				break;
            case 8:
				openMap();
				break;
            case 9:
				openHelp();
				break;
            case 10:
				openMarket();
				break;
            case 11:
				openGeneralDetail();
				break;
            case 12:
				openAmountPickerA();
				break;
            case 13:
				openAmountPickerB();
				break;
            case 14:
				openList();
				break;
            case 15:
				openGeneralInfo();
				break;
            case 16:
				openItems();
				break;
            case 17:
				openRecordInfo();
				break;
            case 18:
				openIntro();
				break;
			case 100://execute
				dispatchAction();
				break;
		}
	}
	/**
	 * The command runs only if some adjacent city has the same ownerId as the current
	 * city. Otherwise step 4 shows the message for that case.
	 */
	public final void onStepSelected(byte actionId) {
		command=actionId;
		step=0;
		// The adjacency lookup returns the neighbouring city ids as digits, each an index into
		// Game.cities.
		DigitBuffer numbers=Game.adjacentCities(currentCity.cityId);
		for(byte i=0;i<numbers.digitCount;++i) {
            City other=Game.cities[numbers.digits[i]];
            if(other.ownerId==currentCity.ownerId) {
                dispatchStep();
                return;
            }
        }
        step=4;
	    dispatchStep();
	}
	/**
	 * Starts a command with no checks at step 0.
	 */
	public final void onStepSimple(byte actionId) {
		command=actionId;
		step=0;
		dispatchStep();
	}
	/**
	 * With a single city the message is shown at once and step is set to 4 without dispatching, so
	 * the result screen's callback continues from there.
	 */
	public final void checkSingleFaction(byte actionId) {
		command=actionId;
		step=0;
        if(faction.cityCount==1) {
			Game.resultScreen.advanced=false;
			Game.resultScreen.message=GameText.eventMessages[0][1];
			Game.resultScreen.general=Game.generals[currentCity.governorId];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=4;
        } else dispatchStep();
	}
	public final void checkArmySize(byte actionId) {
		command=actionId;
		// 10 officers is the city limit. A reserveCount of 0 means no reserves are left to
		// recruit.
		if(currentCity.officerCount==10) step=4;
		else if(currentCity.reserveCount==0) step=5;
		else step=0;
		dispatchStep();
	}
	/**
	 * The name speaks of health, but only loyalty is checked below.
	 */
	public final void checkGeneralsHealthy(byte actionId) {
		command=actionId;
		byte healthy=0;
        // The command is offered as soon as one officer has loyalty below 90. If all have 90 or
        // more, step 4 shows a message.
        while(healthy<currentCity.officerCount) {
            if(currentCity.officers[healthy].loyalty<90) {
                step=0;
                dispatchStep();
                return;
            }
            ++healthy;
        }
        step=4;
		dispatchStep();
	}
	public final void checkOwnCity(byte actionId) {
		command=actionId;
		step=0;
        // A city the ruler governs himself shows a message and goes to step 2.
        if(currentCity.ownerId==currentCity.governorId) {
			Game.resultScreen.advanced=false;
			Game.resultScreen.message=GameText.eventMessages[2][4];
			Game.resultScreen.general=Game.generals[currentCity.ownerId];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=2;
        } else dispatchStep();
	}
	/**
	 * Each limit matches the cap the command's action enforces, so a command that can gain nothing
	 * is stopped before it runs. With no gold at all, any of these commands stops too. Every
	 * blocked case sets step 4 without dispatching.
	 */
	public final void checkTrainingLimits(byte actionId) {
		command=actionId;
		step=0;
		Game.resultScreen.advanced=false;
		if(command==10 && currentCity.craftsmen==999) {
			Game.resultScreen.message=GameText.eventMessages[3][2];
			Game.resultScreen.general=Game.generals[this.currentCity.governorId];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=4;
		} else if(command==11 && currentCity.merchants==999) {
			Game.resultScreen.message=GameText.eventMessages[3][5];
			Game.resultScreen.general=Game.generals[this.currentCity.governorId];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=4;
		} else if(command==13 && currentCity.farmLevel==99) {
			Game.resultScreen.message=GameText.eventMessages[3][6];
			Game.resultScreen.general=Game.generals[this.currentCity.governorId];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=4;
		} else if(command==14 && currentCity.population==990000) {
			Game.resultScreen.message=GameText.eventMessages[3][7];
			Game.resultScreen.general=Game.generals[this.currentCity.governorId];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=4;
		} else if(currentCity.gold==0){
			Game.resultScreen.message="\u57ce\u5e02\u65e0\u8db3\u591f\u9ec4\u91d1";
			Game.resultScreen.general=this.currentCity.officers[0];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=4;
        } else dispatchStep();
	}
	/**
	 * Six alliance entries is the limit here; step 4 in row 5 is showResultMessage, which shows
	 * the command 5 message and leads to showStatus at step 5.
	 */
	public final void checkCityFull(byte actionId) {
		command=actionId;
		if(faction.generalCount==6) step=4;
		else step=0;
		dispatchStep();
	}
	/**
	 * Ten officers blocks the command and sets step 5 without dispatching; otherwise step is left
	 * unchanged.
	 */
	public final void checkGeneralLimit(byte actionId) {
		command=actionId;
		if(currentCity.officerCount==10) {
			Game.resultScreen.advanced=false;
			Game.resultScreen.message="\u57ce\u5185\u6b66\u5c06\u5df2\u6ee1!";
			Game.resultScreen.general=Game.generals[this.currentCity.governorId];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=5;
		} else dispatchStep();
	}
	/**
	 * stability is used as a set of bit flags; this method and the three after it test bits 8, 1,
	 * 2 and 4 in turn.
	 */
	public final void checkBuildingA(byte actionId) {
		command=actionId;
		if((currentCity.stability & 8) == 8) step=0;
		else step=3;
		dispatchStep();
	}
	public final void checkBuildingB(byte actionId) {
		command=actionId;
		if((currentCity.stability & 1) == 1) step=0;
		else step=4;
		dispatchStep();
	}
	public final void checkBuildingC(byte actionId) {
		command=actionId;
		if((currentCity.stability & 2) == 2) step=0;
		else step=3;
		dispatchStep();
	}
	/**
	 * The command needs bit 4 of stability and at least one officer below maxHealth; each failure
	 * shows its own message and sets step 3.
	 */
	public final void checkCureNeeded(byte actionId) {
		boolean nedCure=false;
		command=actionId;
		step=0;
		Game.resultScreen.advanced=false;
		if((currentCity.stability & 4)!=4 ) {
			Game.resultScreen.message="\u672c\u57ce\u65e0\u533b\u9662,\u65e0\u6cd5\u6cbb\u7597\u6b66\u5c06";
			Game.resultScreen.general=currentCity.officers[0];
			Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
			step=3;
		} else {
			for(short i=0;i<currentCity.officerCount;++i) {
				if(currentCity.officers[i].health < currentCity.officers[i].maxHealth) {
					nedCure=true;
					break;
				}
			}
			if(!nedCure) {
				Game.resultScreen.message="\u6682\u65f6\u65e0\u9700\u6cbb\u7597\u7684\u6b66\u5c06!";
				Game.resultScreen.general=this.currentCity.officers[0];
				Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
				step=3;
			} else dispatchStep();
		}
	}
	public final void afterConfirm(int choice) {
		if(choice==1) {command=0;step=2;}
		else ++step;
		dispatchStep();
	}
	/**
	 * The check runs on the step value after the increment, so for command 7 it matches a pick
	 * made at step 0. On the matching steps the pick is also stored as targetGeneral.
	 */
	public final void afterGeneralPick(General selected, int choice) {
		if(choice==1) {command=0;step=2;}
		else {
			selectedGeneral=selected;
			++step;
			if((step==1 && command==7) || (command==20 && step==2) || (command==21 && step==2))//Recruit
                targetGeneral=selectedGeneral;
			selected.selected = false;
		}
		dispatchStep();
	}
	public final void afterFormation(General[] selectedOfficers, byte count, int choice, City city) {
		// Selection flags are cleared for every returned officer before the choice is read,
		// including on cancel.
		for(byte i=0;i<count;++i) selectedOfficers[i].selected=false;//In all case
        if(choice==1) {command=0;step=2;}
        else if(choice==3) {step=10;}
        else {
			selectedCount=count;
			selectedGenerals=selectedOfficers;
			currentCity=city;
            // choice 2 jumps to step 6 and choice 3 to step 10. Any other value, apart from the
            // cancel 1, is also stored as slot before moving on.
            if(choice==2) step=6;
            else {slot=(byte) choice; ++step;}
		}
	    dispatchStep();
	}
	public final void afterWarning(int choice) {
		if(choice==1) {command=0;step=2;}
		else ++step;
		dispatchStep();
	}
	public final void afterAmount(short enteredAmount, int choice) {
		if(choice==1) {command=0;step=2;}
		else {amount=enteredAmount;++step;}
		dispatchStep();
	}
	public final void afterSimpleConfirm(int choice) {
		if(choice==1) {command=0;step=2;}
		else ++step;
		dispatchStep();
	}
	public final void afterRegionPick(Officer selectedRegion, int choice) {
		if(choice==1) {command=0;step=2;}
		else {this.targetFaction=selectedRegion;++step;}
		dispatchStep();
	}
	public final void afterPrompt(int choice) {
		if(choice==1) {command=0;step=2;}
		else ++step;
		dispatchStep();
	}
	/**
	 * choices 2 and 3 show a message and set step 5 without dispatching, leaving the next move to
	 * the result screen's callback.
	 */
	public final void afterChoice(int choice) {
		Game.resultScreen.advanced=false;
		switch(choice) {
			case 0:
				++step;
				break;
			case 1:
				command=0;
				step=2;
				break;
			case 2:
				Game.resultScreen.message="\u57ce\u5e02\u65e0\u8db3\u591f\u9ec4\u91d1";
				Game.resultScreen.general=this.currentCity.officers[0];
				Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
				step=5;
				return;
			case 3:
				Game.resultScreen.message="\u542f\u7980\u4e3b\u516c,\u5c5e\u4e0b\u65e0\u6cd5\u4f7f\u7528\u6b64\u6b66\u5668";
				Game.resultScreen.general=this.selectedGeneral;
				Display.getDisplay(this.midlet).setCurrent(Game.resultScreen);
				step=5;
				return;

		}
		dispatchStep();
	}
	/**
	 * serviceRepaints waits until the requested repaint has been painted.
	 */
	public final void repaintScreen() {
		Game.cityMap.repaint();
		Game.cityMap.serviceRepaints();
	}
	/**
	 * choice 0 jumps straight to step 5; other values move one step on.
	 */
	public final void afterTransferAmount(short num1, short num2, byte target, int choice) {
		if(choice==1) {command=0;step=2;}
		else {
			amount=num1;
			extra=num2;
			if(choice==0) step=5;
			else ++step;
		}
		dispatchStep();
	}
	/**
	 * Runs after a battle: step moves on first so that the final dispatch continues the row past
	 * the battle.
	 */
	public final void rebuildScreens() {
		++step;
		// keep only the low four bits of every map tile
		for(byte h=0;h<32;++h)
			for(byte u=0;u<19;++u)
				Game.terrain[u][h]=(byte) (Game.terrain[u][h]&0x0F);
		// New screens replace the ones confirmAction dropped, showing the current city again.
		Game.cityMap=new CityMapCanvas(this);
		Game.cityMap.selectCity(this.currentCity);
        Game.cityCanvas=new CityCanvas(this, midlet);
		Game.cityCanvas.setCities(this.currentCity, this.selectedCity);
		Game.commandCanvas=new CommandCanvas(this);
		Game.resultScreen=new ResultScreen(this);
		Game.amountCanvas = new AmountCanvas(this);
		Game.pendingCanvas=null;
		Game.resetWorld();
		Game.loadAssets();
		dispatchStep();
	}
	/**
	 * Runs the current step again without changing command or step.
	 */
	public final void refreshStep() {
		dispatchStep();
	}
	/**
	 * Slots are 0..4, so the value 5 serves as cancel here in place of the usual 1.
	 */
	public final void afterSlotPick(int choice) {
		if(choice==5) {command=0;step=2;}
		else {slot=(byte) choice; ++step;}
		dispatchStep();
	}
}
