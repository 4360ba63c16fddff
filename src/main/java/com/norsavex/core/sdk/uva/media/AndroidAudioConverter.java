/*
 * Wraps a native audio sample converter context behind a pair of direct buffers. A caller fills
 * getInputBuffer() and calls convert() to pass the written bytes to native code. The result is
 * then read from getOutputBuffer(), whose position is 0 and whose limit is the converted byte
 * count. flush() drains whatever the native context still holds and resets it, and release() frees
 * the context. A small state machine governs the calls: a partly filled input marks the context
 * dirty so convert is refused until a flush, and after release every call goes to
 * throwInvalidState.
 */
package com.norsavex.core.sdk.uva.media;

import java.nio.ByteBuffer;

import org.jni_zero.JNINamespace;

@JNINamespace("uvabackend::media")
public class AndroidAudioConverter {
    private ByteBuffer inputBuffer;
    private String logTag;
    private ByteBuffer outputBuffer;
    /**
     * Handle returned by nativeInit and passed to every native call; zeroed by release.
     */
    private long contextHandle;
    private State state;

    /**
     * IDLE: new or just flushed. HAS_CONTEXT: only full buffers converted since the last flush.
     * CONTEXT_DIRTY: a partial buffer was converted. RELEASED: native context freed.
     */
    private enum State {
        IDLE,
        HAS_CONTEXT,
        CONTEXT_DIRTY,
        RELEASED
    }

    private static native long nativeInit(int numChannels, int inputRate, int ouputRate,
                                          int inputBytesPerSample, int outputBytesPerSample,
                                          int maxInputBufferSamples, int maxOutputBufferSamples);

    private native int nativeConvert(long contextHandle, int size, ByteBuffer input, ByteBuffer output);
    private native int nativeGetBufferedDataSize(long contextHandle);
    private native void nativeRelease(long contextHandle);
    private native void nativeReset(long contextHandle);

    private void throwInvalidState(String method) {
        PipelineFatalError.throwDueToInvalidState(logTag, state, method);
    }


    public AndroidAudioConverter(int numChannels, int inputRate, int ouputRate,
                                 int inputBytesPerSample, int outputBytesPerSample,
                                 String logTag) {
        // calculate max input buffer size for 20ms of input audio and max output buffer size
        // to accommodate the whole input buffer re-sampled
        final double INPUT_BUFFER_DURATION = 0.02;

        // Example: 48000 Hz in and 16000 Hz out give 960 input samples and 960 / 3.0 = 320 output
        // samples; the casts drop any fraction.
        int maxInputBufferSamples = (int)(inputRate * INPUT_BUFFER_DURATION);
        int maxOutputBufferSamples = (int)(maxInputBufferSamples / ((double)inputRate/ouputRate));

        this.contextHandle = nativeInit(
                numChannels, inputRate, ouputRate, inputBytesPerSample, outputBytesPerSample,
                maxInputBufferSamples, maxOutputBufferSamples);

        // With 2 channels and 2-byte samples on both sides these come to 3840 and 1280 bytes; both
        // direct buffers are passed to nativeConvert.
        this.inputBuffer = ByteBuffer.allocateDirect(
                maxInputBufferSamples * numChannels * inputBytesPerSample
        );

        this.outputBuffer = ByteBuffer.allocateDirect(
                maxOutputBufferSamples * numChannels * outputBytesPerSample
        );

        // The output reads as empty until the first convert or flush sets its real limit.
        this.outputBuffer.limit(0);

        this.state = State.IDLE;
        this.logTag = logTag;
    }

    public int convert() {
        // CONTEXT_DIRTY and RELEASED are refused here, so after a partial buffer the next convert
        // needs a flush first.
        switch (this.state) {
            case HAS_CONTEXT:
                // do nothing
                break;
            case IDLE:
                this.state = State.HAS_CONTEXT;
                break;
            default:
                this.throwInvalidState("convert");
        }

        // Nothing written since the last convert means there is no data to pass on.
        if (this.inputBuffer.position() == 0) {
            throw new PipelineFatalError(logTag, "Invalid input data size: " + this.inputBuffer.position());
        }

        // A buffer filled short of capacity is treated as the last chunk before a flush.
        if (this.inputBuffer.position() < this.inputBuffer.capacity()) {
            this.state = State.CONTEXT_DIRTY;
        }

        // The input size is the position, meaning the number of bytes the caller wrote.
        int output_size = nativeConvert(
                contextHandle, inputBuffer.position(), inputBuffer, outputBuffer
        );

        // Clearing readies the input for the next fill, and position 0 with limit output_size
        // exposes exactly the converted bytes to the reader.
        this.inputBuffer.clear();
        this.outputBuffer.position(0);
        this.outputBuffer.limit(output_size);

        return output_size;
    }

    /**
     * Allowed in any state except RELEASED, and always returns to IDLE, which clears CONTEXT_DIRTY
     * so convert works again.
     */
    public int flush() {
        switch (this.state) {
            case IDLE:
                // do nothing
                break;
            case HAS_CONTEXT:
            case CONTEXT_DIRTY:
                this.state = State.IDLE;
                break;
            default:
                this.throwInvalidState("flush");
        }

        int output_size = nativeGetBufferedDataSize(this.contextHandle);
        // A zero-size convert drains data held in the native context. The output limit is then
        // taken from the byte count returned by the draining convert.
        if (output_size > 0) {
            output_size = nativeConvert(contextHandle, 0, this.inputBuffer, this.outputBuffer);
        }

        this.inputBuffer.clear();
        this.outputBuffer.position(0);
        this.outputBuffer.limit(output_size);

        // Reset runs after the drained bytes are exposed, leaving the context empty for new input.
        nativeReset(this.contextHandle);
        return output_size;
    }

    /**
     * getBufferedDataSize and both buffer accessors work in any state except RELEASED.
     */
    public int getBufferedDataSize() {
        switch (this.state) {
            case IDLE:
            case HAS_CONTEXT:
            case CONTEXT_DIRTY:
                // do nothing
                break;
            default:
                this.throwInvalidState("getBufferedDataSize");
        }
        return nativeGetBufferedDataSize(contextHandle);
    }

    public ByteBuffer getInputBuffer() {
        switch (this.state) {
            case IDLE:
            case HAS_CONTEXT:
            case CONTEXT_DIRTY:
                // do nothing
                break;
            default:
                this.throwInvalidState("getInputBuffer");
        }
        return inputBuffer;
    }

    public ByteBuffer getOutputBuffer() {
        switch (this.state) {
            case IDLE:
            case HAS_CONTEXT:
            case CONTEXT_DIRTY:
                // do nothing
                break;
            default:
                this.throwInvalidState("getOutputBuffer");
        }
        return outputBuffer;
    }

    /**
     * Afterwards the buffers are null and every method goes to throwInvalidState, release
     * included.
     */
    public void release() {
        switch (this.state) {
            case IDLE:
            case HAS_CONTEXT:
            case CONTEXT_DIRTY:
                // do nothing
                break;
            default:
                this.throwInvalidState("release");
        }
        nativeRelease(this.contextHandle);
        this.contextHandle = 0;
        this.inputBuffer = null;
        this.outputBuffer = null;
        this.state = State.RELEASED;
    }
}
