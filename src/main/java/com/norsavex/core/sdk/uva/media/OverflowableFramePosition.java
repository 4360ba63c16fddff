package com.norsavex.core.sdk.uva.media;

/**
 * Frame position that counts every decrease of the raw value as a wrap-around of 32 bits.
 */
class OverflowableFramePosition {
    private long lastRawValue;
    private long wrapCount;

    public OverflowableFramePosition() {
        this.lastRawValue = 0;
        this.wrapCount = 0;
    }

    /**
     * Wraps of 32 bits plus the raw value. For example, one wrap and raw 5 gives 4294967301.
     */
    public long get() {
        return (wrapCount << Integer.SIZE) + lastRawValue;
    }

    /**
     * Any decrease counts as one wrap. Returns true when the raw value changed.
     */
    public boolean update(long framePosition) {
        if (lastRawValue > framePosition) {
            wrapCount += 1;
        }

        boolean result = (lastRawValue != framePosition);

        lastRawValue = framePosition;

        return result;
    }
}
