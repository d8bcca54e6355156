import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The start, walking the lead and the followers, and the blocking rules they rest on. */
public class GameTest {
    private static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void opensOnTheMapWithThePartyPropsAndAnEnemy() throws Exception {
        Game game = Started.game();
        assertSame(game, Display.getDisplay(GameMIDlet.self).getCurrent());
        Started.reset();
        game.level.onTrigger(null);
        int[] count = new int[6];
        Sprite[] roles = game.level.roles.items;
        Image img = Image.createImage(game.getWidth(), game.getHeight());
        for (int i = 0; i < roles.length; i++) {
            count[roles[i].roleType]++;
            // Each role, brought to the middle of the view, is drawn over the ground.
            game.level.scrollX = roles[i].x - 88;
            game.level.scrollY = roles[i].y - 88;
            game.paint(img.getGraphics());
            assertNotEquals(0x307030, pixel(img, 88, 80));
        }
        assertArrayEquals(new int[] {0, 3, 1, 1, 0, 1}, count);
        // A wall tile of the map.
        game.level.scrollX = 0;
        game.level.scrollY = 0;
        game.paint(img.getGraphics());
        assertEquals(0x705030, pixel(img, 8, 8));
    }

    @Test
    public void arrowKeysWalkTheLeadAndTheViewFollows() throws Exception {
        Player lead = Started.reset();
        int x = lead.x, scroll = Game.canvas.level.scrollX;
        Started.key(Canvas.RIGHT, true);
        Started.frames(6);
        assertEquals(x + 18, lead.x);
        assertEquals(3, lead.direction);
        assertTrue(Game.canvas.level.scrollX > scroll);
        assertNotEquals(0, ((Byte) Started.field(lead, "currentFrame")).intValue());
        Started.key(Canvas.RIGHT, false);
        Started.frames(2);
        assertEquals(x + 18, lead.x);
    }

    @Test
    public void followersWalkTheTrailAndKeepTheirDistance() throws Exception {
        Player lead = Started.reset();
        assertEquals(11, lead.trail.length);
        Started.key(Canvas.RIGHT, true);
        Started.frames(20);
        for (int i = 1; i < 3; i++) {
            // The trail's head is where the lead's last step began.
            assertEquals(lead.x - 3 - 15 * i, SceneManager.actors[i].x);
            assertEquals(lead.y, SceneManager.actors[i].y);
            assertNotEquals(0, ((Byte) Started.field(SceneManager.actors[i], "currentFrame")).intValue());
        }
        // A faster lead keeps the followers as far behind with fewer steps of its trail.
        lead.speed = 5;
        lead.buildTrail();
        assertEquals(7, lead.trail.length);
        assertEquals(3, SceneManager.stepsPerCell);
        lead.speed = 3;
    }

    /** The lead, set facing up at (x, y), after n frames with UP held. */
    private static Player walkUp(int x, int y, int n) throws Exception {
        Player lead = Started.reset();
        lead.setDirection(1);
        Started.stand(lead, x, y);
        Started.key(Canvas.UP, true);
        Started.frames(n);
        return lead;
    }
    /** Whether the lead, just below the role's box, cannot step up. */
    private static boolean stopsTheLead(Sprite role) throws Exception {
        Rect box = role.getCollisionRect();
        return walkUp(box.x + box.w / 2, box.y + box.h + 15, 2).y == box.y + box.h + 15;
    }

    @Test
    public void wallsAndPropsStopTheLeadButFollowersDoNot() throws Exception {
        Level level = Started.game().level;
        for (int i = 0; i < level.roles.items.length; i++)
            if (level.roles.items[i] instanceof IconRole) assertTrue(stopsTheLead(level.roles.items[i]));
        assertFalse(stopsTheLead(SceneManager.actors[2]));
        // Below the wall block of row 7, which starts at x 160: it stops the lead at its edge.
        assertEquals(143, walkUp(192, 146, 4).y);
        // With one pixel of the box under the block, the lead slides past it.
        Player lead = walkUp(154, 143, 1);
        assertEquals(151, lead.x);
        Started.frames(1);
        assertEquals(140, lead.y);
    }

    @Test
    public void aPartyMemberStopsAnEnemy() throws Exception {
        Started.reset();
        Level level = Game.canvas.level;
        level.onTrigger(null);
        Enemy enemy = Started.newest();
        MovingRole follower = SceneManager.actors[1];
        enemy.setPosition(follower.x, follower.y + 15);
        enemy.setDirection(1);
        enemy.moving = true;
        enemy.updateMovement();
        assertEquals(follower.y + 15, enemy.y);
    }

    @Test
    public void aRoleWithNoSheetWalksInItsArea() throws Exception {
        Level level = Started.game().level;
        MovingRole role = new MovingRole(16, 16);
        role.areaWidth = (short) level.mapWidth;
        role.areaHeight = (short) level.mapHeight;
        role.setPosition(56, 240);
        role.direction = 3;
        role.moving = true;
        // Three frames, so one of them steps the animation.
        for (int i = 0; i < 3; i++, Game.canvas.frameCounter++) role.updateMovement();
        assertEquals(65, role.x);
        // Half its 16-px width from the edge, it stops.
        role.setPosition(role.areaWidth - 8, 240);
        role.updateMovement();
        assertEquals(role.areaWidth - 8, role.x);
    }

    @Test
    public void theLeadCannotLeaveTheMap() throws Exception {
        Player lead = Started.reset();
        // Row 9 runs through a gap in the wall to the map's right edge.
        Started.key(Canvas.RIGHT, true);
        Started.frames(120);
        int x = lead.x;
        Started.frames(2);
        assertEquals(x, lead.x);
        assertTrue(lead.getCollisionRect().x + 14 <= Game.canvas.level.mapWidth);
        assertEquals(Game.canvas.level.mapWidth - 176, Game.canvas.level.scrollX);
    }
}
