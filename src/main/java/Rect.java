/**
 * An axis-aligned box whose int constructor narrows each value to short.
 */
public final class Rect {
    public short x, y, w, h;
    public Rect() {
    }
    public Rect(int x, int y, int w, int h) {
        this.x = (short) x;
        this.y = (short) y;
        this.w = (short) w;
        this.h = (short) h;
    }
}
