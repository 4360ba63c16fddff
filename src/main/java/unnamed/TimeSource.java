package unnamed;

/**
 * Interface for time source.
 */
public interface TimeSource {
    /**
     * @return the current time of this source in ms
     */
    long now();
}
