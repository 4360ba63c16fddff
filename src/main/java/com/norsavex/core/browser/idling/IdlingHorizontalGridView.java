/*
 * Horizontal grid that marks the idling resource manager busy, under the name PostingOnAnimation,
 * each time an action is posted for the next animation frame. It marks the manager idle again just
 * before that action runs.
 */
package com.norsavex.core.browser.idling;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

import app.idling.IdlingResourceManager;

public class IdlingHorizontalGridView extends HorizontalGridView
{
	public IdlingHorizontalGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void postOnAnimation(Runnable action)
	{
		IdlingResourceManager.markBusy("PostingOnAnimation");
		super.postOnAnimation(() -> runWhenIdle(action));
	}

	private static void runWhenIdle(Runnable action)
	{
		IdlingResourceManager.markIdle("PostingOnAnimation");
		action.run();
	}
}
