/**
 * Static holder for one shared array of Node roles, left null by this class.
 */
public final class RoleRegistry {
    public static Node[] roles;
}
