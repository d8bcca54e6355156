/*
 * Boots the game once in the emulator with an in-memory record store, checks that its loop
 * advances frames, then stops that loop so tests drive every frame themselves through step().
 * Later helpers clear enemies and held keys, place the lead on the first checkpoint, press keys by
 * game action and read private MovingRole fields by reflection.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** The real game, started once in the emulator without a window; the tests step its frames. */
final class Started {
    static Game game() throws Exception {
        if (GameMIDlet.self == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
            // Records the frame count, waits, and fails if it has not risen, proving the loop ran
            // before it is stopped.
            int frames = Game.canvas.frameCounter;
            Thread.sleep(300);
            if (Game.canvas.frameCounter <= frames) throw new IllegalStateException("the game loop does not run");
            Game.canvas.stop();
            Thread.sleep(200);
        }
        return Game.canvas;
    }
    /** The started game with no enemy, no key held and the lead facing down on the level-1 checkpoint. */
    static Player reset() throws Exception {
        Level level = game().level;
        // Walks from the end so removing a role only touches indices already visited.
        for (int i = level.roles.items.length - 1; i >= 0; i--) {
            if (level.roles.items[i] instanceof Enemy) {
                ((Enemy) level.roles.items[i]).endMove();
                level.roles.remove(level.roles.items[i]);
            }
        }
        key(Canvas.LEFT, false);
        key(Canvas.RIGHT, false);
        key(Canvas.UP, false);
        key(Canvas.DOWN, false);
        Player lead = (Player) SceneManager.actors[0];
        lead.respawnTimer = -1;
        lead.setDirection(0);
        stand(lead, SceneManager.checkpoints[0][0], SceneManager.checkpoints[0][1]);
        frames(1);
        return lead;
    }
    /** The role added last: the newest enemy. */
    static Enemy newest() {
        Sprite[] roles = Game.canvas.level.roles.items;
        // Casts without checking, so a non-Enemy last role throws ClassCastException.
        return (Enemy) roles[roles.length - 1];
    }
    static void stand(Player lead, int x, int y) {
        lead.setNode(NodeFactory.create(x, y));
    }
    static void frames(int n) {
        for (int i = 0; i < n; i++) Game.canvas.step();
    }
    static void key(int action, boolean down) {
        // Game actions map to device key codes, which keyPressed and keyReleased expect.
        int code = Game.canvas.getKeyCode(action);
        if (down) Game.canvas.keyPressed(code); else Game.canvas.keyReleased(code);
    }
    static void fire() {
        // The key stays held after this frame until a test releases it.
        key(Canvas.FIRE, true);
        frames(1);
    }
    static Object field(Object o, String name) throws Exception {
        // Looks the name up on MovingRole itself, so a field declared in a subclass throws
        // NoSuchFieldException.
        Field f = MovingRole.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
