package unnamed;

/**
 * Extends Host with listener registration. defaultCallback is implicitly public static final and
 * points at DefaultHostCallback.INSTANCE.
 */
public interface ListenerHost extends Host {
    void addListener(Listener listener);

    Host.Callback defaultCallback = DefaultHostCallback.INSTANCE;

    interface Listener {
        void onResult(Result result);
    }
}
