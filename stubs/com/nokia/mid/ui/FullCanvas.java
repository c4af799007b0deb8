/*
 * Stand-in for Nokia's phone API (com.nokia.mid.ui), which no registry serves.
 * A Canvas that takes the whole screen, so the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
