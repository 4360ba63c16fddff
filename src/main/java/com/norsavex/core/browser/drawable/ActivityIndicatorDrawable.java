/*
 * Wraps a vector drawable and spins it around the centre of its bounds, driven by an animator
 * loaded from resources that calls setRotation on this object. The animator's progress is snapped
 * to a fixed number of steps, so the spin ticks rather than glides. The two factories choose the
 * vector image and the step count, and callers drive the spin with start, stop and isRunning.
 */
package com.norsavex.core.browser.drawable;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.norsavex.core.browser.R;

public class ActivityIndicatorDrawable extends DrawableWrapper
{
	private final ObjectAnimator animator;
	private float rotation = 0.0f;

	private ActivityIndicatorDrawable(@NonNull Context context,
									  @NonNull VectorDrawable drawable,
									  final int animatorIterations)
	{
		super(drawable);
		this.animator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.activity_indicator_rotation);
		this.animator.setTarget(this);
		this.animator.setInterpolator(new TimeInterpolator()
		{
			@Override
			public float getInterpolation(float input)
			{
				// Snaps progress to whole steps: with 12 steps, input 0.55 gives 6.6, truncated to
				// 6, so the output is 6/12 = 0.5. The output only changes at multiples of 1/12 and
				// reaches 1.0 at input 1.0.
				return (float) ((int) (input * animatorIterations)) / animatorIterations;
			}
		});
	}

	public static ActivityIndicatorDrawable createFavicon(@NonNull Context context)
	{
		final VectorDrawable drawable =
				(VectorDrawable) ResourcesCompat.getDrawable(context.getResources(),
															 R.drawable.ic_activity_indicator_favicon,
															 context.getTheme());
		return new ActivityIndicatorDrawable(context, drawable, 8);
	}

	public static ActivityIndicatorDrawable createIndicator(@NonNull Context context)
	{
		final VectorDrawable drawable =
				(VectorDrawable) ResourcesCompat.getDrawable(context.getResources(),
															 R.drawable.ic_activity_indicator,
															 context.getTheme());
		return new ActivityIndicatorDrawable(context, drawable, 12);
	}

	public boolean isRunning()
	{
		return animator.isRunning();
	}

	public void start()
	{
		animator.start();
	}

	@Override
	public void draw(@NonNull Canvas canvas)
	{
		// Anti-aliasing and bitmap filtering are switched on so the edges of the rotated image are
		// smoothed.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		canvas.save();
		Rect bounds = getBounds();
		int centerX = bounds.left + (bounds.right - bounds.left) / 2;
		int centerY = bounds.top + (bounds.bottom - bounds.top) / 2;
		// Rotating about the bounds centre keeps the image turning in place, and save and restore
		// keep the rotation from reaching later drawing on the same canvas.
		canvas.rotate(rotation, centerX, centerY);
		getDrawable().draw(canvas);
		canvas.restore();
	}

	public void stop()
	{
		if (isRunning())
		{
			animator.cancel();
		}
	}

	@SuppressWarnings("UnusedDeclaration") // Part of standard API used by ObjectAnimator
	public void setRotation(float rotation)
	{
		this.rotation = rotation;
		invalidateSelf();
	}
}
