/*
 * Interface that receives SubscriptionEvent objects and exposes
 * SubscriptionCallbackInternal.MANAGER as its default manager.
 */
package unnamed;

public interface SubscriptionCallback extends MojoInterface {
    public static final Manager DEFAULT_HANDLER = SubscriptionCallbackInternal.MANAGER;

    void handleEvent(SubscriptionEvent event);
}
