public final class CollisionUtil {
    /** True when both rects share area; rects that only touch, or a null rect, do not overlap. */
    public static boolean overlaps(Rect a, Rect b) {
        return a != null && b != null
            && a.x < b.x + b.w && b.x < a.x + a.w
            && a.y < b.y + b.h && b.y < a.y + a.h;
    }
    public static boolean matches(int kind, int state) {
        return kind == state;
    }
}
