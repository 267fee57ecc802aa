package unnamed;

/**
 * The party tab's skill box: the chosen member's skills a line each, the name and then what it
 * does, or for a skill not learnt yet the level it comes at.
 */
public final class SkillListPanel extends ListBase {

    private final PartyScreen party;
    private Trick[] skills;

    public SkillListPanel(PartyScreen party) {
        this.party = party;
    }

    /** Reloads the skills of the member the party tab shows. */
    static void bindSkills(SkillListPanel panel) {
        panel.skills = PartyScreen.getSkills(panel.party);
        // The cursor goes back to 0 because the new member's list may be shorter than the last
        // one.
        panel.count = panel.skills.length;
        panel.cursor = 0;
    }

    /** Lines instead of cells, scrolled so the chosen one shows. */
    protected void paint(Graphics2 g) {
        int lines = height / Util.lineHeight;
        int first = cursor < lines ? 0 : cursor - lines + 1;
        g.setClip(x, y, width, height);
        for (int i = first; i < count && i < first + lines; i++) {
            paintItem(g, i, x, y + (i - first) * Util.lineHeight);
        }
    }

    protected void paintItem(Graphics2 g, int index, int x, int y) {
        Trick skill = skills[index];
        if (index == cursor) {
            g.drawRegion(Draw.highlight, Resources.screenWidth, x, y, width, Util.lineHeight);
        }
        // requiredLevel 0 marks a learnt skill, drawn white; the others are grey and show their
        // level.
        int color = skill.requiredLevel == 0 ? 0xFFFFFF : 0x808080;
        g.drawString(skill.name, x + 4, y, 0, color);
        g.drawString(skill.requiredLevel == 0 ? skill.info : "Lv" + skill.requiredLevel, x + 56, y, 0, color);
    }
}
