package unnamed;

/**
 * A host that ListenerHost extends; its Callback is the type of ListenerHost's default callback.
 */
public interface Host {
    interface Callback {}
}
