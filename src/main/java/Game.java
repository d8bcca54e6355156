/*
 * Game is a Canvas that runs its own loop thread and draws the level. start makes the thread once,
 * and each pass of run calls step, which feeds the lead's recorded keys, updates the level, counts
 * the frame and repaints. Key events only record into the lead's controller and never move
 * anything themselves. paint draws in map coordinates, shifted by the level's scroll, and draws
 * the transition band in screen coordinates.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The canvas and its loop: about 15 frames a second. */
public class Game extends Canvas implements Runnable {
    public static Game canvas;
    public Level level;
    public int frameCounter;
    private volatile Thread loop;

    public Game() {
        canvas = this;
    }
    public void start() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }
    public void stop() {
        loop = null;
    }
    public void run() {
        // stop sets loop to null, so the thread ends after its current frame, and a later start
        // makes a fresh thread.
        while (loop == Thread.currentThread()) {
            long t = System.currentTimeMillis();
            step();
            try {
                // Sleeps whatever is left of 66 ms, but never less than 10 ms: a 20 ms step sleeps
                // 46 ms, and an 80 ms step sleeps 10 ms.
                Thread.sleep(Math.max(10L, 66L - (System.currentTimeMillis() - t)));
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
    /** One frame: the lead's keys, the level, the count, the transition, then a repaint. */
    void step() {
        SceneManager.actors[0].controller.update();
        level.update();
        frameCounter++;
        if (TransitionHandler.frames > 0) TransitionHandler.frames--;
        repaint();
    }
    protected void paint(Graphics g) {
        Level l = level;
        g.setColor(0x307030);
        g.fillRect(0, 0, getWidth(), getHeight());
        // A map point at (scrollX, scrollY) lands at screen (0, 0); the translation is undone
        // before the band is drawn, so the band ignores the scroll.
        g.translate(-l.scrollX, -l.scrollY);
        g.setColor(0x705030);
        for (int row = 0; row < l.mapHeight / Level.TILE; row++)
            for (int col = 0; col < l.mapWidth / Level.TILE; col++)
                if (l.solid(col, row)) g.fillRect(col * Level.TILE, row * Level.TILE, Level.TILE, Level.TILE);
        draw(g, l.roles.items);
        // The layer is drawn after the roles, so it appears on top of them.
        draw(g, l.layer.items);
        g.translate(l.scrollX, l.scrollY);
        TransitionHandler.paint(g, getWidth(), getHeight());
    }
    private static void draw(Graphics g, Sprite[] items) {
        for (int i = 0; items != null && i < items.length; i++) items[i].drawSprite(g);
    }
    protected void keyPressed(int keyCode) {
        SceneManager.actors[0].controller.setKey(getGameAction(keyCode), true);
    }
    protected void keyReleased(int keyCode) {
        SceneManager.actors[0].controller.setKey(getGameAction(keyCode), false);
    }
}
