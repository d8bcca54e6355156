/*
 * A sprite that draws one image with its bottom centre at (x, y) and reports a fixed hitbox
 * standing on that point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconRole extends Sprite {
    private Image icon;
    public short layer;
    public byte  kind;
    public IconRole(Image img) {
        icon = img; }
    public final Rect getCollisionRect() {
        // The box spans x-8 to x+8 across and y-32 to y down, so it sits just above the anchor.
        return new Rect(x - 8, y - 32, 16, 32);
    }
    public final void drawSprite(Graphics g) {
        if (visible && icon != null) {
            g.drawImage(icon, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
