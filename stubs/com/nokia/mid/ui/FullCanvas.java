// Stand-in for the phone vendor's full-screen canvas class, which no registry serves: a plain
// MIDP Canvas that takes the whole screen, so the soft keys reach keyPressed as -6 and -7.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's class, this stub has no KEY_SOFTKEY constants.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
