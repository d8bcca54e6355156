import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The random trigger, enemies wandering along their movers' goals, and enemies in the lead's way. */
public class EnemyTest {
    private static int enemies() {
        Sprite[] roles = Game.canvas.level.roles.items;
        int n = 0;
        for (int i = 0; i < roles.length; i++)
            if (roles[i] instanceof Enemy) n++;
        return n;
    }

    @Test
    public void walkingTheFieldTriggersNewEnemies() throws Exception {
        Player lead = Started.reset();
        lead.respawnTimer = 1;
        Started.key(Canvas.RIGHT, true);
        Started.frames(2);
        assertEquals(1, enemies());
        Enemy e = Started.newest();
        assertFalse(CollisionChecker.collides(e.getCollisionRect()));
        assertEquals(0, e.status);
        // The next countdown is rolled on the following step.
        Started.frames(1);
        assertTrue(lead.respawnTimer >= 100 && lead.respawnTimer <= 150);
        Game.canvas.level.onTrigger(new byte[] {1, 2});
        assertEquals(3, enemies());
    }

    @Test
    public void anEnemyWalksTowardItsGoalUntilItsPathEnds() throws Exception {
        Started.reset();
        Game.canvas.level.onTrigger(null);
        Enemy e = Started.newest();
        // On screen, on open ground in row 14.
        e.setPosition(56, 240);
        Started.frames(1);
        PathMover mover = (PathMover) Started.field(e, "mover");
        // Leftward, so the strip ahead only touches the enemy's own box.
        mover.goal = new Point(20, 240);
        Started.frames(2);
        assertEquals(50, e.x);
        assertEquals(2, e.direction);
        // Ending the game ends every role's path.
        GameMIDlet.self.destroyApp(true);
        assertNull(Started.field(e, "mover"));
        assertFalse(e.tracking);

        // A mover changes its goal every goalInterval ms and, after moveDuration ms, ends by itself.
        e.goalInterval = 20L;
        e.moveDuration = 600L;
        Started.frames(1);
        mover = (PathMover) Started.field(e, "mover");
        Point first = mover.goal;
        Thread.sleep(150);
        assertNotSame(first, mover.goal);
        assertTrue(e.tracking);
        Thread.sleep(700);
        assertFalse(e.tracking);
        Point last = mover.goal;
        Thread.sleep(100);
        assertSame(last, mover.goal);
    }

    @Test
    public void anEnemyStopsTheLeadOnlyWithStatusZero() throws Exception {
        Player lead = Started.reset();
        Game.canvas.level.onTrigger(null);
        Enemy e = Started.newest();
        e.setPosition(lead.x, lead.y + 15);
        Started.key(Canvas.DOWN, true);
        Started.frames(1);
        assertEquals(SceneManager.checkpoints[0][1], lead.y);
        e.status = 1;
        Started.frames(1);
        assertEquals(SceneManager.checkpoints[0][1] + 3, lead.y);
    }
}
