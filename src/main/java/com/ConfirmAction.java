/*
 * A Button that, when clicked, pops its owning Dialog and pushes a new MenuScreen onto the owner's
 * engine. If Dialog.confirmed reports true, it also turns sound on and starts the menu music.
 */
package com;

import unnamed.Button;
import unnamed.Util;

final class ConfirmAction extends Button {
    private final Dialog owner;

    ConfirmAction(Dialog owner, String text, String icon) {
        super(text, icon);
        this.owner = owner;
    }

    public final void onClick() {
        this.owner.engine.popScene(this.owner);
        this.owner.engine.pushScene(new MenuScreen());
        if (Dialog.confirmed(this.owner)) {
            GameCanvas.soundOn = true;
            GameCanvas.playMusic(Util.label((byte) 0, "menu", (byte) 3));
        }
    }
}
