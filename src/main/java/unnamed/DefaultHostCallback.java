package unnamed;

/**
 * The shared Host.Callback that ListenerHost uses by default.
 */
public final class DefaultHostCallback implements Host.Callback {
    public static final DefaultHostCallback INSTANCE = new DefaultHostCallback();
}
