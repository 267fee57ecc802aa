/*
 * Keeps the quest state's reserve list and a cursor into it. Input moves the cursor or hands the
 * chosen member to the party screen. Paint draws one line per member, with the chosen line
 * highlighted and each name centred on the screen.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;

import javax.microedition.lcdui.Graphics;

/**
 * Box listing the reserve members by name; FIRE puts the chosen one into the party slot the party
 * tab points at, B closes it.
 */
public final class ReserveSelector extends BaseScreen {

    private final PartyScreen party;
    private final ItemList reserve = GameManager.questState.getReserve();
    private int selected;

    public ReserveSelector(PartyScreen party) {
        this.party = party;
        // One line per reserve member plus 8 pixels of margin: with 3 members and a 16-pixel line,
        // h is 56, so the 100-wide box spans centerY - 28 to centerY + 28 about centerX.
        int h = reserve.size() * Util.lineHeight + 8;
        setBounds(Resources.centerX - 50, Resources.centerY - h / 2, 100, h);
    }

    protected void processInput() {
        super.processInput();
        if (GameCanvas.wasPressed(256)) {
            selected = Util.cycle(selected, reserve.size(), 0);
        } else if (GameCanvas.wasPressed(512)) {
            selected = Util.cycle(selected, reserve.size(), 1);
        } else if (GameCanvas.wasPressed(20480)) {
            // The member is read before close(), and the party screen gets both the member and the
            // mode found for its unit's typeId.
            Player member = (Player) reserve.get(selected);
            close();
            party.replaceMember(member, GameManager.modeConfig.findMode(member.getUnit().typeId));
        }
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g, x, y, width, height);
        for (int i = 0; i < reserve.size(); i++) {
            int lineY = y + 4 + i * Util.lineHeight;
            if (i == selected) {
                g.drawRegion(Draw.highlight, Resources.screenWidth, x, lineY, width, Util.lineHeight);
            }
            g.drawString(((Player) reserve.get(i)).name, Resources.centerX, lineY, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, true, 0);
        }
    }
}
