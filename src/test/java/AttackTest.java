/*
 * Drives the lead through the Started helpers and checks attack mode, scripted moves and the
 * rarely reached MovingRole calls against fixed numbers. Each test begins with Started.reset(),
 * which returns the lead. Tests that change static or shared state, such as pendingKind, follower
 * visibility, speed or the hit box, set it back before they end, because later tests use the same
 * canvas and SceneManager.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Attack mode on FIRE, scripted moves, and the calls that no key reaches. */
public class AttackTest {
    /**
     * Compares by identity; a list whose items is null holds nothing.
     */
    private static boolean inList(RoleList list, Sprite s) {
        for (int i = 0; list.items != null && i < list.items.length; i++)
            if (list.items[i] == s) return true;
        return false;
    }

    @Test
    public void fireTogglesAttackMode() throws Exception {
        Player lead = Started.reset();
        Level level = Game.canvas.level;
        Started.fire();
        assertTrue(lead.attacking && SceneManager.requested);
        // In attack mode the lead moves from roles into layer, so it is drawn over the roles.
        assertTrue(inList(level.layer, lead) && !inList(level.roles, lead));
        assertFalse(SceneManager.actors[1].visible || SceneManager.actors[2].visible);
        // With pendingKind at -1, attack mode puts the lead on spawnB at speed 5 and hides both
        // followers.
        assertEquals(SceneManager.spawnB[0], lead.x);
        assertEquals(5, lead.speed);
        assertEquals(0, TransitionHandler.id);
        // Shown for a few frames, counted down from the frame FIRE was handled in.
        assertEquals(TransitionHandler.FRAMES - 1, TransitionHandler.frames);
        // Even running FRAMES frames from FRAMES - 1 leaves 0, because step only counts down while
        // frames is positive.
        Started.frames(TransitionHandler.FRAMES);
        assertEquals(0, TransitionHandler.frames);
        // Over a wall, FIRE is refused.
        Started.stand(lead, 8, 100);
        Started.fire();
        assertTrue(lead.attacking);
        // (104, 120) is open ground, so here FIRE ends attack mode.
        Started.stand(lead, 104, 120);
        Started.fire();
        assertFalse(lead.attacking);
        assertTrue(inList(level.roles, lead) && !inList(level.layer, lead));
        // Ending attack mode returns the lead to the level-1 checkpoint at speed 3 and plays
        // transition 1.
        assertEquals(SceneManager.checkpoints[0][1], lead.y);
        assertEquals(3, lead.speed);
        assertEquals(1, TransitionHandler.id);
        assertTrue(SceneManager.actors[2].visible);
        // At speed 3 the gap gives stepsPerCell = 16 / 3 = 5, so actor 2 stands on trail entry 10.
        assertEquals(lead.trail[2 * SceneManager.stepsPerCell][1], SceneManager.actors[2].y);
    }

    @Test
    public void aMatchingKindUsesTheOtherSpots() throws Exception {
        Player lead = Started.reset();
        // A pendingKind equal to state makes the first FIRE use spawnA at speed 2 and the second
        // use spawnC at speed 1.
        SceneManager.pendingKind = SceneManager.state;
        Started.fire();
        assertEquals(SceneManager.spawnA[1], lead.y);
        assertEquals(2, lead.speed);
        Started.fire();
        assertEquals(SceneManager.spawnC[0], lead.x);
        assertEquals(1, lead.speed);
        SceneManager.pendingKind = -1;
        SceneManager.actors[1].visible = SceneManager.actors[2].visible = true;
        lead.speed = 3;
    }

    @Test
    public void scriptedMovesBringTheLeadThereWhateverTheKeys() throws Exception {
        Player lead = Started.reset();
        // Through the wall block of row 7, then facing left.
        lead.setTarget(184, 100, 2);
        // While aimed, the controller ignores held keys, so DOWN leaves y at 160.
        Started.key(Canvas.DOWN, true);
        Started.frames(20);
        assertEquals(160, lead.y);
        Started.key(Canvas.DOWN, false);
        Started.frames(40);
        // walk stops once each gap is within speed, so the lead ends at most 3 pixels from the
        // target.
        assertTrue(Math.abs(lead.x - 184) <= 3 && Math.abs(lead.y - 100) <= 3);
        assertEquals(2, lead.direction);
        assertFalse(lead.aimed || lead.forced);
        Started.stand(lead, 104, 160);
        lead.setDirection(3);
        lead.moveToEnd();
        Started.frames(100);
        assertFalse(lead.engaged);
        // lead.x + 8 is the right edge of a 16-wide frame anchored at its bottom centre.
        assertTrue(lead.x + 8 >= Game.canvas.level.mapWidth - 3);
    }

    @Test
    public void callsNoKeyReaches() throws Exception {
        Player lead = Started.reset();
        lead.attributes = new int[23];
        for (int i = 0; i < 23; i++) lead.attributes[i] = i;
        assertArrayEquals(new int[] {38, 42, 43, 25, 49},
            new int[] {lead.getStatSumA(), lead.getStatSumB(), lead.getStatSumC(), lead.getStatSumD(), lead.getStatSumE()});
        // Expected offsets from the anchor for directions 0 down, 1 up, 2 left and 3 right.
        int[][] front = {{0, 0}, {0, -14}, {-7, -7}, {7, -7}};
        int[][] near = {{-7, 0}, {-7, -28}, {-21, -14}, {7, -14}};
        for (int d = 0; d < 4; d++) {
            lead.setDirection(d);
            Rect f = lead.getFrontRect(), n = lead.getNearRect();
            assertEquals(lead.x + front[d][0], f.x);
            assertEquals(lead.y + front[d][1], f.y);
            assertEquals(lead.x + near[d][0], n.x);
            assertEquals(lead.y + near[d][1], n.y);
        }
        lead.setHitOffset(-4, -8, 8, 8);
        assertEquals(lead.y - 8, lead.getCollisionRect().y);
        lead.hitOffset = null;
        assertEquals(lead.y - 14, lead.getCollisionRect().y);
        // With no hit offset nothing is tested in its way.
        int x = lead.x;
        lead.moving = true;
        lead.updateMovement();
        // The lead is still facing right (direction 3 from the loop), so it steps a full speed of
        // 3.
        assertEquals(x + 3, lead.x);
        // Restores the default box for the checks that follow.
        lead.setDefaultHitBox(false);

        // The last frame shows; an extra life goes first, then invincibility.
        lead.restartAnimation(0);
        // Three steps from frame 0 reach the last of the four frames.
        for (int i = 0; i < 3; i++) lead.stepFrame();
        lead.hasExtraLife = true;
        Game.canvas.level.playerInvincible = true;
        lead.finishFrame();
        assertFalse(lead.hasExtraLife);
        assertTrue(Game.canvas.level.playerInvincible);
        lead.finishFrame();
        assertFalse(Game.canvas.level.playerInvincible);

        lead.speed = 5;
        lead.shiftTrail();
        // At speed 5, 16 / 5 = 3 steps per follower gives 2 × 3 + 1 = 7 entries.
        assertEquals(7, lead.trail.length);
        lead.speed = 3;

        // A prop's box stands on its anchor; GameTest sees props drawn.
        IconRole prop = new IconRole(null);
        prop.setPosition(50, 60);
        Rect box = prop.getCollisionRect();
        // A 16×32 prop anchored at (50, 60) has its box at x 50 - 8 = 42 and y 60 - 32 = 28.
        assertArrayEquals(new int[] {42, 28, 16, 32}, new int[] {box.x, box.y, box.w, box.h});
    }

    @Test
    public void framesRunZeroToLastThenWrapToOne() throws Exception {
        Player lead = Started.reset();
        lead.restartAnimation(0);
        StringBuffer order = new StringBuffer().append(Started.field(lead, "currentFrame"));
        for (int i = 0; i < 6; i++) {
            lead.nextFrame();
            order.append(Started.field(lead, "currentFrame"));
        }
        // After the last frame (3), the animation wraps to 1 rather than 0.
        assertEquals("0123123", order.toString());
        MovingRole single = new MovingRole(Level.blank(16, 64, 0), 16, 16);
        single.buildFrameTable(0);
        single.nextFrame();
        // A sheet only one frame wide gives nothing to step to, so the frame stays 0.
        assertEquals((byte) 0, Started.field(single, "currentFrame"));
    }

    @Test
    public void byteListKeepsTheLowBitsAndIsNullWhenEmpty() {
        ByteList list = new ByteList();
        assertNull(list.toByteArray());
        list.addValue(200);
        list.addValue(7);
        // Only the low 8 bits are kept, so 200 reads back as 200 - 256 = -56.
        assertArrayEquals(new byte[] {-56, 7}, list.toByteArray());
    }
}
