package com;

import unnamed.Resources;

/**
 * The first screen: asks whether to play sound while the game data loads behind it.
 */
final class OptionsScreen extends Dialog {

    OptionsScreen() {
        super("是否开启声音？");
    }

    /** Runs on the switch thread while the loading percent shows; the title needs the data. */
    protected void onShow() {
        this.engine.loadResources();
        // Sets the frame pace from the "tick" value, the same way Board.onShow does.
        Resources.setFrameDelay(Resources.getInt("tick"));
    }
}
