package unnamed;

public abstract class StyleableIds {

    /**
     * An array of framework attribute ids in a fixed order. The three int constants below are
     * positions in this array, so reordering it breaks them.
     */
    public static int[] nameIdTagAttrs = new int[] {
            android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    public static int nameIdTagAttrsName = 0x00000000;

    public static int nameIdTagAttrsId = 0x00000001;

    public static int nameIdTagAttrsTag = 0x00000002;

    /**
     * Same scheme without id: name is at index 0 and tag at index 1.
     */
    public static int[] nameTagAttrs = new int[] {
            android.R.attr.name, android.R.attr.tag};

    public static int nameTagAttrsName = 0x00000000;

    public static int nameTagAttrsTag = 0x00000001;
}
