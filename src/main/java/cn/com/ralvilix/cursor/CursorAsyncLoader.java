/*
 * Wraps a subclass's buildCursor in an AsyncTaskLoader that runs it on a background thread, keeps
 * the last delivered cursor and closes cursors that are replaced, cancelled or left after a reset.
 * onStartLoading redelivers the cached cursor and reloads only on a content change or an empty
 * cache; stopping cancels the running load.
 */
package cn.com.ralvilix.cursor;

import android.content.Context;
import android.database.Cursor;

import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;

public abstract class CursorAsyncLoader extends AsyncTaskLoader {
    protected abstract Cursor buildCursor();

    public CursorAsyncLoader(Context ctx) {
        super(ctx);
    }

    private Cursor loadInBackgroundInternal() {
        Cursor cursor;
        // The cancel check and signal creation share the lock with cancelLoadInBackground, so a
        // cancel either stops the load before it starts or finds the signal to cancel.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            cursor = buildCursor();
            if (cursor != null) {
                try {
                    // Ensure the cursor window is filled.
                    cursor.getCount();
                } catch (RuntimeException ex) {
                    // Closing before rethrowing keeps a cursor that failed to fill from leaking.
                    cursor.close();
                    throw ex;
                }
            }
        } finally {
            synchronized (this) {
                // Cleared in finally so a later cancel never touches the signal of a finished
                // load.
                cancellationSignal = null;
            }
        }
        return cursor;
    }

    @Override
    public final Object loadInBackground() {
        return loadInBackgroundInternal();
    }

    private CancellationSignal cancellationSignal;
    @Override
    public final void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public final void onCanceled(Object c) {
        Cursor cursor = (Cursor)c;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private void deliverResult(Cursor cursor) {
        // A result arriving after reset has no consumer, so it is closed here.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor cachedCursor = this.cachedCursor;
        this.cachedCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The previous cursor is closed only after the new one is delivered, and not when the same
        // cursor is redelivered from onStartLoading.
        if (cachedCursor != null && cachedCursor != cursor && !cachedCursor.isClosed()) {
            cachedCursor.close();
        }
    }

    @Override
    public final void deliverResult(Object c) {
        deliverResult((Cursor)c);
    }

    private Cursor cachedCursor;
    @Override
    public final void onStartLoading() {
        if (cachedCursor != null) {
            deliverResult(cachedCursor);
        }
        if (takeContentChanged() || cachedCursor == null) {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void onReset() {
        super.onReset();
        cancelLoad();
        if (cachedCursor != null && !cachedCursor.isClosed()) {
            cachedCursor.close();
        }
        cachedCursor = null;
    }
}
