/*
 * Decoder contract that declares initialize (taking a start position, a PositionProvider and a
 * protection context), start, stop, flush and release. Its defaults make protection-context
 * handling, postInitialize and updateInitData do nothing and make getOutputSize return 0.
 * releaseAsync releases synchronously and returns a Runnable that does nothing. isBuffered and
 * getDecodedTopPositionUs throw PipelineFatalError unless overridden.
 */
package com.norsavex.core.sdk.uva.media;

import androidx.annotation.NonNull;

interface SampleDecoder
{
    private static void doNothing(){}

    void initialize(long startPositionUs,
                    @NonNull final PositionProvider positionProvider,
                    @NonNull final AndroidProtectionContext protectionContext);

    default boolean isProtectionContextUsed()
    {
        return false;
    }

    default void updateUnusedProtectionContext(@NonNull final AndroidProtectionContext protectionContext)
    {
        return;
    }

    default void postInitialize()
    {
        return;
    }

    void start();
    /**
     * Runs the callback on the same thread, after start has returned.
     */
    default void start(@NonNull final Runnable doWithinStart)
    {
        start();

        doWithinStart.run();
    }
    void stop();
    void release();

    default Runnable releaseAsync()
    {
        release();

        return () -> SampleDecoder.doNothing();
    }

    void flush() throws MediaCodecException;

    default void updateInitData(long positionUs)
    {
        return;
    }

    default int getOutputSize()
    {
        return 0;
    }

    default boolean isBuffered()
    {
        throw new PipelineFatalError("Not implemented");
    }

    default long getDecodedTopPositionUs()
    {
        throw new PipelineFatalError("Not implemented");
    }
}
