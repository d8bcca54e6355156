/*
 * Animates a role from a sheet of equal cells and moves it one step per tick in one of four
 * directions (0 down, 1 up, 2 left, 3 right), testing tiles and other roles and sliding sideways
 * around corners. The facing direction is shared state: it picks the frame row, the front and near
 * rects, the move strip and the trail layout. A PathMover can supply a goal that followPath turns
 * into a direction each tick before calling updateMovement. When the role is
 * SceneManager.actors[0], each step is pushed onto a trail of past positions and drives a random
 * countdown that fires the level trigger. startAttack and stopAttack move that lead actor between
 * the level's roles and layer lists and start a transition.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MovingRole extends Sprite {

    // ---- Misc data fields ----
    public String   label;
    public int   spriteId;
    public int    counter;
    public boolean mirror;
    public int[] attributes;
    public byte[]   frameData;
    public byte[]   tileData;
    public byte[]   pixelData;
    public byte[]   paletteData;
    public String   text;
    public Image image;

    // ---- Appearance ----
    public Image   spriteSheet;
    /**
     * Index into the current direction's row of frameTable, not a sheet cell; updateFrameCell maps
     * it to frameCol and frameRow.
     */
    private byte currentFrame;
    public short  cellHeight, cellWidth;
    /**
     * Cells across and down the sheet, from integer division of the image size by the cell size;
     * rows also bounds which directions get their own frame row.
     */
    private byte columns, rows;
    private byte frameCol, frameRow;
    /**
     * frameTable[dir][i] is the sheet cell shown for animation frame i while facing dir.
     * frameCount reads it, so it must be set before nextFrame or stepFrame runs.
     */
    private byte[][] frameTable;
    // ---- Movement ----
    public byte speed;
    private short tick;
    private short phase;
    public byte direction;
    public byte mode;
    public boolean                 moving;
    public boolean loop;
    /**
     * Result of the last collision test made by updateMovement.
     */
    private boolean blocked;
    public byte variant;
    // ---- Path following ----
    private PathMover mover;
    protected boolean                 hasPath;
    protected boolean                 tracking;
    protected long goalInterval, moveDuration; // copied onto the PathMover when not -1
    protected short                 areaWidth, areaHeight;
    // ---- Trail ----
    public short[][] trail;  // [step][x,y, dir] path history
    // ---- Extra fields ----
    public String   caption;
    public short health;
    public byte[]      keyData;
    public byte keyCode;
    public byte chargeCount;
    public byte priority;
    // ---- Input subsystem ----
    public InputController controller;
    // ---- State flags ----
    public boolean engaged;
    public boolean attacking;
    public boolean stuck;
    public boolean forced;
    public boolean frozen;
    public boolean invincible;
    public byte tickInterval;  // animation advances every tickInterval frames
    public short cooldown;
    public short bonus;
    public boolean aimed;
    public boolean hasExtraLife;
    /** Countdown to the next random trigger; -1 when not started. */
    public int    respawnTimer = -1;
    /**
     * Strip the role would enter on this tick, rebuilt by updateMovement; null when the area edge
     * check stopped the move.
     */
    public Rect nextRect;
    public Rect hitOffset;  // collision hit-rect offset + size

    /* ================================================================
     * Constructors
     * ================================================================ */

    /**
     * Primary constructor: image strip sprite.
     */
    public MovingRole(Image spriteImage, int fw, int fh) {
        spriteSheet = spriteImage;
        cellWidth   = (short) fw;
        cellHeight  = (short) fh;
        // An image narrower than fw gives columns 0, and the modulo on the next line then throws
        // ArithmeticException.
        columns     = (byte) (spriteImage.getWidth()  / fw);
        rows        = (byte) (spriteImage.getHeight() / fh);
        frameCol    = (byte) (0 % columns);
        frameRow    = (byte) (0 / columns);
        currentFrame     = 0;
        // frameWidth and frameHeight come from Sprite and are used for drawing and for the area
        // edge checks.
        frameWidth    = cellWidth;
        frameHeight   = cellHeight;
        resetState();
    }

    /**
     * Secondary constructor: no image.
     */
    public MovingRole(int fw, int fh) {
        // With no sheet there are no rows, so the role keeps a single blank frame.
        cellWidth  = (short) fw;
        cellHeight = (short) fh;
        // rows stays 0 here, so frameCount always falls back to this one-entry row and
        // updateFrameCell leaves the cell at column 0, row 0.
        frameTable = new byte[][] { { 0 } };
        frameWidth    = cellWidth;
        frameHeight   = cellHeight;
        resetState();
    }

    /* ================================================================
     * INITIALISATION
     * ================================================================ */

    protected final void resetState() {
        // Defaults for a new role; -1 in goalInterval and moveDuration marks them unset, so
        // beginMove leaves the mover's own values.
        speed        = 3;
        // Starts facing down; with speed 3 and tickInterval 3 the role moves 3 pixels per tick and
        // changes frame on every third counted frame.
        direction        = 0;
        tick      = 0;
        phase      = 0;
        moveDuration  = -1L;
        goalInterval  = -1L;
        tickInterval       = 3;
        tracking    = false;
    }

    public final void setHitOffset(int ox, int oy, int w, int h) {
        // Offsets are relative to the role's bottom-centre anchor; getCollisionRect and
        // getFrontRect add them to x and y.
        hitOffset = new Rect();
        hitOffset.x = (short) ox;
        hitOffset.y = (short) oy;
        hitOffset.w = (short) w;
        hitOffset.h = (short) h;
    }

    /* ================================================================
     * ANIMATION
     * ================================================================ */

    /** Restart animation at frame 0. */
    public void restartAnimation(int startPhase) {
        currentFrame = 0;
        // Recomputes the sheet cell so the next draw shows frame 0.
        updateFrameCell();
    }

    private int frameCount() {
        // Directions past the last sheet row use row 0's length; with 4 rows direction 3 uses its
        // own row, with 2 rows it uses row 0.
        return (direction <= rows - 1)
            ? frameTable[direction].length
            : frameTable[0].length;
    }

    /** Advance animation frame, looping. */
    public void nextFrame() {
        byte prev = currentFrame;
        currentFrame++;
        if (currentFrame >= frameCount()) {
            // On wrap frame 0 is skipped when a row has two or more frames: with 4 frames the
            // sequence runs 0,1,2,3,1,2,3; a one-frame row stays at 0.
            currentFrame = (currentFrame >= 2) ? (byte) 1 : (byte) 0;
        }
        // The cell is only recomputed when the index actually changed.
        if (prev != currentFrame) updateFrameCell();
    }

    /** Advance animation frame, stopping at last frame. */
    public void stepFrame() {
        byte prev = currentFrame;
        // Unlike nextFrame this stops at the last frame instead of wrapping.
        if (currentFrame < frameCount() - 1) currentFrame++;
        if (prev != currentFrame) updateFrameCell();
    }

    private void updateFrameCell() {
        // For directions past the last sheet row the previous cell is kept.
        if (direction <= rows - 1) {
            // Without a table row the frame index itself is used as the sheet cell.
            byte fi = (frameTable != null && frameTable[direction] != null)
                ? frameTable[direction][currentFrame]
                : currentFrame;
            // The cell index is split into column and row; with 4 columns, cell 6 is column 2, row
            // 1.
            frameCol = (byte)(fi % columns);
            frameRow = (byte)(fi / columns);
        }
    }

    /** Step towards the last frame; once there, clear the extra-life or invincibility flag. */
    public void finishFrame() {
        if (currentFrame < frameCount() - 1) stepFrame();
        else {
            // hasExtraLife absorbs one end of sequence; only when it is already false is the
            // level's playerInvincible flag cleared.
            if (hasExtraLife) { hasExtraLife = false; }
            else                           Game.canvas.level.playerInvincible = false;
        }
    }

    /* ================================================================
     * RENDERING
     * ================================================================ */

    /** Draw the current frame cell anchored at its bottom centre. */
    public void drawSprite(Graphics g) {
        if (visible) {
            // Transform 0 draws the cell unrotated and unmirrored; the bottom-centre anchor puts
            // the role's feet at (x, y).
            g.drawRegion(
                spriteSheet,
                frameCol * frameWidth,
                frameRow * frameHeight,
                frameWidth,
                frameHeight,
                0,
                super.x,
                super.y,
                Graphics.BOTTOM | Graphics.HCENTER
            );
        }
    }

    /* ================================================================
     * COMBAT / INTERACTION OPS
     * ================================================================ */

    /** Return the hitbox rectangle (uses hitOffset if set). */
    public final Rect getCollisionRect() {
        if (hitOffset != null) {
            // The stored offset box is moved with the role, so it stays aligned as x and y change.
            return new Rect(super.x + hitOffset.x, super.y + hitOffset.y, hitOffset.w, hitOffset.h);
        }else
        	return new Rect(super.x-7, super.y-14, 14, 14);

    }

    /** Return a zero-size rect on the front edge for the current direction. */
    public final Rect getFrontRect() {
        // Facing down gives the anchor itself; up gives the top edge; left and right give the side
        // edge at mid height, e.g. the default box facing left gives (x-7, y-7). Cases 1 to 3 read
        // hitOffset, so it must be set first.
        switch (direction) {
            case 0:
                return new Rect(super.x,super.y, 0, 0);
            case 1:
                return new Rect(super.x, super.y + hitOffset.y, 0, 0);
            case 2:
                return new Rect(super.x + hitOffset.x,  super.y + hitOffset.y + hitOffset.h/2, 0, 0);
            case 3:
                return new Rect(super.x + hitOffset.x + hitOffset.w,  super.y + hitOffset.y + hitOffset.h/2, 0, 0);
            default:
                return null;
        }
        
    }

    /** Set the default 14x14 hitbox. */
    public void setDefaultHitBox(boolean dbg) {
    	// Stores the box so getFrontRect and the hitOffset branch of updateMovement can use it.
    	setHitOffset(-7, -14, 14, 14);
    }

    /** Return the rect of the area adjacent in the current facing direction. */
    public final Rect getNearRect() {
        // Returns a hitbox-sized rect directly beside the hitbox; the default box facing down
        // gives (x-7, y, 14, 14). Directions outside 0 to 3 give null.
        Rect hr = getCollisionRect();
        Rect r = null;
        switch (direction) {
            case 0:
                r = new Rect(hr.x, hr.y + hr.h, hr.w, hr.h);
                break;
            case 1:
                r = new Rect(hr.x, hr.y - hr.h, hr.w, hr.h);
                break;
            case 2:
                r = new Rect(hr.x - hr.w, hr.y, hr.w, hr.h);
                break;
            case 3:
                r = new Rect(hr.x + hr.w, hr.y, hr.w, hr.h);
                break;
            default:
                break;
        }
        return r;
    }

    /**
     * Apply one tick of directional movement with collision testing.
     * If the entity hits an obstacle the method tries sliding perpendicularly.
     */
    public final void updateMovement() {
        if (moving) {
            // The current hitbox; each direction below builds a strip speed pixels thick just past
            // its leading edge.
            Rect r = getCollisionRect();
            nextRect = null;
            boolean moved = false;

            switch (direction) {
                case 0: // down
                    // Down is allowed while y stays below areaHeight - speed, e.g. y < 157 for
                    // areaHeight 160 and speed 3; a paused level skips all four edge checks.
                    if (super.y < areaHeight - speed || Game.canvas.level.paused) {
                        nextRect = new Rect(r.x, r.y + r.h, r.w, speed);
                    }
                    break;
                case 1: // up
                    // Up is allowed while y exceeds the hitbox height.
                    if (super.y > r.h || Game.canvas.level.paused) {
                        nextRect = new Rect(r.x, r.y - speed, r.w, speed);
                    }
                    break;
                case 2: // left
                    // Left is allowed while the left half of the frame is still right of x = 0.
                    if (super.x - frameWidth / 2 > 0 || Game.canvas.level.paused) {
                        nextRect = new Rect(r.x - speed, r.y, speed, r.h);
                    }
                    break;
                case 3: // right
                    if (super.x < areaWidth - frameWidth / 2 || Game.canvas.level.paused) {
                        nextRect = new Rect(r.x + r.w, r.y, speed, r.h);
                    }
                    break;
            }

            // With no strip the role stays put; non-looping roles drop to frame 0, looping ones
            // keep animating in place.
            if (nextRect == null) {
                if (!loop) restartAnimation(0);
                else if (Game.canvas.frameCounter % tickInterval == 0) nextFrame();
                return;
            }

            // Frozen roles skip the collision test and always take the forward step.
            if (!frozen) {
                if (forced)
                    blocked = false;
                else
                    blocked = moving && isBlocked((hitOffset != null) ? nextRect : null);

                if (blocked) {
                    Point altDir = null;
                    // Horizontal moves test the strip shifted 3 pixels down then up, vertical
                    // moves 3 right then left; the first free one gives a unit sidestep.
                    if (direction == 2 || direction == 3) {
                        Rect down = new Rect(nextRect.x, nextRect.y + 3, nextRect.w, nextRect.h);
                        Rect up = new Rect(nextRect.x, nextRect.y - 3, nextRect.w, nextRect.h);
                        if (!isBlocked(down)) altDir = new Point(0, 1);
                        else if (!isBlocked(up)) altDir = new Point(0, -1);
                    } else if (direction == 1 || direction == 0) {
                        Rect right = new Rect(nextRect.x + 3, nextRect.y, nextRect.w, nextRect.h);
                        Rect left = new Rect(nextRect.x - 3, nextRect.y, nextRect.w, nextRect.h);
                        if (!isBlocked(right)) altDir = new Point(1, 0);
                        else if (!isBlocked(left)) altDir = new Point(-1, 0);
                    }

                    if (altDir != null) {
                        // The sidestep of speed pixels must keep the anchor inside the area on
                        // both axes, unless the level is paused.
                        if ((super.y + speed * altDir.y > r.h
                                && super.y + speed * altDir.y < areaHeight
                                && super.x + speed * altDir.x > frameWidth / 2
                                && super.x + speed * altDir.x < areaWidth - frameWidth / 2)
                                || Game.canvas.level.paused) {
                            if ((speed * altDir.x != 0 || speed * altDir.y != 0) && this == SceneManager.actors[0]) pushTrail();
                            // The sidestep replaces the forward move for this tick, and the method
                            // returns before the countdown logic below.
                            super.move(speed * altDir.x, speed * altDir.y);
                            if (Game.canvas.frameCounter % tickInterval == 0) nextFrame();
                            return;
                        }
                    } else if (forced) {
                        forced = false;
                        aimed = false;
                        if (hasExtraLife) { hasExtraLife = false; }
                        else { Game.canvas.level.playerInvincible = false; }
                        restartAnimation(0);
                        return;
                    }
                    // Blocked with no usable sidestep: the role stays in place and only animates.
                    if (!loop) restartAnimation(0);
                    else if (Game.canvas.frameCounter % tickInterval == 0) nextFrame();
                } else {
                    moved = true;
                }
            } else {
                moved = true;
            }

            if (moved) {
                // The trail is pushed before moving, so trail[0] holds the position this step
                // started from.
                if (this == SceneManager.actors[0]) pushTrail();
                switch (direction) {
                    case 0: super.move(0, speed); break;
                    case 1: super.move(0, -speed); break;
                    case 2: super.move(-speed, 0); break;
                    case 3: super.move(speed, 0); break;
                }
                if (Game.canvas.frameCounter % tickInterval == 0) nextFrame();
                // The countdown runs only for the lead actor, while trailTimer is positive, the
                // level is not paused and the role is not engaged.
                if (this == SceneManager.actors[0] && SceneManager.trailTimer > 0 && !Game.canvas.level.paused && !engaged) {
                    if (cooldown > 0) --cooldown;
                    // bonus stays in the countdown only until cooldown reaches 0.
                    if (cooldown <= 0) bonus = 0;
                    if (respawnTimer == -1) {
                        Random rnd = new Random();
                        rnd.setSeed(System.currentTimeMillis());
                        // Math.abs(nextInt()) / 42949672 gives 0 to 50 (Integer.MIN_VALUE gives
                        // -50); e.g. 1,000,000,000 gives 23, so the countdown is 123 plus bonus.
                        respawnTimer = Math.abs(rnd.nextInt()) / 42949672 + 100 + bonus;
                    } else if (respawnTimer > 0) {
                        --respawnTimer;
                    } else {
                        // Resetting to -1 makes the next step draw a fresh countdown; the trigger
                        // fires only in level state 2 while not paused, aimed or forced.
                        respawnTimer = -1;
                        if (Game.canvas.level.state == 2
                                && !Game.canvas.level.paused
                                && !aimed
                                && !forced) {
                            Game.canvas.level.onTrigger(null);
                        }
                    }
                }
            }
        }
    }

    /** Return true if the given rect overlaps a blocking tile or a blocking role. */
    private boolean isBlocked(Rect r) {
        // solid tile collision
        if (CollisionChecker.collides(r)) return true;
        // roles of type 2
        for (int i = 0; Game.canvas.level.roles != null && Game.canvas.level.roles.items != null && i < Game.canvas.level.roles.items.length; i++) {
            // Returns on the first overlap found, so the order of these checks only affects how
            // much work is done.
            if (Game.canvas.level.roles.items[i].roleType == 2)
                if (CollisionUtil.overlaps(Game.canvas.level.roles.items[i].getCollisionRect(), r)) return true;
        }
        // roles of type 3
        for (int i = 0; Game.canvas.level.roles != null && Game.canvas.level.roles.items != null && i < Game.canvas.level.roles.items.length; i++) {
            if (Game.canvas.level.roles.items[i].roleType == 3)
                if (CollisionUtil.overlaps(Game.canvas.level.roles.items[i].getCollisionRect(), r)) return true;
        }
        // roles of type 5 whose status is 0
        for (int i = 0; Game.canvas.level.roles != null && Game.canvas.level.roles.items != null && i < Game.canvas.level.roles.items.length; i++) {
            // Type 5 roles are cast to Enemy, so every role of that type must be an Enemy
            // instance.
            if (Game.canvas.level.roles.items[i].roleType == 5)
                if (((Enemy) Game.canvas.level.roles.items[i]).status == 0)
                    if (CollisionUtil.overlaps(Game.canvas.level.roles.items[i].getCollisionRect(), r)) return true;
        }
        // role-to-role collision, skipped when both are players
        if (GameMIDlet.self.collisionBetweenRoles) {
            for (int i = 0; Game.canvas.level.roles != null && Game.canvas.level.roles.items != null && i < Game.canvas.level.roles.items.length; i++) {
                if (Game.canvas.level.roles.items[i] == this) continue;
                // Type 1 roles block unless this role and the other are both players; the role
                // never blocks itself.
                if (Game.canvas.level.roles.items[i].roleType == 1)
                    if (!SceneManager.isPlayer(this) || !SceneManager.isPlayer(Game.canvas.level.roles.items[i]))
                        if (CollisionUtil.overlaps(Game.canvas.level.roles.items[i].getCollisionRect(), r)) return true;
            }
        }
        return false;
    }

    /* ================================================================
     * PATH FOLLOWING  (tracking mode)
     * ================================================================ */

    /** Start a new PathMover over the area from the current position. */
    public final void beginMove() {
        // Nothing happens without hasPath or while tracking is set.
        if (hasPath && !tracking) {
            Rect area = new Rect(0 , 0, areaWidth, areaHeight);
            Point pos   = new Point(super.x , super.y);
            // Any earlier mover is stopped before it is replaced, so only one mover works for this
            // role.
            if (mover != null) {
                mover.stop();
                mover = null;
            }
            mover = new PathMover(area, pos);
            mover.owner = this;
            // -1 marks the value unset, leaving the mover's own setting.
            if (goalInterval != -1L) mover.goalInterval = goalInterval;
            if (moveDuration != -1L) mover.moveDuration = moveDuration;
            mover.start();
        }
    }

    /** Stop path following. */
    public final void endMove() {
        tracking = false;
        if (mover != null) mover.stop();
        mover = null;
    }

    /**
     * While on screen, advance one tracking frame: apply direction based on
     * where the mover currently is relative to the entity.
     */
    public final void followPath() {
        // Path following runs only while the bottom-centred frame overlaps the visible scroll
        // window.
        if (mover != null &&

                super.x + frameWidth/2 > Game.canvas.level.scrollX &&
                super.y > Game.canvas.level.scrollY &&
                super.x - frameWidth/2 < Game.canvas.level.scrollX + Game.canvas.getWidth() &&
                super.y - frameHeight < Game.canvas.level.scrollY+ Game.canvas.getHeight()  ) {
            // The goal is read fresh each tick, so changes made by the mover take effect on the
            // next call.
            Point  target = mover.goal;
            // The x gap is closed before the y gap; with speed 3 and a goal 10 pixels left and 20
            // below, the role goes left until within 3 pixels, then down, and stops within 3 on
            // both.
            if (target.x - super.x < -speed) {
                setDirection(2);
                moving = true;
            } else if (target.x - super.x > speed) {
                setDirection(3);
                moving = true;
            } else if (target.y - super.y < -speed) {
                setDirection(1);
                moving = true;
            } else if (target.y - super.y > speed) {
                setDirection(0);
                moving = true;
            } else {
                moving = false;
            }
            updateMovement();
        }
    }

    /** Set the movement direction and refresh the frame cell when it changes. */
    public void setDirection(int dir) {
        // currentFrame is kept across a turn, so the new row needs at least as many frames;
        // buildFrameTable gives every row the same length.
        if (direction != dir) {
            direction = (byte) dir;
            updateFrameCell();
        }
    }

    /** Build a frame table with one row of frames per sheet row and face the given direction. */
    public void buildFrameTable(int dir) {
        // Directions past the last sheet row are clamped to it.
        if (dir > rows - 1) dir = rows - 1;
        direction = (byte) dir;

        frameTable = new byte[rows][];

        for (int i = 0; i < rows; ++i) {
            frameTable[i] = new byte[columns];
            for (int j = 0; j < columns; ++j) {
                // Row i lists the cells of sheet row i in order; with 4 columns row 2 holds cells
                // 8 to 11.
                frameTable[i][j] = (byte) (i * columns + j);
            }
        }
        updateFrameCell();
    }

    /** Allocate and initialise the trail array. */
    public final void buildTrail() {
        trail = null;
        // prepareTrail is called with speed before stepsPerCell is read to size the trail.
        SceneManager.prepareTrail(speed);
        trail = new short[(SceneManager.actors.length - 1) * SceneManager.stepsPerCell + 1][3];

        trail[0][0] = (short) super.x;
        trail[0][1] = (short) super.y;
        trail[0][2] = (short) direction;

        // Each entry lies speed pixels further behind the facing direction; facing down at y 100
        // with speed 3, entries sit at y 100, 97, 94 and so on.
        for (int i = 1; i < trail.length; ++i) {
            trail[i][0] = trail[i - 1][0];
            trail[i][1] = trail[i - 1][1];
            trail[i][2] = trail[i - 1][2];
            switch (direction) {
                case 0:
                    trail[i][1] = (short) (trail[i - 1][1] - speed);
                    break;
                case 1:
                    trail[i][1] = (short) (trail[i - 1][1] + speed);
                    break;
                case 2:
                    trail[i][0] = (short) (trail[i - 1][0] + speed);
                    break;
                case 3:
                    trail[i][0] = (short) (trail[i - 1][0] - speed);
                    break;
            }
        }
    }

    /** Rebuild the trail array preserving the head position. */
    public final void shiftTrail() {
        SceneManager.prepareTrail(speed);
        // Entry 0 is kept; later entries take the cross axis from the current position and step
        // back from the old head along the facing axis.
        short[][] next = new short[(SceneManager.actors.length - 1) * SceneManager.stepsPerCell + 1][3];

        next[0][0] = trail[0][0];
        next[0][1] = trail[0][1];
        next[0][2] = trail[0][2];

        for (int i = 1; i < next.length; ++i) {
            next[i][0] = (short) super.x;
            next[i][1] = (short) super.y;
            next[i][2] = (short) direction;
            switch (direction) {
                case 0:
                    // Head at (50, 100), role at (60, 100) facing down, speed 3: entries 1 and 2
                    // become (60, 97) and (60, 94).
                    next[i][1] = (short) (next[i - 1][1] - speed);
                    break;
                case 1:
                    next[i][1] = (short) (next[i - 1][1] + speed);
                    break;
                case 2:
                    next[i][0] = (short) (next[i - 1][0] + speed);
                    break;
                case 3:
                    next[i][0] = (short) (next[i - 1][0] - speed);
                    break;
            }
        }
        trail = next;
    }

    /** Record the current position/direction at the head of the trail. */
    private void pushTrail() {
        if (trail != null) {
            // Every entry moves back one slot and the oldest is dropped, so the length stays
            // fixed.
            for (int i = trail.length - 1; i > 0; i--) {
                trail[i][0] = trail[i - 1][0];
                trail[i][1] = trail[i - 1][1];
                trail[i][2] = trail[i - 1][2];
            }
            trail[0][0] = (short) super.x;
            trail[0][1] = (short) super.y;
            trail[0][2] = (short) direction;
            // Called after every push so SceneManager sees the updated trail.
            SceneManager.refreshTrail();
        }
    }

    /* ================================================================
     * STAT SUMS
     * ================================================================ */

    /** Sum of attributes 7, 12 and 19. */
    public final int getStatSumA() {
        // These sums read fixed indexes up to 22, so attributes needs at least 23 entries for
        // getStatSumE.
        return attributes[7] + attributes[12] + attributes[19];
    }

    /** Sum of attributes 8, 13 and 21. */
    public final int getStatSumB() {
        return attributes[8] + attributes[13] + attributes[21];
    }

    /** Sum of attributes 9, 14 and 20. */
    public final int getStatSumC() {
        return attributes[9] + attributes[14] + attributes[20];
    }

    /** Sum of attributes 10 and 15. */
    public final int getStatSumD() {
        return attributes[10] + attributes[15];
    }

    /** Sum of attributes 11, 16 and 22. */
    public final int getStatSumE() {
        return attributes[11] + attributes[16] + attributes[22];
    }

    // ---- Movement target ----
    short targetX, targetY;
    byte targetDir;
    short moveX, moveY;

    public final void setTarget(int tx, int ty, int td) {
        targetX   = (short) tx;
        targetY   = (short) ty;
        targetDir = (byte) td;
        // forced makes updateMovement skip collision tests, and aimed holds off the random
        // trigger.
        aimed  = true;
        forced     = true;
    }

    public final void moveToEnd() {
        // Picks the map edge in the facing direction; up stops at cellHeight and the sides half a
        // cell in, so the bottom-centred frame stays on the map.
        switch (direction) {
            case 0: setMoveTarget(super.x, Game.canvas.level.mapHeight); return;
            case 1: setMoveTarget(super.x, cellHeight); return;
            case 2: setMoveTarget(cellWidth / 2, super.y); return;
            case 3: setMoveTarget(Game.canvas.level.mapWidth - cellWidth / 2, super.y); return;
        }
    }

    private void setMoveTarget(int tx, int ty) {
        moveX    = (short) tx;
        moveY    = (short) ty;
        // engaged halts the lead actor's random countdown in updateMovement.
        engaged  = true;
    }

    // ---- Attack / transition ----
    /** Move the lead actor from the roles list to the layer and start transition 0. */
    public final void startAttack() {
        if (!Game.canvas.level.finished && Game.canvas.level.scrolling) {
            // By precedence this reads (state 1 or 2 and pending) or requested.
            if ((SceneManager.state == 1 || SceneManager.state == 2) && SceneManager.pending || SceneManager.requested) {
                frozen           = true;
                attacking          = true;
                Node start         = null;
                // A matching kind starts at spawnA at speed 2, otherwise at spawnB at speed 5.
                if (CollisionUtil.matches(SceneManager.pendingKind, SceneManager.state)) {
                    start = NodeFactory.create(SceneManager.spawnA[0], SceneManager.spawnA[1]);
                    SceneManager.actors[0].speed = 2;
                } else {
                    start = NodeFactory.create(SceneManager.spawnB[0], SceneManager.spawnB[1]);
                    SceneManager.actors[0].speed = 5;
                }

                ((Controllable)SceneManager.actors[0]).setMode(0);
                ((Controllable)SceneManager.actors[0]).setNode(start);
                ((Controllable)SceneManager.actors[0]).setActive(true);

                // Hide every actor but the first
                for (int hi = 0; hi < SceneManager.actors.length; ++hi)
                    if (hi != 0) SceneManager.actors[hi].visible = false;

                // Move the lead actor from roles to layer
                if (Game.canvas.level.roles != null) Game.canvas.level.roles.remove(SceneManager.actors[0]);
                if (Game.canvas.level.roles != null) Game.canvas.level.layer.add(SceneManager.actors[0]);

                // The sleep blocks the calling thread for 300 ms after the transition starts.
                TransitionHandler.start(0);
                System.gc();
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** Move the lead actor from the layer back to the roles list and start transition 1. */
    public final void stopAttack() {
        if (!Game.canvas.level.finished && Game.canvas.level.scrolling) {
            // Stay if the current hitbox is blocked
            Rect r = getCollisionRect();
            // If the current hitbox overlaps something, the role stays frozen and attacking until
            // a later call succeeds.
            if (isBlocked(r)) return;

            frozen            = false;
            attacking         = false;
            engaged          = false;
            Node n = null;
            if (CollisionUtil.matches(SceneManager.pendingKind, SceneManager.state)) {
                n = NodeFactory.create(SceneManager.spawnC[0], SceneManager.spawnC[1]);
                SceneManager.actors[0].speed = 1;
            } else {
                // levelIndex must be at least 1 to index checkpoints.
                n = NodeFactory.create(SceneManager.checkpoints[levelIndex - 1][0], SceneManager.checkpoints[levelIndex - 1][1]);
                SceneManager.actors[0].speed = 3;
                for (int i = 0; i < SceneManager.actors.length; i++) {
                    if (i != 0) {
                        // Each follower is placed on the lead actor and shown again.
                        SceneManager.actors[i].setPosition(SceneManager.actors[0].x, SceneManager.actors[0].y);
                        SceneManager.actors[i].visible = true;
                    }
                }
            }

            ((Controllable)SceneManager.actors[0]).setMode(0);
            ((Controllable)SceneManager.actors[0]).setNode(n);
            ((Controllable)SceneManager.actors[0]).setActive(true);

            // The lead actor leaves the layer and rejoins roles, undoing startAttack.
            if (Game.canvas.level.layer != null) Game.canvas.level.layer.remove(SceneManager.actors[0]);
            if (Game.canvas.level.roles != null) Game.canvas.level.roles.add(SceneManager.actors[0]);

            TransitionHandler.start(1);
            System.gc();
            try { Thread.sleep(300L); } catch (InterruptedException ex) { ex.printStackTrace(); }
        }
    }
}
