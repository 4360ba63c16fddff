/*
 * Draws a filled circle with an animated radius at a settable centre, and runs a small state
 * machine over three animators loaded from resources, all targeting this drawable. The show
 * animator's listener moves the state from SHOWING to SHOWN, and a listener shared by the expand
 * and shrink animators moves it from HIDING to HIDDEN. tryShow starts the show animation from any
 * state except SHOWING and SHOWN. animate starts expand or shrink only once the circle is shown,
 * and defers it until the show animation ends if that animation is still running.
 */
package com.norsavex.core.browser.drawable;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavex.core.browser.R;

import java.util.HashMap;
import java.util.Map;

public class PulseCircleDrawable extends Drawable {
    private final Animator showAnimator;
    private final int diameter;
    private final Paint paint;
    private Point center;
    private float radius;
    private Map<Direction, Animator> animators;
    private State state;
    private AnimatorListenerAdapter followUpListener;

    public PulseCircleDrawable(@NonNull Context context) {
        center = new Point(0, 0);
        radius = 0.0f;
        animators = new HashMap<>();
        state = State.HIDDEN;

        final Resources res = context.getResources();
        // The bounds are a square twice the maximum radius wide, so the circle at full size fits
        // inside them; setCenter places that square.
        diameter = res.getDimensionPixelSize(R.dimen.pulse_circle_radius_max) * 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(res.getColor(R.color.pulse_circle));

        showAnimator = AnimatorInflater.loadAnimator(context, R.animator.pulse_circle_show);
        showAnimator.setTarget(this);

        final Animator expandAnimator = AnimatorInflater.loadAnimator(context, R.animator.pulse_circle_expand);
        expandAnimator.setTarget(this);
        final Animator shrinkAnimator = AnimatorInflater.loadAnimator(context, R.animator.pulse_circle_shrink);
        shrinkAnimator.setTarget(this);

        animators.put(Direction.EXPAND, expandAnimator);
        animators.put(Direction.SHRINK, shrinkAnimator);
        attachListeners();
    }

    private static void addListenerTo(AnimatorListenerAdapter adapter, Animator animator) {
        animator.addListener(adapter);
    }

    private static void cancelAnimator(Animator animator) {
        animator.cancel();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    public void animate(Direction direction) {
        startOrDefer(animators.get(direction));
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setCenter(Point center) {
        this.center = center;
        // Centres the square on the point: with a 40 px maximum radius the diameter is 80, and a
        // centre of (100, 50) gives bounds (60, 10, 140, 90).
        setBounds(center.x - diameter / 2, center.y - diameter / 2, center.x + diameter / 2, center.y + diameter / 2);
    }

    public boolean tryShow() {
        switch (state) {
            case HIDING:
                // Cancelling the expand or shrink animator fires its end callback, which sets
                // HIDDEN, before the show animator starts and sets SHOWING.
                animators.values().forEach(PulseCircleDrawable::cancelAnimator);
                showAnimator.start();
                return true;
            case SHOWING:
            case SHOWN:
                return false;
            case SHOWING_FOLLOWED_BY_HIDING:
                // The queued follow-up listener is removed first, otherwise the end callback fired
                // by cancel would start the pending expand or shrink animation.
                showAnimator.removeListener(followUpListener);
                showAnimator.cancel();
                showAnimator.start();
                return true;
            case HIDDEN:
                showAnimator.start();
                return true;
            default:
                throw new IllegalStateException("current state: " + state);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Invalidating requests a redraw so that draw uses the new radius.
        invalidateSelf();
    }

    private void attachListeners() {
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = State.SHOWN;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state = State.SHOWING;
            }
        });

        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = State.HIDDEN;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state = State.HIDING;
            }
        };

        // Both animators share one listener instance, so either one ending marks the circle
        // HIDDEN.
        animators.values().forEach((Animator animator) -> addListenerTo(adapter, animator));
    }

    private void startOrDefer(Animator animator) {
        switch (state) {
            case SHOWING:
                // While the show animation runs, the first request is queued to start when it
                // ends; later requests arrive in SHOWING_FOLLOWED_BY_HIDING and are dropped.
                state = State.SHOWING_FOLLOWED_BY_HIDING;

                followUpListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.start();
                        // The listener removes itself so that the queued animator starts only
                        // once.
                        PulseCircleDrawable.this.showAnimator.removeListener(this);
                    }
                };

                showAnimator.addListener(followUpListener);
                break;
            case SHOWN:
                animator.start();
                break;
            case HIDDEN:
            case HIDING:
            case SHOWING_FOLLOWED_BY_HIDING:
                // Requests made while the circle is hidden or hiding are ignored.
                break;
            default:
                throw new IllegalStateException("current state: " + state);
        }
    }

    public enum Direction {
        EXPAND, SHRINK
    }

    private enum State {
        SHOWING,
        SHOWING_FOLLOWED_BY_HIDING,
        SHOWN,
        HIDING,
        HIDDEN
    }


}
