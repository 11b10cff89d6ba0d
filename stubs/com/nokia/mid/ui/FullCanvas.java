/*
 * Stand-in for Nokia's UI API, which no registry serves: a plain MIDP 2.0 Canvas that puts itself
 * in full-screen mode, the one thing GameMain takes from it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
