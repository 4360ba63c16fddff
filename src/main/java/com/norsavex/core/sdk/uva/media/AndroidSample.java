/*
 * Wraps a native sample pointer so Java code can read a sample's bytes, size, kind, timing and
 * encryption info through native calls. Factory.obtain takes an idle wrapper from its pool, or
 * makes a new one, and binds the pointer to it. Factory.recycle frees the native sample, clears
 * the pointer, the cached buffer and the crypto info, and then puts the wrapper back in the pool.
 * Data and crypto info are fetched from native code at most once per binding and cached, so
 * clearing them on recycle keeps the caches tied to the pointer they were read from.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

import org.jni_zero.JNINamespace;

/**
 * A bridge allowing native code to pass audio/video samples to Java.
 *
 * <p>
 * Instances are pooled by {@link Factory} and bound to a native sample pointer while in use.
 * </p>
 */
@JNINamespace("uvabackend::media")
class AndroidSample implements Sample {
    /**
     * The pool is an unbounded FIFO ArrayDeque, which is not thread-safe, so obtain and recycle
     * rely on being called from one thread, as AndroidTrack's thread checks ensure.
     */
    public static class Factory {
        private final Queue<AndroidSample> pool = new ArrayDeque<AndroidSample>();

        public AndroidSample obtain(long nativePointer) {
            // poll returns null when the pool is empty, and only in that case is a fresh wrapper
            // allocated.
            AndroidSample sample = pool.poll();
            if (sample == null) {
                sample = new AndroidSample();
            }

            setNativePointer(sample, nativePointer);

            return sample;
        }

        public void recycle(AndroidSample sample) {
            // The native sample is freed while the pointer is still bound. The fields are then
            // cleared so a pooled wrapper holds no old pointer or buffer, and the next binding
            // fetches its data again.
            releaseNative(getNativePointer(sample));

            setNativePointer(sample, 0);
            setData(sample, null);
            setCryptoInfo(sample, null);

            pool.offer(sample);
        }
    }

    private long nativePointer;
    private MediaCodec.CryptoInfo cryptoInfo;
    private ByteBuffer data;

    private AndroidSample() {}

    private native ByteBuffer nativeGetData(long nativePointer);

    private native int nativeGetDataSize(long nativePointer);

    private native int nativeGetKind(long nativePointer);

    private native long nativeGetPresentationTime(long nativePointer);

    private native long nativeGetDuration(long nativePointer);

    private native MediaCodec.CryptoInfo nativeGetCryptoInfo(long nativePointer);

    private static native void nativeRelease(long nativePointer);

    @Override
    public void getData(ByteBuffer out) {
        // The buffer is fetched from native code on the first call and reused by later calls until
        // recycle clears it.
        if (data == null) data = nativeGetData(nativePointer);

        // put copies the cached buffer's remaining bytes into out and advances both positions; out
        // needs at least that much room, or put throws BufferOverflowException.
        out.put(data);
        // Rewind the cached buffer so it can be read again.
        ((Buffer) data).flip();
    }

    @Override
    public int getDataSize() {
        return nativeGetDataSize(nativePointer);
    }

    @Override
    public int getKind() {
        return nativeGetKind(nativePointer);
    }

    @Override
    public long getPresentationTime() {
        return nativeGetPresentationTime(nativePointer);
    }

    @Override
    public long getDuration() {
        return nativeGetDuration(nativePointer);
    }

    @Override
    public MediaCodec.CryptoInfo getCryptoInfo() {
        // A null result from native code is not cached, so in that case every getCryptoInfo call
        // repeats the native call.
        if (cryptoInfo == null) cryptoInfo = nativeGetCryptoInfo(nativePointer);
        return cryptoInfo;
    }

    // Builds a CryptoInfo from the sample's encryption data for native code.
    private static MediaCodec.CryptoInfo createCryptoInfo(
        int numSubSamples,
        int[] numBytesOfClearData,
        int[] numBytesOfEncryptedData,
        byte[] key,
        byte[] iv,
        String encryptionScheme,
        int blockCount,
        int skipBlocks) {
        MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
        // The scheme string selects the mode: "Cbcs" gives AES-CBC, "Unencrypted" gives
        // unencrypted, and any other string falls back to AES-CTR. A null scheme throws
        // NullPointerException at equals.
        cryptoInfo.set(
            numSubSamples,
            numBytesOfClearData,
            numBytesOfEncryptedData,
            key,
            iv,
            encryptionScheme.equals("Cbcs")
                ? MediaCodec.CRYPTO_MODE_AES_CBC
                : encryptionScheme.equals("Unencrypted")
                    ? MediaCodec.CRYPTO_MODE_UNENCRYPTED
                    : MediaCodec.CRYPTO_MODE_AES_CTR);

        // The pattern is set for every mode. For example, blockCount 1 and skipBlocks 9 mean one
        // encrypted block followed by nine clear ones.
        MediaCodec.CryptoInfo.Pattern pattern
            = new MediaCodec.CryptoInfo.Pattern(blockCount, skipBlocks);
        cryptoInfo.setPattern(pattern);
        return cryptoInfo;
    }

    /**
     * These static accessors give the nested Factory access to the private fields it sets in
     * obtain and recycle.
     */
    static long getNativePointer(AndroidSample sample) {
        return sample.nativePointer;
    }

    static void setNativePointer(AndroidSample sample, long nativePointer) {
        sample.nativePointer = nativePointer;
    }

    static void setData(AndroidSample sample, ByteBuffer data) {
        sample.data = data;
    }

    static void setCryptoInfo(AndroidSample sample, MediaCodec.CryptoInfo cryptoInfo) {
        sample.cryptoInfo = cryptoInfo;
    }

    static void releaseNative(long nativePointer) {
        nativeRelease(nativePointer);
    }
}
