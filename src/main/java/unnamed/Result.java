package unnamed;

/**
 * What a ListenerHost.Listener is handed.
 */
public interface Result {}
