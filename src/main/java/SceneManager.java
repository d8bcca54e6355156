/** The party and the scene's shared state. */
public final class SceneManager {
    /** actors[0] is the lead, then the followers that walk its trail. */
    public static MovingRole[] actors;
    public static int stepsPerCell;
    /** Positive while the random trigger is on. */
    public static int trailTimer = 1;
    public static int state;
    public static boolean pending, requested;
    public static int pendingKind = -1;
    /** Free spots on the map, {x, y}. */
    public static int[] spawnA = {40, 48}, spawnB = {200, 288}, spawnC = {344, 48};
    /** One {x, y} a level, level 1 first. */
    public static int[][] checkpoints = {{104, 160}};

    /** Gap between followers, in pixels. */
    static final int GAP = 16;

    public static void prepareTrail(int speed) {
        stepsPerCell = Math.max(1, GAP / speed);
    }
    /** Stand each follower on the lead's trail, stepsPerCell entries apart. */
    public static void refreshTrail() {
        short[][] trail = actors[0].trail;
        for (int i = 1; i < actors.length; i++) {
            MovingRole f = actors[i];
            short[] t = trail[i * stepsPerCell];
            boolean moved = f.x != t[0] || f.y != t[1];
            f.setPosition(t[0], t[1]);
            f.setDirection(t[2]);
            if (moved && Game.canvas.frameCounter % f.tickInterval == 0) f.nextFrame();
        }
    }
    public static boolean isPlayer(Sprite s) {
        for (int i = 0; i < actors.length; i++)
            if (actors[i] == s) return true;
        return false;
    }
}
