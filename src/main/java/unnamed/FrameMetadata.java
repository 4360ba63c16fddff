package unnamed;

/**
 * Metadata carried by a VideoFrame.
 */
public interface FrameMetadata {}
