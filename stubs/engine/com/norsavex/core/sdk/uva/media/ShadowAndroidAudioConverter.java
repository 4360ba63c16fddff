// Stand-in for the native side of AndroidAudioConverter (the UVA media engine's PCM converter): it
// converts 16-bit PCM for real, mapping channels and resampling by linear interpolation, and holds
// what the output buffer cannot take until the next convert. Converted frames that do not fit wait
// in the context; a zero-size convert copies them out and they stay counted until reset, which is
// how AndroidAudioConverter.flush reads them back.
package com.norsavex.core.sdk.uva.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.norsavex.core.sdk.uva.media.AndroidAudioConverter", isInAndroidSdk = false)
public class ShadowAndroidAudioConverter {
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Context> sContexts = new ConcurrentHashMap<>();

    private static final class Context {
        final int inChannels;
        final int outChannels;
        final double step;
        double position;
        short[] previous;
        short[] held = new short[0];

        Context(int inputRate, int outputRate, int inChannels, int outChannels) {
            this.inChannels = inChannels;
            this.outChannels = outChannels;
            step = (double) inputRate / outputRate;
        }

        /** One input frame on the output's channels: mono spreads to front left and right, down to mono averages, otherwise channels map by index and extra output channels are silent. */
        short[] map(ByteBuffer in, int frame) {
            short[] out = new short[outChannels];
            int base = frame * inChannels * 2;
            if (outChannels == 1) {
                int sum = 0;
                for (int c = 0; c < inChannels; c++) sum += in.getShort(base + c * 2);
                out[0] = (short) (sum / inChannels);
            } else if (inChannels == 1) {
                out[0] = out[1] = in.getShort(base);
            } else {
                for (int c = 0; c < Math.min(inChannels, outChannels); c++) out[c] = in.getShort(base + c * 2);
            }
            return out;
        }

        void convert(ByteBuffer in, int size) {
            int frames = size / (inChannels * 2);
            short[][] mapped = new short[frames][];
            for (int f = 0; f < frames; f++) mapped[f] = map(in, f);
            short[] out = new short[(int) ((frames + 1) / step + 2) * outChannels];
            int count = 0;
            // position is the next output frame in input frames of this chunk; -1 is the last frame of the previous one.
            while (frames > 0 && Math.floor(position) + 1 <= frames - 1) {
                int i = (int) Math.floor(position);
                double frac = position - i;
                short[] a = i < 0 ? previous : mapped[i];
                short[] b = mapped[i + 1];
                for (int c = 0; c < outChannels; c++) out[count++] = (short) Math.round(a[c] + (b[c] - a[c]) * frac);
                position += step;
            }
            if (frames > 0) {
                position -= frames;
                previous = mapped[frames - 1];
            }
            short[] joined = new short[held.length + count];
            System.arraycopy(held, 0, joined, 0, held.length);
            System.arraycopy(out, 0, joined, held.length, count);
            held = joined;
        }

        /** Copies held samples to the output; take says whether they leave the context. */
        int drainTo(ByteBuffer output, boolean take) {
            int samples = Math.min(held.length, output.capacity() / 2);
            ByteBuffer out = output.duplicate().order(ByteOrder.nativeOrder());
            out.clear();
            for (int s = 0; s < samples; s++) out.putShort(held[s]);
            if (take) {
                short[] rest = new short[held.length - samples];
                System.arraycopy(held, samples, rest, 0, rest.length);
                held = rest;
            }
            return samples * 2;
        }
    }

    // AndroidAudioConverter's callers (PlatformAudioSink through MediaFactory) put 2 bytes per
    // sample, the input and output rates, then the input and output channel counts in these places.
    @Implementation
    protected static long nativeInit(int bytesPerSample, int inputRate, int outputRate,
            int inputChannels, int outputChannels, int maxInputBufferSamples, int maxOutputBufferSamples) {
        if (bytesPerSample != 2) return 0;
        long handle = sNextHandle.getAndIncrement();
        sContexts.put(handle, new Context(inputRate, outputRate, inputChannels, outputChannels));
        return handle;
    }

    @Implementation
    protected int nativeConvert(long contextHandle, int size, ByteBuffer input, ByteBuffer output) {
        Context context = sContexts.get(contextHandle);
        if (size == 0) return context.drainTo(output, false);
        context.convert(input.duplicate().order(ByteOrder.nativeOrder()), size);
        return context.drainTo(output, true);
    }

    @Implementation
    protected int nativeGetBufferedDataSize(long contextHandle) {
        return sContexts.get(contextHandle).held.length * 2;
    }

    @Implementation
    protected void nativeReset(long contextHandle) {
        Context context = sContexts.get(contextHandle);
        context.held = new short[0];
        context.position = 0;
        context.previous = null;
    }

    @Implementation
    protected void nativeRelease(long contextHandle) {
        sContexts.remove(contextHandle);
    }
}
