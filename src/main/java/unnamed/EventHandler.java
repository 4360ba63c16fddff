package unnamed;

/**
 * Receiver of the events that an EventCallbacks implementation raises.
 */
public interface EventHandler {}
