/** An actor that the keys can steer and that can be stood on a node. */
public interface Controllable {
    void setMode(int m);
    void setNode(Node n);
    void setActive(boolean a);
}
