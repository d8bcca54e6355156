import javax.microedition.lcdui.Graphics;

/** A short screen effect: 0 as attack mode begins, 1 as it ends. */
public final class TransitionHandler {
    static final int FRAMES = 8;
    static int id;
    /** Frames left to show; counted down by the game loop. */
    static int frames;

    public static void start(int which) {
        id = which;
        frames = FRAMES;
    }
    /** A band across the screen that narrows as the frames run out: red for 0, white for 1. */
    static void paint(Graphics g, int w, int h) {
        if (frames > 0) {
            int bh = h * frames / FRAMES;
            g.setColor(id == 0 ? 0xC00000 : 0xFFFFFF);
            g.fillRect(0, (h - bh) / 2, w, bh);
        }
    }
}
