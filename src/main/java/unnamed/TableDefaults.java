package unnamed;

/**
 * getInstance only ever creates the empty subclass.
 */
public abstract class TableDefaults {

    // Shared instance, created on first use.
    public static TableDefaults getInstance() {
        if (instance == null) {
            instance = new EmptyTableDefaults();
        }
        return instance;
    }

    private static TableDefaults instance;
}
