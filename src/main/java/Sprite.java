import javax.microedition.lcdui.Graphics;

/** A role on the map, anchored at the bottom centre of its frame. */
public abstract class Sprite extends Node {
    public boolean visible = true;
    public short frameWidth, frameHeight;
    /** 1 party member, 2 and 3 props that stand in the way, 5 enemy. */
    public byte roleType;
    /** The current level's number, counted from 1. */
    public int levelIndex = 1;

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }
    public void setPosition(int px, int py) {
        x = px;
        y = py;
    }
    public abstract Rect getCollisionRect();
    public abstract void drawSprite(Graphics g);
}
