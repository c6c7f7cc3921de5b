/*
 * Holds the game's fixed display strings, indexed by category, command, event, season and army
 * type, plus three static drawing helpers that use a small proportional font. drawCategoryItem
 * writes a command name in bold red with its category in white beside it. drawDate prints year,
 * month and season taken from Game. drawCaption centres a line of text near the bottom of the
 * screen.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameText {
	public static final String[] categoryNames = {"军事", "人事", "内政", "战略", "集市", "系统"};
	/**
	 * Rows differ in length: the third has five entries, with an empty one at index 2, so a
	 * command index must fit its own row.
	 */
	public static final String[][] commandNames = new String[][]{{"移动", "战争", "征兵", "输送"}, {"搜索", "登用", "奖赏", "任命"}, {"开垦", "劝商", "", "治水", "巡查"}, {"同盟", "离间", "招揽", "情报"}, {"金粮", "武器", "学院", "医馆"}, {"存储", "读取", "环境", "退出"}};
	public static final String[][] eventMessages = new String[][]{{"末将马上出发", "无可输送城市", "一定取得胜利", "", ""}, {"同盟成功了", "同盟失败", "", "", ""}, {"登用成功了", "登用失败了", "忠诚度提高了!", " 誓死保卫城市", "此城市是君主所在城市"}, {"城市的农业水平提高了!", "城市的经济迅猛发展!", "开垦值已达最大", "城市的抗灾能力提高了。", "城市的秩序更加稳定了。", "商业值已达最大", "抗灾能力已达最大", "人口数已达最大"}, {"交换成功", "武器购买成功", "马匹", "在下的智力得到了提高", "体力恢复了"}, {"离间失败了", "离间成功了", "招揽失败了", "招揽成功了", "破坏"}};
	public static final String[] soundOptions = {"音乐", "音效", "音量"};
	public static final String[] switchLabels = {"开启", "关闭"};
	public static final String[] levelLabels = {"微", "低", "中", "高", "强"};
	public static final String[] tacticNames = {"火计", "陷阱", "虚兵", "要击", "乱水", "火箭", "共杀", "伪击转杀", "笼络", "落石", "连环", "十面埋伏", "水攻", "连弩", "劫火", "奇门遁甲"};
	public static final String[] seasonNames = {"春", "夏", "秋", "冬"};
	/**
	 * Index 0 is empty; DeployCanvas indexes this table by an officer's unitType.
	 */
	public static final String[] armyTypes = {"", "平军", "水军", "山军"};

	static {
		// city names, built here but not kept
		final String[] cityNames = {"", "敦煌", "云南", "凉州", "成都", "天水", "下弁", "建宁", "江州", "汉中", "长安", "上庸", "武陵", "洛阳", "荆州", "江陵", "桂阳", "并州", "长沙", "陈留", "冀州", "江夏", "幽州", "豫州", "豫章", "兖州", "淮南", "庐江", "渤海", "辽东", "徐州", "扬州", "青州", "山越", "广陵", "会稽", "\u8351州"};
	}

	public static final void drawCategoryItem(Graphics g, byte category, byte command) {
		g.setFont(FullCanvas.getFont(64, 1, 8));
		g.setColor(0xF85952);
		g.drawString(GameText.commandNames[category][command], 13, 4, 20);
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawString(GameText.categoryNames[category], 60, 4, 20);
	}

	public static final void drawDate(Graphics g) {
		// three months per season
		int season = (Game.month - 1) / 3;
		g.setFont(FullCanvas.getFont(64, 1, 8));
		g.drawString(String.valueOf(Game.year) + " 年 " + String.valueOf(Game.month) + " 月 " + GameText.seasonNames[season], 9, 4, 20);
	}

	public static final void drawCaption(Graphics g, String text) {
		g.setColor(0xFFFFFF);
		g.setFont(FullCanvas.getFont(64, 0, 8));
		// Anchor 17 centres the text horizontally on x 88.
		g.drawString(text, 88, 192, 17);
	}

}
