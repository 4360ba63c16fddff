/*
 * Tracks playback position between a start point and separate end points for the video and audio
 * streams. Before a position provider is set, the position is the start. Afterwards, the
 * provider's position is clamped to the range from the start to the highest end. Each end begins
 * as UNKNOWN_END_POSITION, so the overall end stays open until both streams have an end.
 */
package com.norsavex.core.sdk.uva.media;

import java.util.Arrays;

class Timeline implements PositionProvider {
    public enum StreamType { VIDEO, AUDIO }

    /**
     * Long.MAX_VALUE, so an unset end never limits the position.
     */
    public static final long UNKNOWN_END_POSITION = Long.MAX_VALUE;

    private final Logger logger;
    private PositionProvider positionProvider;
    private long[] endPositions;
    private long startPosition;

    Timeline(long startPositionUs, String pipelineId) {
        startPosition = startPositionUs;
        logger = Logger.make(this.getClass().getSimpleName(), pipelineId);
        endPositions = new long[StreamType.values().length];

        for (StreamType streamType : StreamType.values()) {
            endPositions[streamType.ordinal()] = UNKNOWN_END_POSITION;
        }
    }

    /**
     * When a provider is set, the end is never placed behind the current position: at a current
     * position of 5000us, an end of 3000us is stored as 5000us with a warning.
     */
    public void setEndPosition(StreamType streamType, long endTimeUs) {
        if (positionProvider == null) {
            endPositions[streamType.ordinal()] = endTimeUs;
        } else {
            final long currentPositionUs = positionProvider.getPositionUs();

            if (currentPositionUs > endTimeUs) {
                logger.w("setEndPosition(%s, %sus), end position exceeded (current:%sus), " +
                        "setting end to current position", streamType, endTimeUs, currentPositionUs);
            }

            endPositions[streamType.ordinal()] = Math.max(endTimeUs, currentPositionUs);
        }
    }

    /**
     * Sets end position to current position. The end position will be frozen on this position until
     * cancelled by {@link #cancelEndPosition(StreamType)}.
     * @param streamType Stream type.
     */
    public void setEndPosition(StreamType streamType) {
        endPositions[streamType.ordinal()] = positionProvider.getPositionUs();
    }

    public boolean isEndPositionReached(StreamType streamType) {
        return getPositionUs() >= endPositions[streamType.ordinal()];
    }

    /**
     * @return the highest end position.
     */
    public long getEndPosition() {
        // If either stream's end is still unknown, this returns UNKNOWN_END_POSITION.
        return Arrays.stream(endPositions).max().getAsLong();
    }

    public void cancelEndPosition(StreamType streamType) {
        endPositions[streamType.ordinal()] = UNKNOWN_END_POSITION;
    }

    public boolean isEndPositionReached() {
        return getPositionUs() >= getEndPosition();
    }

    /**
     * @return the start position.
     */
    public long getStartPosition() {
        return startPosition;
    }

    public long clamp(long positionUs) {
        return clampToRange(positionUs, getStartPosition(), getEndPosition());
    }

    @Override
    public long getPositionUs() {
        if (positionProvider == null) {
            return startPosition;
        } else {
            // Example: with start 1000us, ends of 8000us and 6000us, and the provider at 9000us,
            // this returns 8000us.
            return clamp(positionProvider.getPositionUs());
        }
    }

    private static long clampToRange(long inputUs, long minUs, long maxUs) {
        return Math.max(minUs, Math.min(maxUs, inputUs));
    }

    public void setPositionProvider(PositionProvider positionProvider) {
        this.positionProvider = positionProvider;
    }

    public long getEndPosition(StreamType streamType) {
        return endPositions[streamType.ordinal()];
    }
}
