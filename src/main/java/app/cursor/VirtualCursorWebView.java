/*
 * Extends the SDK WebView with a remote-control virtual cursor and adds pan and drag modes on top
 * of the DPAD keys. Keys enter dispatchKeyEvent, which offers them to DpadKeyHandler first and
 * turns channel keys into fast fling scrolls. It then routes DPAD keys by mode: in normal mode
 * arrows go to the virtual cursor as button down and up, and the center key is split into tap,
 * double tap and long press using delayed Runnables on a main-looper Handler; in pan mode up and
 * down start and stop a fling; in drag mode only the center key is swallowed. Cursor moves
 * reported by the virtual cursor client reach onCursorMove, which turns deltas into fling scrolls.
 * onLayout caches the view size and derives the scroll speeds. Navigation calls recenter the
 * cursor and leave any mode.
 */
package app.cursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.analytics.EventTracker;
import app.virtualcursor.VirtualCursorImpl;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.drawable.ActivityIndicatorDrawable;
import com.norsavex.core.browser.util.NotificationController;
import com.norsavex.core.sdk.VirtualCursor;
import com.norsavex.core.sdk.WebView;
import com.norsavex.core.shared.DeviceTypeUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.DeviceSettings;

public class VirtualCursorWebView extends WebView {

    /**
     * Public so CursorMembersInjector can assign it; it logs channel keys and pan/drag mode
     * changes.
     */
    public EventTracker eventTracker;
    /**
     * Read in the constructor for texture-view choices, and by isCursorEnabled for the DPAD
     * navigation mode.
     */
    public DeviceSettings settings;
    /**
     * Consulted by isCursorEnabled when the settings leave DPAD navigation to the current page
     * URL.
     */
    public DpadUrlResolver urlPolicy;
    /**
     * Added to the view overlay while running; hideCursorOverlay stops it and removes it.
     */
    public ActivityIndicatorDrawable activityIndicator;

    /**
     * Window in ms after a center-key release during which a following long press starts drag
     * mode; rescheduleFirstTap waits the same 700 ms.
     */
    private final static int DOUBLE_CLICK_DELAY = 700;

    private Context context;
    private Handler handler;
    /**
     * Hides the virtual cursor when it finishes, provided auto-hide is on; it is restarted on
     * every arrow release while the cursor is visible.
     */
    private CountDownTimer autoHideTimer;
    private View dpadIndicator;
    private ImageView dragCursorView;

    /**
     * Mode flags read by dispatchKeyEvent and updateCursorVisibility; exitModes clears both.
     */
    private boolean dragMode = false;
    private boolean panMode = false;
    /**
     * Set only through setVirtualCursorAutoHide; it gates the timer-driven hide and the
     * reveal-instead-of-click behaviour in clickCursor.
     */
    private boolean autoHideEnabled;
    private ImageView scrollCursorView;
    private Bitmap dragBitmap;

    /**
     * Cache of the three scroll-cursor bitmaps, keyed by drawable resource id and decoded once in
     * the constructor, so pan-mode key presses only swap images.
     */
    private Map scrollBitmaps = new HashMap<Integer, Bitmap>();
    /**
     * Last resource id shown in scrollCursorView, which lets setScrollCursorBitmap skip repeated
     * swaps; it starts at 0, so the first call with a real id always applies.
     */
    private int scrollCursorResId;
    /**
     * Set by onScroll from the sign of the vertical offset; it lets DPAD up escape when the cursor
     * sits on the top edge.
     */
    private boolean scrollingUp = false;

    /**
     * Last known cursor position in view pixels, kept current by setVirtualCursorPosition and
     * onCursorMove; the mode cursors, clicks and edge inversion all read it.
     */
    private Point cursorPosition = new Point(0, 0);

    /**
     * True between a forwarded arrow key down and its matching up, so that releaseButtonIfDown can
     * send the missing onButtonUp.
     */
    private boolean buttonDown;
    /**
     * Sees every key that is not bypassed before the mode logic runs; onDispose cancels its
     * pending work.
     */
    private DpadKeyHandler keyHandler;
    private AccessibilityManager accessibilityManager2;

    /**
     * Mirrors the accessibility state. While true, keys bypass all cursor logic (except on
     * MediaTek) and updateCursorVisibility hides every cursor.
     */
    private boolean touchExplorationEnabled;
    /**
     * Size from the last layout whose bounds changed; it is 0 until the first layout, which
     * onLayout treats as a request to center the cursor.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Distance from the right and bottom edges within which updateVirtualCursorPosition flips the
     * cursor image.
     */
    private int cursorInversionMargin;


    /**
     * Each navigation override calls the superclass first, then recenters the cursor and drops pan
     * or drag mode, so a new page starts in plain cursor mode.
     */
    public void loadUrl(String url) {
        super.loadUrl(url);
        recenterCursor();
        exitModes();
    }

    public void loadUrl(String url, Map additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        recenterCursor();
        exitModes();
    }

    public VirtualCursorWebView(Context context) {
        this(context, null);
    }

    public VirtualCursorWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualCursorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Must run before the settings reads just below. Until injection, settings,
        // eventTracker, urlPolicy and activityIndicator are null.
        BaseApp.getAppComponent(context).injectVirtualCursorWebView(this);

        setAddDeviceModelSuffixToUaString(false);
        setFaviconsEnabled(true);
        // Whether page content and video use a texture view comes from the injected device
        // settings.
        setUseTextureViewOverride(settings.isTexViewWebviewEnabled());
        setUseTextureViewForVideoOverride(settings.isTexViewVideosEnabled());
        setAutoFillUiEnabled(false);

        // Always enable virtual cursor at launch:
        // if it's disabled, it will be hidden
        setVirtualCursorEnabled(true);

        // The cursor client forwards each move, with position and delta, into onCursorMove, which
        // starts, changes or stops fling scrolling.
        setVirtualCursorClient((x, y, dx, dy) ->
                this.onCursorMove(x, y, dx, dy));

        // Main-looper handler used for every delayed action in this class: tap detection, the
        // double-click window, hiding the DPAD indicator and hiding the overlay.
        handler = new Handler(Looper.getMainLooper());
        accessibilityManager2 = (AccessibilityManager) this.context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // The tick interval equals the duration, so only onFinish matters. It re-checks
        // autoHideEnabled and isInitialized because the timer can finish after either has changed.
        autoHideTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (autoHideEnabled && isInitialized())
                    getVirtualCursor().hide();
            }
        };

        // The drag and scroll cursors are plain ImageViews added as children, sized to their
        // bitmaps and hidden until a mode shows them.
        dragBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_drag);
        dragCursorView = new ImageView(context);
        dragCursorView.setVisibility(INVISIBLE);
        dragCursorView.setImageBitmap(dragBitmap);
        addView(dragCursorView, dragBitmap.getWidth(), dragBitmap.getHeight());

        Bitmap scrollCursorBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.cursor_scroll);
        scrollBitmaps.put(R.drawable.cursor_scroll, scrollCursorBitmap);
        Bitmap scrollCursorUpBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.cursor_scroll_up);
        scrollBitmaps.put(R.drawable.cursor_scroll_up, scrollCursorUpBitmap);
        Bitmap scrollCursorDownBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.cursor_scroll_down);
        scrollBitmaps.put(R.drawable.cursor_scroll_down, scrollCursorDownBitmap);

        scrollCursorView = new ImageView(context);
        scrollCursorView.setVisibility(INVISIBLE);
        // Runs before addView so the scroll cursor already has its neutral image;
        // scrollCursorResId moves from 0 to this id.
        setScrollCursorBitmap(R.drawable.cursor_scroll);
        addView(scrollCursorView, scrollCursorBitmap.getWidth(), scrollCursorBitmap.getHeight());

        // Allows the mode cursor views to draw without being clipped.
        setClipChildren(false);

        // The handler receives four things: a triple-back callback that shows the DPAD indicator
        // for 3 s, direct access to WebView's own dispatch, re-entry into this class's
        // dispatchKeyEvent, and the cursor-enabled check.
        keyHandler = new DpadKeyHandler(new DpadKeyHandler.Callback2() {
            @Override
            public void onTripleBack() {
                VirtualCursorWebView.this.showDpadIndicatorFor(3000);
            }
        }, (KeyEvent key) -> {
            return this.superDispatchKeyEvent(key);
        }, (KeyEvent key) -> {
            return this.dispatchKeyEvent(key);
        }, () -> this.isCursorEnabled());

        setKeyEventsDefaultHandlingEnabled(true);
    }

    /**
     * Centers the drag cursor on cursorPosition by setting its margins to the position minus half
     * its size. For example, position (400, 300) with a 48x48 view gives margins (376, 276).
     * Before the view is laid out its size is 0, so the margins equal the position.
     */
    private void showDragCursor() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragCursorView.getLayoutParams();
        layoutParams.leftMargin = cursorPosition.x - dragCursorView.getWidth() / 2;
        layoutParams.topMargin = cursorPosition.y - dragCursorView.getHeight() / 2;
        dragCursorView.setLayoutParams(layoutParams);
        dragCursorView.setVisibility(VISIBLE);
        dragCursorView.bringToFront();
    }

    private final static int DPAD_INDICATOR_TIMEOUT = 10 * 1000; // 10 seconds

    /**
     * One-shot gating for the DPAD indicator: scheduleAutoHide acts only after the first focus
     * gain and the first activity-indicator display, and only once until resetAutoHide.
     */
    private boolean autoHideScheduled = false;
    private boolean cursorShownOnce = false;
    private boolean focusHandled = false;

    /**
     * Posted by showCursorDelayed. hideCursorOverlay removes it, so an early hide cancels the
     * delayed one.
     */
    private final Runnable hideDpadRunnable = new Runnable() {
        @Override
        public void run() {
            hideCursorOverlay();
        }
    };

    // show activity indicator and hide it after @p millis milliseconds
    public void showCursorDelayed(int millis) {
        // Every call posts another copy; removeCallbacks in hideCursorOverlay drops all pending
        // copies of this runnable.
        showActivityIndicator();
        handler.postDelayed(hideDpadRunnable, millis);
    }

    /**
     * The first display sets cursorShownOnce, which together with focusHandled lets
     * scheduleAutoHide show the DPAD indicator once.
     */
    private void showActivityIndicator() {
        activityIndicator.start();
        getOverlay().add(activityIndicator);
        if (!cursorShownOnce) {
            cursorShownOnce = true;
            scheduleAutoHide();
        }
    }

    /**
     * Removing the runnable first keeps an already scheduled delayed hide from running again after
     * this manual hide.
     */
    public void hideCursorOverlay() {
        handler.removeCallbacks(hideDpadRunnable);
        activityIndicator.stop();
        getOverlay().remove(activityIndicator);
    }

    /**
     * createVirtualCursor below returns VirtualCursorImpl, and this cast and the similar casts
     * depend on it.
     */
    private void pressCursor() {
        ((VirtualCursorImpl) getVirtualCursor()).press();
    }

    /**
     * Same centering as showDragCursor. It also resets the image to the neutral scroll bitmap so
     * that no up or down arrow is left showing.
     */
    private void showScrollCursor() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollCursorView.getLayoutParams();
        layoutParams.leftMargin = cursorPosition.x - scrollCursorView.getWidth() / 2;
        layoutParams.topMargin = cursorPosition.y - scrollCursorView.getHeight() / 2;
        scrollCursorView.setLayoutParams(layoutParams);
        setScrollCursorBitmap(R.drawable.cursor_scroll);
        scrollCursorView.setVisibility(VISIBLE);
        scrollCursorView.bringToFront();
    }

    private void longPressCursor() {
        ((VirtualCursorImpl) getVirtualCursor()).longPress();
    }

    private void releaseCursor() {
        ((VirtualCursorImpl) getVirtualCursor()).release();
    }

    /**
     * Sends onButtonUp only when a down was forwarded, so the virtual cursor never receives an
     * unmatched up.
     */
    private void releaseButtonIfDown() {
        if (buttonDown) {
            getVirtualCursor().onButtonUp();
            buttonDown = false;
        }
    }

    /**
     * handleTap never leaves both flags set, so clearing whichever one is pending drops the whole
     * tap sequence.
     */
    private void cancelPendingTap() {
        if (firstTapPending) {
            handler.removeCallbacks(pendingFirstTap);
            firstTapPending = false;
        } else if (secondTapPending) {
            handler.removeCallbacks(pendingSecondTap);
            secondTapPending = false;
        }
    }

    /**
     * Shows the DPAD indicator for 10 s only when the cursor is enabled, focus has been gained and
     * the activity indicator has been shown. Whichever of onFocusChanged and showActivityIndicator
     * completes the pair triggers it.
     */
    private void scheduleAutoHide() {
        if (isCursorEnabled() && !autoHideScheduled && focusHandled && cursorShownOnce) {
            autoHideScheduled = true;
            showDpadIndicatorFor(DPAD_INDICATOR_TIMEOUT);
        }
    }

    /**
     * Re-arms the one-shot indicator logic; the next focus gain and the next activity-indicator
     * display must both happen again.
     */
    public void resetAutoHide() {
        cursorShownOnce = false;
        focusHandled = false;
        autoHideScheduled = false;
    }

    private Point getScrollPoint(int scrollCursorId) {
        return (((VirtualCursorImpl) getVirtualCursor()).getScrollPoint(scrollCursorId));
    }

    /**
     * Places the bitmap at the point the virtual cursor reports for this scroll-cursor id.
     */
    public void setCursorBitmapForId(Bitmap bitmap, int scrollCursorId) {
        Point position = getScrollPoint(scrollCursorId);
        setCursorBitmap(bitmap, position.x, position.y);
    }

    /**
     * Uses the first bitmap only for id 1002 and the second bitmap for every other id.
     */
    public void chooseCursorBitmap(Bitmap bitmap, Bitmap bitmap2, int scrollCursorId) {
        if (scrollCursorId != 1002) {
            setCursorBitmapForId(bitmap2, scrollCursorId);
        } else {
            setCursorBitmapForId(bitmap, scrollCursorId);
        }
    }

    /**
     * A resId outside the three cached ones looks up null, which clears the image.
     */
    private void setScrollCursorBitmap(int resId) {
        if (scrollCursorResId == resId)
            return;
        scrollCursorResId = resId;
        scrollCursorView.setImageBitmap((Bitmap) scrollBitmaps.get(resId));
    }

    /**
     * If the view is unfocused or touch exploration is on, all three cursors are hidden. If the
     * view is focused and the DPAD cursor is enabled, only the virtual cursor is hidden. Otherwise
     * pan mode shows the scroll cursor, drag mode shows the drag cursor, and normal mode shows the
     * virtual cursor with both mode cursors hidden.
     */
    private void updateCursorVisibility(boolean isFocused) {
        if (isFocused && !touchExplorationEnabled) {
            if (isCursorEnabled()) {
                getVirtualCursor().hide();
            } else {
                if (isPanMode()) {
                    getVirtualCursor().hide();
                    showScrollCursor();
                } else {
                    if (isDragMode()) {
                        getVirtualCursor().hide();
                        showDragCursor();
                    } else {
                        hideScrollCursor();
                        hideDragCursor();
                        getVirtualCursor().show();
                    }
                }
            }
        } else {
            getVirtualCursor().hide();
            hideScrollCursor();
            hideDragCursor();
        }
    }

    /**
     * Reapplies the visibility rules using the current focus; it is called after layout, after
     * touch-exploration changes and on visibility changes.
     */
    public void refreshCursorVisibility() {
        updateCursorVisibility(isFocused());
    }

    /**
     * The indicator is inflated once and placed on the overlay with a manual measure and layout,
     * because the overlay does not lay out its views. Each call makes it visible and fades it in
     * over 1 s.
     */
    public void showDpadIndicator() {
        if (dpadIndicator == null) {
            dpadIndicator = LayoutInflater.from(context)
                    .inflate(R.layout.dpad_indicator_layout, this, false);

            // 1/3 of the screen height
            int h = (int) (getResources().getDisplayMetrics().heightPixels / 3.0);
            // Width is 1.4 times the height; for example, a 1080-pixel-tall display gives h = 360
            // and w = 504.
            int w = (int) (h * 1.4f);
            int measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            int measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            dpadIndicator.measure(measuredWidth, measuredHeight);

            // The indicator is pinned to the right display edge and inset by h/10 from the top and
            // the right. With width 1920 and h = 360, the inset is 36 and the box spans x 1380 to
            // 1884 and y 36 to 360.
            int right = getResources().getDisplayMetrics().widthPixels;
            int left = right - w;
            int top = h / 10;
            dpadIndicator.layout(
                    left - top, top, getResources().getDisplayMetrics().widthPixels - top, h);

            getOverlay().add(dpadIndicator);
        }
        dpadIndicator.setVisibility(VISIBLE);
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(1000);
        dpadIndicator.startAnimation(animation);
    }

    /**
     * The indicator view serves as the message token, so a repeat call removes the earlier pending
     * hide. On the first call the indicator is still null, so nothing is removed, and
     * showDpadIndicator creates it before it is used as the token.
     */
    private void showDpadIndicatorFor(long timeoutMsec) {
        if (dpadIndicator != null) {
            handler.removeCallbacksAndMessages(dpadIndicator);
        }
        showDpadIndicator();
        handler.postAtTime(() -> hideDpadIndicatorLater(), dpadIndicator,
                SystemClock.uptimeMillis() + timeoutMsec);
    }

    private void hideDpadIndicatorLater() {
        fadeOutDpadIndicator();
    }

    /**
     * Skips the fade when the indicator was never created or is already hidden. INVISIBLE is
     * applied in the end callback, so the view stays drawn for the whole 1 s fade.
     */
    public void fadeOutDpadIndicator() {
        if (dpadIndicator != null
                && dpadIndicator.getVisibility() != INVISIBLE
                && dpadIndicator.getVisibility() != GONE) {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dpadIndicator.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            dpadIndicator.startAnimation(animation);
        }
    }

    /// Dispatches a key event to WebView.
    private boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Supplies VirtualCursorImpl, which the press, longPress, release and getScrollPoint casts in
     * this class rely on.
     */
    @Override
    public VirtualCursor createVirtualCursor(FrameLayout parent, VirtualCursor.Client client,
                                             Bitmap bitmap, Point position,
                                             int widthDecorationPx, int heightDecorationPx) {
        return new VirtualCursorImpl(parent, client, bitmap, position,
                widthDecorationPx, heightDecorationPx);
    }

    /**
     * Move deltas are scaled at this rate; for example, a 5-pixel step becomes a speed of 300
     * before the cap is applied.
     */
    private final static float FLING_SCROLL_TIMES_PER_SECOND = 60;
    /**
     * Cursor-driven flings are capped at two thirds of the view height.
     */
    private final static float FLING_MAX_SPEED_RATIO = 2f / 3;
    private final static float SCROLL_STEP_RATIO = 2f / 3;

    /**
     * The four values below are recomputed in onLayout from the view height and are zero until the
     * first layout whose bounds changed.
     */
    private int scrollStep; // step for channel up / down
    private float fastFlingSpeed; // rate when channel up / down pressed
    private float slowFlingSpeed; // rate when DPAD up / down pressed
    private float maxFlingSpeed; // cap rate for fling driven by cursor movement

    /**
     * The last vector given to a cursor-driven fling; onCursorMove restarts the fling only when
     * the new vector differs from it.
     */
    private PointF lastFlingVector = new PointF(0, 0);
    /**
     * True while a fling started from cursor movement or from pan-mode keys is running;
     * channel-key flings do not set it.
     */
    private boolean flingActive = false;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // If the bounds are unchanged, the cursor position and the derived speeds are left as they
        // are.
        if (!changed) return;

        int width = right - left;
        int height = bottom - top;

        int newX, newY;
        // The first layout centers the cursor; later layouts scale its position in proportion. For
        // example, x = 600 in a 1200-wide view becomes 900 after a resize to 1800.
        if (viewWidth == 0) {
            newX = width / 2;
        } else {
            newX = cursorPosition.x * width / viewWidth;
        }

        if (viewHeight == 0) {
            newY = height / 2;
        } else {
            newY = cursorPosition.y * height / viewHeight;
        }

        viewWidth = width;
        viewHeight = height;

        // With a height of 900, scrollStep is 600, the fast fling is 1800, the slow fling is 900
        // and the cursor fling cap is 600.
        scrollStep = Math.round(viewHeight * SCROLL_STEP_RATIO);
        fastFlingSpeed = viewHeight * 2;
        slowFlingSpeed = viewHeight * 1;
        maxFlingSpeed = viewHeight * FLING_MAX_SPEED_RATIO;
        // Moves both the tracked and WebView positions and the cursor object, then refreshes
        // visibility, because onFocusChanged defers that until layout.
        setVirtualCursorPosition(newX, newY);
        getVirtualCursor().setPosition(newX, newY);
        refreshCursorVisibility();
    }

    /**
     * An arrow press shows a hidden cursor. An arrow release on a visible cursor restarts the 5 s
     * countdown when auto-hide is on.
     */
    private void handleDpadAction(int action) {
        if (getVirtualCursor().isVisible()) {
            if (autoHideEnabled && action == KeyEvent.ACTION_UP) {
                autoHideTimer.start();
            }
        } else {
            if (action == KeyEvent.ACTION_DOWN)
                getVirtualCursor().show();
        }
    }

    /**
     * Other actions, such as ACTION_MULTIPLE, are not forwarded and leave buttonDown unchanged.
     */
    private void handleButton(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            getVirtualCursor().onButtonDown(event);
            buttonDown = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            getVirtualCursor().onButtonUp();
            buttonDown = false;
        }
    }

    private void onCursorMove(int x, int y, int dx, int dy) {
        // While a fling is active, reported positions update only the tracked position.
        if (!flingActive) {
            setVirtualCursorPosition(x, y);
        } else {
            cursorPosition.x = x;
            cursorPosition.y = y;
        }

        // Only the sign of each delta is kept for the direction; the speed comes from the larger
        // delta.
        Point direction = new Point(0, 0);
        if (dx != 0) direction.x = dx > 0 ? 1 : -1;
        if (dy != 0) direction.y = dy > 0 ? 1 : -1;
        // No movement on either axis ends any running fling and returns.
        if (direction.x == 0 && direction.y == 0) {
            if (flingActive) {
                flingActive = false;
                internalStopFlingScroll();
            }
            return;
        }

        // Calculate fling speed from the movement delta.
        float flingSpeed = Math.max(Math.abs(dx), Math.abs(dy)) *
                FLING_SCROLL_TIMES_PER_SECOND;
        // Don't allow the fling to scroll the screen too quickly.
        flingSpeed = Math.min(flingSpeed, maxFlingSpeed);

        // Worked example with a view height of 900: dx = 4 and dy = -10 give 10 * 60 = 600, which
        // equals the 600 cap, so the vector is (600, -600).
        PointF currentVector = new PointF(direction.x * flingSpeed, direction.y * flingSpeed);

        // An identical vector during a fling leaves the fling running; any change restarts it from
        // the view center.
        if (!flingActive || !currentVector.equals(lastFlingVector)) {
            lastFlingVector = currentVector;
            flingActive = true;
            internalStartFlingScrollAtPosition(viewWidth / 2, viewHeight / 2,
                    currentVector.x, currentVector.y, false);
        }
    }

    /**
     * Only the sign of the step is used; channel keys always fling at fastFlingSpeed in that
     * direction.
     */
    private void flingScroll(int channelScrollStep) {
        float speed = channelScrollStep < 0 ? -1 : 1;
        internalStartFlingScroll(0, speed * fastFlingSpeed, true);
    }

    private void hideScrollCursor() {
        scrollCursorView.setVisibility(INVISIBLE);
    }

    private void hideDragCursor() {
        dragCursorView.setVisibility(INVISIBLE);
    }

    /**
     * doubleClickArmed stays set for 700 ms after a normal center release, and a long press inside
     * that window starts drag mode. longPressHandled swallows the release that ends a long press.
     */
    private boolean doubleClickArmed;
    private boolean longPressHandled;

    /**
     * Checks in order: touch-exploration passthrough, unhandled menu/TV/settings keys,
     * DpadKeyHandler, channel keys, then the branch for the current mode.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        ensureOnUiThread();
        throwIfNotInitialized();

        // While touch exploration is enabled, pass events straight through, except on MediaTek.
        boolean ignoreDpadWithTouchExplorationEnabled = touchExplorationEnabled && !DeviceTypeUtils.isDeviceMediatek();
        if (ignoreDpadWithTouchExplorationEnabled) {
            return super.dispatchKeyEvent(event);
        }

        // Returning false leaves these keys unhandled by this view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU ||
                event.getKeyCode() == KeyEvent.KEYCODE_TV ||
                event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) {
            return false;
        }

        if (keyHandler.onKeyEvent(event)) {
            return true;
        }

        // Handle channel up / down fling scroll.
        if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP) {
            // Both down and up are consumed, but the log and the fling happen only on release, so
            // once per press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                eventTracker.logChannelUp();
                flingScroll(-scrollStep);
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                eventTracker.logChannelDown();
                flingScroll(scrollStep);
            }
            return true;
        }

        if (!isPanMode() && !isDragMode()) {
            // Any key other than center cancels a pending single or double tap so it cannot fire
            // late.
            if (hasPendingTap() && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER)
                cancelPendingTap();

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (scrollingUp && isAtTop()) {
                        // At the top edge while scrolling up, release the button
                        // and leave the event unhandled.
                        releaseButtonIfDown();
                        return false;
                    }
                    handleDpadAction(event.getAction());
                    handleButton(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handleDpadAction(event.getAction());
                    handleButton(event);
                    // Any other arrow clears scrollingUp, so the top-edge escape needs fresh
                    // upward scrolling.
                    scrollingUp = false;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // On center down, a long-press repeat inside the double-click window starts
                    // drag mode; otherwise a visible cursor gets a type-2 click at the cursor. A
                    // plain down presses the cursor and, inside the window, pushes the pending
                    // single tap back.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.isLongPress()) {
                            longPressHandled = true;
                            longPressCursor();

                            if (doubleClickArmed) {
                                doubleClickArmed = false;
                                cancelPendingTap();
                                startDragMode();
                            } else if (getVirtualCursor().isVisible()) {
                                Point t = cursorPosition;
                                clickVirtualCursor(2, t.x, t.y);
                            }
                        } else {
                            pressCursor();
                            if (doubleClickArmed) {
                                rescheduleFirstTap();
                            }
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        releaseCursor();

                        if (longPressHandled) {
                            longPressHandled = false; // gesture completed
                        } else if (!event.isCanceled()) {
                            if (!event.isLongPress()) {
                                doubleClickArmed = true;
                                handler.postDelayed(() -> this.clearDoubleClick(), DOUBLE_CLICK_DELAY);
                            }
                            handleTap(() -> this.clickCursor(), () -> this.startPanMode());
                        }
                    }
                    break;
                // Other keys go to WebView unchanged; every case handled above returns true.
                default:
                    return super.dispatchKeyEvent(event);
            }
            return true;
        }

        // Drag mode swallows the center key and passes every other key to WebView.
        if (isDragMode()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {

            // In pan mode, releasing up or down stops the fling and restores the neutral scroll
            // image. A center release goes through handleTap, where a double tap ends pan mode and
            // a single tap does nothing.
            if (event.getAction() == KeyEvent.ACTION_UP) {

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (flingActive) {
                            flingActive = false;
                            internalStopFlingScroll();
                        }
                        setScrollCursorBitmap(R.drawable.cursor_scroll);
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        handleTap(() -> doNothing(), () -> this.endPanMode());
                        break;
                    default:
                        break;
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int scrollDirection = 0;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        scrollDirection = -1;
                        setScrollCursorBitmap(R.drawable.cursor_scroll_up);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        scrollDirection = 1;
                        setScrollCursorBitmap(R.drawable.cursor_scroll_down);
                        break;
                    default:
                        break;
                }

                if (scrollDirection != 0 && !flingActive) {
                    flingActive = true;
                    internalStartFlingScroll(0, scrollDirection * slowFlingSpeed, false);
                }
                return true;
            }
        }

        // Reached only in pan mode, for actions other than down and up.
        return super.dispatchKeyEvent(event);
    }

    /**
     * The top edge means the cursor's y is exactly 0; the page scroll position is not checked.
     */
    public boolean isAtTop() {
        return cursorPosition.y == 0;
    }

    /**
     * A negative vertical offset marks upward scrolling for the DPAD-up edge check.
     */
    public void onScroll(float xOffset, float yOffset) {
        scrollingUp = yOffset < 0;
    }

    public void goBack() {
        super.goBack();
        recenterCursor();
        exitModes();
    }

    public void goBackOrForward(int steps) {
        super.goBackOrForward(steps);
        recenterCursor();
        exitModes();
    }

    public void goForward() {
        super.goForward();
        recenterCursor();
        exitModes();
    }

    public boolean isPanMode() {
        return panMode;
    }

    /**
     * Clears each active mode and hides its cursor view, without the notifications, logging or
     * clicks that endPanMode and endDragMode perform.
     */
    public void exitModes() {
        if (isPanMode()) {
            panMode = false;
            hideScrollCursor();
        }

        if (isDragMode()) {
            dragMode = false;
            hideDragCursor();
        }
    }

    public void reload() {
        super.reload();
        recenterCursor();
        exitModes();
    }

    private static void doNothing() {
        // for tap action
    }

    /**
     * Entered by a double center tap in normal mode; the virtual cursor is replaced by the scroll
     * cursor at the same spot.
     */
    public void startPanMode() {
        panMode = true;
        getVirtualCursor().hide();
        showScrollCursor();
        NotificationController.getInstance().show(this, context.getString(R.string.pan_mode_start_message));
        eventTracker.logPanModeOn();
    }

    /**
     * Besides restoring the virtual cursor, it issues a long press through it before showing it.
     */
    public void endPanMode() {
        panMode = false;
        hideScrollCursor();

        longPressCursor();
        getVirtualCursor().show();
        NotificationController.getInstance().show(this, context.getString(R.string.pan_mode_end_message));
        eventTracker.logPanModeOff();
    }

    /**
     * Entered when the center key is held within 700 ms of a previous tap; the drag cursor
     * replaces the virtual cursor before the drag click is sent.
     */
    public void startDragMode() {
        dragMode = true;
        getVirtualCursor().hide();
        showDragCursor();
        NotificationController.getInstance().show(this, context.getString(R.string.drag_mode_start_message));

        Point t = cursorPosition;
        // startDragMode and endDragMode pass opposite boolean pairs; both send the cursor
        // position as coordinates.
        clickVirtualCursor(1, t.x, t.y, true, false);

        eventTracker.logDragModeOn();
    }

    public void endDragMode() {
        dragMode = false;
        getVirtualCursor().show();
        hideDragCursor();
        NotificationController.getInstance().show(this, context.getString(R.string.drag_mode_end_message));

        clickVirtualCursor(1, cursorPosition.x, cursorPosition.y, false, true);

        eventTracker.logDragModeOff();
    }

    public boolean isDragMode() {
        return dragMode;
    }

    /**
     * Two-stage tap state: at most one flag is true at a time, and each flag is paired with the
     * Runnable currently posted for it.
     */
    private boolean firstTapPending;
    private boolean secondTapPending;
    private Runnable pendingFirstTap;
    private Runnable pendingSecondTap;

    /**
     * Gap in ms within which a second center release counts as a double tap.
     */
    private static final int DOUBLE_TAP_DELAY = 300;

    /**
     * With auto-hide on and the cursor hidden, a tap only reveals the cursor instead of clicking.
     * Auto-hide is then re-armed, which restarts the 5 s countdown.
     */
    private void clickCursor() {
        boolean mayHideCursor = autoHideEnabled && !getVirtualCursor().isVisible();
        if (mayHideCursor) {
            getVirtualCursor().show();
        } else {
            clickVirtualCursor(1, cursorPosition.x, cursorPosition.y);
        }
        if (autoHideEnabled) {
            setVirtualCursorAutoHide(true);
        }
    }

    /**
     * The first focus gain after a reset may trigger the one-time DPAD indicator.
     */
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus && !focusHandled) {
            focusHandled = true;
            scheduleAutoHide();
        }

        if (!isLaidOut()) {
            // We cannot update cursor visibility to correct value before the
            // View layout is set up. We will update this later from onLayout().
            return;
        }

        updateCursorVisibility(gainFocus);
    }

    private boolean hasPendingTap() {
        return firstTapPending || secondTapPending;
    }

    /**
     * On a repeat center press inside the double-click window, pushes a pending single tap out to
     * 700 ms so it does not fire during that window.
     */
    private void rescheduleFirstTap() {
        if (firstTapPending) {
            handler.removeCallbacks(pendingFirstTap);
            handler.postDelayed(pendingFirstTap, 700);
        }
    }

    private void clearDoubleClick() {
        doubleClickArmed = false;
    }

    /**
     * Trace: a first release posts the single-tap action for 300 ms. A second release within that
     * time removes it and posts the double-tap action for 300 ms instead. A third release before
     * that runs starts a new first tap and leaves the double tap pending.
     */
    private void handleTap(Runnable onSingleTap, Runnable onDoubleTap) {
        if (firstTapPending) {
            handler.removeCallbacks(pendingFirstTap);
            firstTapPending = false;

            pendingSecondTap = () -> runIfSecondPending(onDoubleTap);
            secondTapPending = true;
            handler.postDelayed(pendingSecondTap, DOUBLE_TAP_DELAY);
        } else {
            pendingFirstTap = () -> runIfFirstPending(onSingleTap);
            firstTapPending = true;
            handler.postDelayed(pendingFirstTap, DOUBLE_TAP_DELAY);
        }
    }

    /**
     * Runs the action only if its tap is still pending, then clears the flag so a new sequence can
     * start.
     */
    private void runIfFirstPending(Runnable runnable) {
        if (firstTapPending) {
            runnable.run();
        }
        firstTapPending = false;
    }

    private void runIfSecondPending(Runnable runnable) {
        if (secondTapPending) {
            runnable.run();
        }
        secondTapPending = false;
    }

    /**
     * The DISABLED and ALWAYS_ENABLED settings decide directly; any other mode defers to the URL
     * policy for the current page.
     */
    public boolean isCursorEnabled() {
        if (settings.getDpadNavigationStatus() == DeviceSettings.DpadNavigationMode.DISABLED)
            return false;

        if (settings.getDpadNavigationStatus() == DeviceSettings.DpadNavigationMode.ALWAYS_ENABLED)
            return true;

        if (urlPolicy.isDpadNavigation(getUrl()))
            return true;

        return false;
    }

    public void setCursorInversionMargin(int margin) {
        cursorInversionMargin = margin;
    }

    /**
     * Compares loopers and rejects a call from any thread other than the main one.
     */
    private void ensureOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Must be called on the UI thread.");
    }

    /**
     * Keeps cursorPosition in step before forwarding the move to WebView.
     */
    public void setVirtualCursorPosition(int x, int y) {
        ensureOnUiThread();
        throwIfNotInitialized();
        cursorPosition.x = x;
        cursorPosition.y = y;
        super.setVirtualCursorPosition(x, y);
    }

    /**
     * Turning auto-hide on starts the 5 s countdown; turning it off cancels the countdown and
     * shows the cursor immediately.
     */
    public void setVirtualCursorAutoHide(boolean hide) {
        autoHideEnabled = hide;
        if (hide)
            autoHideTimer.start();
        else {
            autoHideTimer.cancel();
            getVirtualCursor().show();
        }
    }

    /**
     * Inversion is decided from cursorPosition. For example, with width 1920 and a margin of 40,
     * any x from 1880 upward inverts horizontally.
     */
    public void updateVirtualCursorPosition(int x, int y) {
        // Invert the cursor image near the right and bottom edges.
        super.setCursorInversion(cursorPosition.x >= viewWidth - cursorInversionMargin,
                cursorPosition.y >= viewHeight - cursorInversionMargin);
    }

    /**
     * Targets the center of the last laid-out size; before any layout that is (0, 0).
     */
    public void recenterCursor() {
        getVirtualCursor().setPosition(viewWidth / 2, viewHeight / 2);
    }

    /**
     * Registered only while the view is visible; the flag is re-read on each transition to
     * visible, so changes made while hidden are still picked up.
     */
    private final AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
        public void onTouchExplorationStateChanged(boolean enabled) {
            touchExplorationEnabled = enabled;
            refreshCursorVisibility();
        }
    };

    public void onVisibilityAggregated(boolean isVisible) {
        if (isVisible) {
            touchExplorationEnabled = accessibilityManager2.isTouchExplorationEnabled();
            accessibilityManager2.addTouchExplorationStateChangeListener(touchExplorationListener);
            refreshCursorVisibility();
        } else {
            accessibilityManager2.removeTouchExplorationStateChangeListener(touchExplorationListener);
        }

        super.onVisibilityAggregated(isVisible);
    }

    /**
     * Drops the pending tap runnables and DpadKeyHandler's pending work before the superclass
     * disposes.
     */
    @Override
    public void onDispose() {
        handler.removeCallbacks(pendingFirstTap);
        handler.removeCallbacks(pendingSecondTap);
        keyHandler.cancelPending();
        super.onDispose();
    }
}
