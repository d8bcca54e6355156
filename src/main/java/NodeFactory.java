public final class NodeFactory {
    /** A new node standing on (x, y). */
    public static Node create(int x, int y) {
        Node n = new Node();
        n.x = x;
        n.y = y;
        return n;
    }
}
