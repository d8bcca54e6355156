import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: the phone calls this MIDlet, which shows the game's canvas. */
public class GameMIDlet extends MIDlet {
    public static GameMIDlet self;
    /** Party members stand in the way of other roles. */
    public boolean collisionBetweenRoles = true;

    public GameMIDlet() {
        self = this;
    }
    protected void startApp() {
        if (Game.canvas == null) new Game().level = new Level();
        Display.getDisplay(this).setCurrent(Game.canvas);
        Game.canvas.start();
    }
    protected void pauseApp() {
        Game.canvas.stop();
    }
    protected void destroyApp(boolean unconditional) {
        Game.canvas.stop();
        endMoves(Game.canvas.level.roles.items);
        endMoves(Game.canvas.level.layer.items);
    }
    private static void endMoves(Sprite[] items) {
        for (int i = 0; items != null && i < items.length; i++)
            if (items[i] instanceof MovingRole) ((MovingRole) items[i]).endMove();
    }
}
