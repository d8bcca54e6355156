import javax.microedition.lcdui.Image;

/** A role that wanders along paths; status 0 stands in the way. */
public class Enemy extends MovingRole {
    public byte status;

    public Enemy(Image sheet, int fw, int fh) {
        super(sheet, fw, fh);
        roleType = 5;
        hasPath = true;
    }
}
