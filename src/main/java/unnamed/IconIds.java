package unnamed;

/**
 * Holds six fixed int constants named iconA through iconF. Being public static and non-final, they
 * can be reassigned.
 */
public abstract class IconIds {

    public static int iconA = 0x7f020001;

    public static int iconB = 0x7f020002;

    public static int iconC = 0x7f020003;

    public static int iconD = 0x7f020004;

    public static int iconE = 0x7f020005;

    public static int iconF = 0x7f020006;
}
