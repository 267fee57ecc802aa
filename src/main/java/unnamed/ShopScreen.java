package unnamed;

/**
 * A shop: the goods of a shop list in a grid to buy with FIRE (7 shows an item), the selected
 * item's label beside it, and the gold left.
 */
final class ShopScreen extends BaseScreen {
    private final ShopItemPanel list;

    ShopScreen(int shopId) {
        panel = new Widget();
        list = new ShopItemPanel(this, 0, 0, (byte) 1, shopId);
        // Centred across the screen, below the title and the gold line.
        list.setPosition(Resources.centerX - list.width / 2, 20 + 3 * Util.lineHeight);
        list.attachTo(panel);
    }

    protected void processInput() {
        // The base handling runs before the list gets the input.
        super.processInput();
        list.processInput();
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g);
        g.drawString("商店", Resources.centerX, 6, 17, 0xFFFF00, true, 0);
        g.drawString("金钱: " + Resources.gold, 10, 10 + Util.lineHeight, 20, 0xFFFFFF);
        list.paint(g);
        panel.drawContent(g);
    }
}
