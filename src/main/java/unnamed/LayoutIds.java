package unnamed;

/**
 * Holds three fixed int constants, layoutA through layoutC, as public static mutable fields.
 */
public abstract class LayoutIds {

    public static int layoutA = 0x7f0b0135;

    public static int layoutB = 0x7f0b027a;

    public static int layoutC = 0x7f0b02e6;
}
