// Remembers the legacy screen created last.
package com.sytenia.stock;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The legacy screens attach themselves when created; the last one is kept while it lives. */
public final class LifecycleHelper
{
	private static WeakReference<Activity> current = new WeakReference<>(null);

	private LifecycleHelper()
	{
	}

	public static void attach(Activity activity)
	{
		current = new WeakReference<>(activity);
	}
}
