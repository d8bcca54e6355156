import javax.microedition.lcdui.Canvas;

/** The lead's keys: recorded as the canvas gets them, acted on in the game loop. */
public class InputController {
    /** Game actions for the directions 0 down, 1 up, 2 left, 3 right. */
    private static final int[] ACTIONS = {Canvas.DOWN, Canvas.UP, Canvas.LEFT, Canvas.RIGHT};
    private final Player lead;
    private int held;        // one bit a held game action
    private int last = -1;   // the direction pressed last
    private boolean fire;

    public InputController(Player lead) {
        this.lead = lead;
    }
    public synchronized void setKey(int action, boolean down) {
        if (action == Canvas.FIRE) {
            fire |= down;
        } else {
            if (down) held |= 1 << action; else held &= ~(1 << action);
            for (int d = 0; down && d < ACTIONS.length; d++)
                if (ACTIONS[d] == action) last = d;
        }
    }
    /** One frame: FIRE toggles attack mode, a held direction walks the lead. */
    public void update() {
        boolean f;
        int dir = -1;
        synchronized (this) {
            f = fire;
            fire = false;
            for (int d = 0; d < ACTIONS.length; d++)
                if ((held & 1 << ACTIONS[d]) != 0 && (dir < 0 || d == last)) dir = d;
        }
        if (f) {
            if (lead.attacking) {
                lead.stopAttack();
            } else {
                SceneManager.requested = true;
                lead.startAttack();
            }
        }
        if (!lead.active || lead.aimed || lead.engaged) return;
        if (dir >= 0) lead.setDirection(dir);
        lead.moving = dir >= 0;
        lead.updateMovement();
    }
}
