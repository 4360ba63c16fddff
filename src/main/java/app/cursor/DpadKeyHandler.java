/*
 * Routes each key event through three handlers in a fixed order: a back-press counter, a back-key
 * translator and an arrow-key delayer. The chain stops at the first handler that does not return
 * CONTINUE. When the enabled supplier reports true, every key goes to keyConsumer, and back or
 * escape becomes a synthesized escape press. When it reports false, very fast arrow-key taps are
 * held and later forwarded to fallbackConsumer on the main thread.
 */
package app.cursor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class DpadKeyHandler {

    /**
     * Handler matches this token by object identity when removing posted work, so the same boxed
     * instance must be used for both posting and cancelling.
     */
    private static final Object CALLBACK_TOKEN = 100L;

    public interface Callback2{

        public void onTripleBack();

    }
    private Callback2 callback;

    /**
     * STOP_NOT_CONSUMED would end the chain with onKeyEvent returning false, but none of the three
     * handlers returns it.
     */
    private enum KeyResult{

        STOP_AND_CONSUMED,
        STOP_NOT_CONSUMED,
        CONTINUE,

    }

    private Predicate keyConsumer;
    private Predicate fallbackConsumer;
    private Supplier enabledSupplier;

    /**
     * Counts back or escape releases in the current series; it resets on reaching three, on a late
     * release, or on any other key's release.
     */
    private int backPressCount = 0;
    private long lastBackPressTime = 0;

    private Handler handler;
    /**
     * The constructor seeds this with a KEYCODE_0 down event, so the first arrow event has
     * something to compare against and never matches it.
     */
    private KeyEvent previousEvent;
    private long previousEventTime;
    /**
     * Wall-clock time of the last scheduled forward; it starts at 0, so the first fast tap always
     * sees a large gap and gets the 100 ms delay.
     */
    private long lastScheduledTime;
    private int lastScheduledKeyCode;
    private int repeatCount;

    private List<Function<KeyEvent,KeyResult>> handlers;


    public DpadKeyHandler(Callback2 callback, Predicate<KeyEvent> keyConsumer, Predicate<KeyEvent> fallbackConsumer, Supplier<Boolean> enabledSupplier) {

        this.handler = new Handler(Looper.getMainLooper());
        this.previousEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
        this.repeatCount = 0;
        this.callback = callback;
        this.keyConsumer = keyConsumer;
        this.fallbackConsumer = fallbackConsumer;
        this.enabledSupplier = enabledSupplier;
    }




    private KeyResult handleDpadKey(KeyEvent event) {
        if (
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

            // A new press of the same arrow key drops any forward still waiting, so a delayed copy
            // does not follow the real press.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == previousEvent.getKeyCode()) {
                handler.removeCallbacksAndMessages(CALLBACK_TOKEN);
            }

            long currentTime = System.currentTimeMillis();
            KeyResult result = KeyResult.CONTINUE;

            // Only process if ACTION_UP arrives very fast after ACTION_DOWN
            if (previousEvent.getAction() == KeyEvent.ACTION_DOWN && event.getAction() == KeyEvent.ACTION_UP &&
                    event.getKeyCode() == previousEvent.getKeyCode() &&
                    (currentTime - previousEventTime) < 20) {

                // Determine delay
                long delay = 450;
                long timeSinceLastStart = currentTime - lastScheduledTime;

                // Trace of fast taps at t, t+200 and t+400: repeatCount becomes 0, then 1, then 2,
                // giving delays of 100, 100 and 450 ms; 450 then holds until a gap of at least 450
                // ms resets it.
                if (timeSinceLastStart < 450)
                {
                    repeatCount += 1;

                    if(repeatCount<2){

                        delay = 100;
                    }


                } else {
                    repeatCount = 0; // Reset if the last forwarded press was long ago
                    delay = 100;
                }

                // Schedule forwarding of the event after the delay
                Runnable myRunnable = () -> forwardEvent(event);

                // Only the newest pending forward is kept when the same key is tapped again; a
                // pending forward for a different key stays queued.
                if (event.getKeyCode() == lastScheduledKeyCode) {
                    handler.removeCallbacksAndMessages(CALLBACK_TOKEN);
                }
                handler.postAtTime(myRunnable, CALLBACK_TOKEN, SystemClock.uptimeMillis()+delay);

                lastScheduledTime = currentTime;
                lastScheduledKeyCode = event.getKeyCode();

                result = KeyResult.STOP_AND_CONSUMED ;
            }

            // Recorded for every arrow event, whether or not it was delayed, so the next event
            // compares against the latest one.
            previousEvent = event;
            previousEventTime= currentTime;

            return result;
        }
        // Non-arrow keys are left unhandled, and onKeyEvent then reports them as not consumed.
        return KeyResult.CONTINUE;
    }

    private KeyResult handleBackKey(KeyEvent event){

        // When disabled, this defers to handleDpadKey; when enabled, it consumes every key, so
        // arrow delaying only happens while disabled.
        if(!(Boolean) enabledSupplier.get())
            return KeyResult.CONTINUE;
        // consume every key; back is turned into escape

        if(event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE){
            // The consumer's result is ignored and the key is reported as consumed either way.
            keyConsumer.test(event);
            return KeyResult.STOP_AND_CONSUMED;
        }

        // A back or escape down event is consumed with nothing sent; only the release produces the
        // escape down and up pair.
        if(event.getAction()==KeyEvent.ACTION_UP) {

            if(!event.isCanceled()) {
                // The synthesized down keeps the original down and event times, while the up below
                // is stamped with the current uptime.
                KeyEvent downEvent = new KeyEvent(event.getDownTime(),event.getEventTime(),KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_ESCAPE,0);
                keyConsumer.test(downEvent);

                long time = SystemClock.uptimeMillis();
                KeyEvent upEvent = new KeyEvent( time,time, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ESCAPE,0);
                keyConsumer.test(upEvent);
            }
        }

        return KeyResult.STOP_AND_CONSUMED;
    }
    private void forwardEvent(KeyEvent event) {

        fallbackConsumer.test(event);
    }

    private KeyResult countBackPresses(KeyEvent event) {
        if(!(Boolean) enabledSupplier.get())
            return KeyResult.CONTINUE;
        if((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) &&
                event.getAction() == KeyEvent.ACTION_UP) {
            // Example: releases at 0, 600 and 1100 ms count 1, 2, 3 and fire the callback. A
            // release 1500 ms after the last one resets the count to 0 rather than 1, so it does
            // not start a new series.
            if( backPressCount==0 || (System.currentTimeMillis() - lastBackPressTime) < 1000) {
                lastBackPressTime = System.currentTimeMillis();

                if(++backPressCount >= 3) {
                    callback.onTripleBack();
                    backPressCount = 0;
                }
            } else
                backPressCount = 0;
        } else if(event.getAction() == KeyEvent.ACTION_UP)
            backPressCount = 0;

        // This always returns CONTINUE, so handleBackKey still sees the same event after counting.
        return KeyResult.CONTINUE;
    }

    /**
     * Counting must run before handleBackKey, because that handler stops the chain for every key
     * when enabled.
     */
    private void initHandlers(){
        handlers = new ArrayList<>();

        handlers.add(this::countBackPresses);
        handlers.add(this::handleBackKey);
        handlers.add(this::handleDpadKey);
    }

    public void cancelPending(){
        handler.removeCallbacksAndMessages(CALLBACK_TOKEN);
    }

    public boolean onKeyEvent(KeyEvent event) {

        // The handler list is built lazily on the first event.
        if(handlers==null)
            initHandlers();

        KeyResult result = KeyResult.CONTINUE;

        // The loop variable named handler hides the Handler field inside this loop.
        for(var handler:handlers){

            result = handler.apply(event);

            if(result != KeyResult.CONTINUE)
                break;
        }

        return result == KeyResult.STOP_AND_CONSUMED;
    }


}
