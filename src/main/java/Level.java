import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The map of 16-px tiles ('#' a wall, with gaps to the map's edge) and the roles on it. */
public class Level {
    static final int TILE = 16;
    private static final String[] MAP = {
        "##########..############",
        "#......................#",
        "#......................#",
        "#...##..........##.....#",
        "#...##..........##.....#",
        "#......................#",
        "#......................#",
        "#.........####.........#",
        "#......................#",
        "........................",
        "........................",
        "#......................#",
        "#....###...............#",
        "#......................#",
        "#..............##......#",
        "#..............##......#",
        "#......................#",
        "#......................#",
        "#......................#",
        "##########..############",
    };
    public int mapWidth = MAP[0].length() * TILE, mapHeight = MAP.length * TILE;
    public int scrollX, scrollY;
    public boolean finished, scrolling = true, paused, playerInvincible;
    /** 2: on the field, where the random trigger fires. */
    public int state = 2;
    public RoleList roles = new RoleList(), layer = new RoleList();
    private final Random random = new Random();

    /** The party of three on the level-1 checkpoint, a prop of roleType 2 and one of 3, one enemy. */
    public Level() {
        Player lead = new Player(blank(64, 64, 0x2040C0), 16, 16);
        SceneManager.actors = new MovingRole[] {
            lead, new MovingRole(blank(64, 64, 0x4080E0), 16, 16), new MovingRole(blank(64, 64, 0x60C0FF), 16, 16)};
        for (int i = 0; i < SceneManager.actors.length; i++) {
            SceneManager.actors[i].roleType = 1;
            prepare(SceneManager.actors[i]);
        }
        lead.setNode(NodeFactory.create(SceneManager.checkpoints[0][0], SceneManager.checkpoints[0][1]));
        addProp(2, 152, 96, 0xA06020);
        addProp(3, 312, 224, 0x808080);
        onTrigger(null);
    }
    /** Blank placeholder art: one plain colour. */
    static Image blank(int w, int h, int color) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        return img;
    }
    /** Frames stepped from the table, the default hit box, the map as its area; then into roles. */
    private void prepare(MovingRole m) {
        m.buildFrameTable(0);
        m.setDefaultHitBox(false);
        m.areaWidth = (short) mapWidth;
        m.areaHeight = (short) mapHeight;
        roles.add(m);
    }
    private void addProp(int type, int x, int y, int color) {
        IconRole p = new IconRole(blank(16, 32, color));
        p.roleType = (byte) type;
        p.setPosition(x, y);
        roles.add(p);
    }
    boolean solid(int col, int row) {
        return MAP[row].charAt(col) == '#';
    }
    /** The random trigger: one new enemy a kind (one when kinds is null), each on a free spot. */
    public void onTrigger(byte[] kinds) {
        for (int k = 0; k < (kinds == null ? 1 : kinds.length); k++) {
            Enemy e = new Enemy(blank(64, 64, 0xC03030), 16, 16);
            prepare(e);
            int col, row;
            do {
                // The box stands inside one tile, so a free tile makes a free spot.
                col = random.nextInt(mapWidth / TILE);
                row = random.nextInt(mapHeight / TILE);
                e.setPosition(col * TILE + TILE / 2, row * TILE + TILE);
            } while (solid(col, row) || overlapsRole(e));
        }
    }
    private boolean overlapsRole(Sprite s) {
        Rect box = s.getCollisionRect();
        for (int i = 0; i < roles.items.length; i++)
            if (roles.items[i] != s && CollisionUtil.overlaps(roles.items[i].getCollisionRect(), box)) return true;
        return false;
    }
    /** One frame: scripted moves and paths, then the scroll follows the lead. */
    public void update() {
        step(roles.items);
        step(layer.items);
        MovingRole lead = SceneManager.actors[0];
        if (scrolling) {
            scrollX = Math.max(0, Math.min(lead.x - Game.canvas.getWidth() / 2, mapWidth - Game.canvas.getWidth()));
            scrollY = Math.max(0, Math.min(lead.y - Game.canvas.getHeight() / 2, mapHeight - Game.canvas.getHeight()));
        }
    }
    private void step(Sprite[] items) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (!(items[i] instanceof MovingRole)) continue;
            MovingRole m = (MovingRole) items[i];
            if (m.aimed) {
                if (walk(m, m.targetX, m.targetY)) {
                    m.setDirection(m.targetDir);
                    m.aimed = false;
                    m.forced = false;
                }
            } else if (m.engaged) {
                if (walk(m, m.moveX, m.moveY)) m.engaged = false;
            } else if (m.hasPath) {
                m.beginMove();
                m.followPath();
            }
        }
    }
    /** One step toward (tx, ty), horizontal gap first; true once there or when it can go no further. */
    private static boolean walk(MovingRole m, int tx, int ty) {
        int x = m.x, y = m.y;
        if (tx - x < -m.speed) m.setDirection(2);
        else if (tx - x > m.speed) m.setDirection(3);
        else if (ty - y < -m.speed) m.setDirection(1);
        else if (ty - y > m.speed) m.setDirection(0);
        else {
            m.moving = false;
            return true;
        }
        m.moving = true;
        m.updateMovement();
        return m.x == x && m.y == y;
    }
}
