// Stand-in for the Nokia UI API class com.nokia.mid.ui.FullCanvas, which no registry serves:
// a MIDP Canvas drawn in full-screen mode, plus the getFont helper that the screens call.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}

	public static Font getFont(int face, int style, int size) {
		return Font.getFont(face, style, size);
	}
}
