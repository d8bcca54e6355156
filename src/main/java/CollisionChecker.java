public final class CollisionChecker {
    /** True when r overlaps a solid tile of the level's map; null collides with nothing. */
    public static boolean collides(Rect r) {
        Level level = Game.canvas.level;
        if (r == null) return false;
        // Only the part of r that lies on the map is tested.
        int x0 = Math.max(r.x, 0), y0 = Math.max(r.y, 0);
        int x1 = Math.min(r.x + r.w, level.mapWidth), y1 = Math.min(r.y + r.h, level.mapHeight);
        if (x0 >= x1 || y0 >= y1) return false;
        for (int row = y0 / Level.TILE; row * Level.TILE < y1; row++)
            for (int col = x0 / Level.TILE; col * Level.TILE < x1; col++)
                if (level.solid(col, row)) return true;
        return false;
    }
}
