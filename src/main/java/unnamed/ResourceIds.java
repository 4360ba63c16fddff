/*
 * Holds one mutable static int resource identifier, which callers can read or reassign.
 */
package unnamed;

public abstract class ResourceIds {
    public static int resourceId = 2131428064;

}
