/*
 * A full-screen yes/no prompt. Each frame, update polls the two soft keys and presses the matching
 * button, and a confirm is recorded in a flag that confirmed(Dialog) exposes. render paints the
 * question centred on black, then the two buttons and their captions in the bottom corners.
 */
package com;

import javax.microedition.lcdui.Graphics;

import unnamed.Button;
import unnamed.Graphics2;
import unnamed.Resources;
import unnamed.Util;

/**
 * A yes/no prompt: the left soft key confirms and presses the first button, the right soft key
 * presses the second.
 */
class Dialog extends Screen {
    private final String question;
    private final Button[] buttons;
    private boolean confirmed;

    Dialog(String question) {
        this.question = question;
        this.buttons = new Button[] {
                new ConfirmAction(this, Util.label((byte) 1, "ok", (byte) 1), Util.label((byte) 1, "ok", (byte) 0)),
                new ConfirmAction(this, Util.label((byte) 1, "cancel", (byte) 1), Util.label((byte) 1, "cancel", (byte) 0))
        };
        // Both buttons sit 5 pixels in from the bottom corners, the same points where render
        // anchors the two captions.
        this.buttons[0].setPosition(5, Resources.screenHeight - 5);
        this.buttons[1].setPosition(Resources.screenWidth - 5, Resources.screenHeight - 5);
    }

    protected void update() {
        if (GameCanvas.wasPressed(4096)) {
            this.confirmed = true;
            // The flag is set before onClick, so the button's action can already read it through
            // confirmed(Dialog). The cancel path leaves the flag untouched.
            this.buttons[0].onClick();
        } else if (GameCanvas.wasPressed(8192)) {
            this.buttons[1].onClick();
        }
    }

    protected void render(Graphics2 g) {
        g.setColor(0);
        g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        g.drawString(this.question, Resources.centerX, Resources.centerY, Graphics.HCENTER | Graphics.VCENTER, 16777215);
        this.buttons[0].draw(g);
        this.buttons[1].draw(g);
        g.drawString("确定", 5, Resources.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT, 16777215);
        g.drawString("取消", Resources.screenWidth - 5, Resources.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT, 16777215);
    }

    static boolean confirmed(Dialog dialog) {
        return dialog.confirmed;
    }
}
