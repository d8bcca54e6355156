/** A point on the map; roles are nodes too. */
public class Node {
    public int x, y;
}
