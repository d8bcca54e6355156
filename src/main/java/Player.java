import javax.microedition.lcdui.Image;

/** The lead of the party, steered by the keys. */
public class Player extends MovingRole implements Controllable {
    public boolean active = true;

    public Player(Image sheet, int fw, int fh) {
        super(sheet, fw, fh);
        roleType = 1;
        controller = new InputController(this);
    }
    public void setMode(int m) {
        mode = (byte) m;
    }
    /** Stand on the node and lay the trail anew there, so the followers stand behind. */
    public void setNode(Node n) {
        setPosition(n.x, n.y);
        buildTrail();
        SceneManager.refreshTrail();
    }
    public void setActive(boolean a) {
        active = a;
    }
}
