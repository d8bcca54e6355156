/** The roles of one drawing layer; items is null while the list is empty. */
public final class RoleList {
    public Sprite[] items;

    public void add(Sprite s) {
        // Each add builds a new array one longer, with s last, so an array read earlier keeps its
        // old contents.
        int n = (items == null) ? 0 : items.length;
        Sprite[] next = new Sprite[n + 1];
        if (n > 0) System.arraycopy(items, 0, next, 0, n);
        next[n] = s;
        items = next;
    }
    /**
     * Only the first identical entry is removed; removing the last remaining one sets items back
     * to null.
     */
    public void remove(Sprite s) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] == s) {
                if (items.length == 1) { items = null; return; }
                Sprite[] next = new Sprite[items.length - 1];
                System.arraycopy(items, 0, next, 0, i);
                // Shifts the entries after i down one place.
                System.arraycopy(items, i + 1, next, i, next.length - i);
                items = next;
                return;
            }
        }
    }
}
