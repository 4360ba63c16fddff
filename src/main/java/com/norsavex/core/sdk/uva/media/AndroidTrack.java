/*
 * Mirrors a native track as a single-thread state machine. initialize moves it from
 * NOT_INITIALIZED to INITIALIZING and starts native initialization. onInitialized then moves it to
 * INITIALIZED and notifies the client, and onReset returns it to NOT_INITIALIZED. Every query,
 * sample poll and recycle requires INITIALIZED; otherwise the call is routed to
 * PipelineFatalError.throwDueToInvalidState with the track name, state and operation. Polled
 * samples are wrapped by this track's own AndroidSample.Factory and go back through recycleSample,
 * which frees the native sample and pools the wrapper.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.MediaFormat;

import org.chromium.base.ThreadUtils;
import org.jni_zero.JNINamespace;

/**
 * Represents a media stream (audio or video) in a media container.
 *
 * A bridge (mirror) to a native track implementation.
 *
 * <b>Threading</b>
 * <p>
 * Use on a single thread.
 * </p>
 */
@JNINamespace("uvabackend::media")
public class AndroidTrack {
    enum State {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
    }

    private final String trackName;

    /**
     * Each public method except the constructor asserts that it runs on the thread this checker is
     * bound to; onInitialized and onReset do not check.
     */
    private final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();
    private	long nativeTrack;
    private AndroidSample.Factory sampleFactory;
    private TrackClient client;
    private State state;

    public AndroidTrack(long nativeTrack, String trackName) {
        this.nativeTrack = nativeTrack;
        this.sampleFactory = new AndroidSample.Factory();
        this.state = State.NOT_INITIALIZED;
        this.trackName = trackName;
    }

    public void initialize(TrackClient trackClient) {
        threadChecker.assertOnValidThread();
        // Only NOT_INITIALIZED proceeds. The client is stored before the state change and the
        // native call so that onInitialized can notify it. A second call while initializing or
        // initialized is rejected.
        switch(state) {
            case NOT_INITIALIZED:
                client = trackClient;
                state = State.INITIALIZING;
                nativeInitialize(nativeTrack);
                break;
            case INITIALIZED:
            case INITIALIZING:
            default:
                throwInvalidState("initialize");
        }
    }

    public MediaFormat getMediaFormat() {
        threadChecker.assertOnValidThread();
        checkInitialized("getMediaFormat");
        return nativeGetMediaFormat(nativeTrack);
    }

    public Sample getSample() {
        threadChecker.assertOnValidThread();
        checkInitialized("getSample");
        long nativeSample = nativePollSample(nativeTrack);
        // A zero native pointer means no sample is available, so null is returned. A non-null
        // wrapper holds the native sample until it is passed to recycleSample.
        Sample result = nativeSample != 0 ? sampleFactory.obtain(nativeSample) : null;
        return result;
    }

    public void recycleSample(Sample sample) {
        threadChecker.assertOnValidThread();
        checkInitialized("recycleSample");
        // The cast requires a Sample obtained from getSample; any other implementation throws
        // ClassCastException. The wrapper returns to this track's pool, not to another track's.
        sampleFactory.recycle((AndroidSample) sample);
    }

    public boolean isEmpty() {
        threadChecker.assertOnValidThread();
        checkInitialized("isEmpty");
        return nativeIsEmpty(nativeTrack);
    }

    public long pickPresentationTimeStamp() {
        threadChecker.assertOnValidThread();
        checkInitialized("pickPresentationTimeStamp");
        return nativePickPresentationTimeStamp(nativeTrack);
    }

    public int pickKind() {
        threadChecker.assertOnValidThread();
        checkInitialized("pickKind");
        return nativePickKind(nativeTrack);
    }

    @Override
    public String toString() {
        threadChecker.assertOnValidThread();
        // Because this calls getMediaFormat, toString also fails before initialization completes.
        return "{mediaFormat=" + getMediaFormat() + "}";
    }

    public AudioPresentation getAudioPresentation() {
        threadChecker.assertOnValidThread();
        checkInitialized("getAudioPresentation");
        return nativeGetAudioPresentation(nativeTrack);
    }

    private void throwInvalidState(String operation) {
        PipelineFatalError.throwDueToInvalidState(trackName, state, operation);
    }

    private void checkInitialized(String operation) {
        if (state != State.INITIALIZED) {
            throwInvalidState(operation);
        }
    }

    private native void nativeInitialize(long nativeTrack);
    private native MediaFormat nativeGetMediaFormat(long nativeTrack);
    private native boolean nativeIsEmpty(long nativeTrack);
    private native long nativePickPresentationTimeStamp(long nativeTrack);
    private native int nativePickKind(long nativeTrack);
    private native AudioPresentation nativeGetAudioPresentation(long nativeTrack);

    private native long nativePollSample(long nativeTrack);

    private void onInitialized() {
        // Only INITIALIZING is accepted, so an onInitialized with no prior initialize, or a
        // repeated one, fails. The state becomes INITIALIZED before the client is notified, so the
        // client can already query the track from the callback.
        if (state != State.INITIALIZING) {
            throwInvalidState("onInitialized");
        }
        state = State.INITIALIZED;
        client.onInitialized();
    }

    private void onReset() {
        // Reset is accepted from INITIALIZING as well as INITIALIZED, so a pending initialization
        // can be abandoned. The client field is kept and no callback is made, and initialize may
        // be called again afterwards. A reset while NOT_INITIALIZED fails.
        switch(state) {
            case INITIALIZED:
            case INITIALIZING:
                state = State.NOT_INITIALIZED;
                break;
            case NOT_INITIALIZED:
            default:
                throwInvalidState("onReset");
        }
    }
}
