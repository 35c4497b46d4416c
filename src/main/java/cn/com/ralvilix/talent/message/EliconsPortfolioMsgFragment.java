/*
 * Lists portfolio messages from the shared PortfolioMessages model in a RecyclerView. When signed
 * info arrives through onLoaded, a missing customer id closes the page once through the
 * TalentNavigator host. Otherwise the model is asked to load messages once, with this fragment as
 * the callback. onFinished then starts loader 0, whose CursorAsyncLoader reads the model's cursor
 * and hands it to onLoadFinished to swap into the adapter. Model notifications reach update, which
 * marks loader 0's content as changed so the cursor is rebuilt.
 */
package cn.com.ralvilix.talent.message;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.bulletin.NoticeCallback;
import cn.com.ralvilix.model.bulletin.PortfolioMessages;
import cn.com.ralvilix.cursor.CursorAsyncLoader;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentMarker;
import cn.com.ralvilix.talent.TalentNavigator;
import cn.com.ralvilix.talent.consult.SignedInfo;

import java.util.Observable;
import java.util.Observer;

// 消息
public class EliconsPortfolioMsgFragment extends BaseGetSignedAccFragment implements LoaderManager.LoaderCallbacks, NoticeCallback, TalentMarker, Observer {
    private RecyclerView listView;
    private PortfolioMsgAdapter adapter;
    private ViewGroup container;
    private TalentNavigator listener;
    private InteractivePageHost pageStatus;
    private PortfolioMessages model;
    /**
     * Counts close requests for missing signed info, and it keeps onClose to a single call.
     */
    private int emptyCount = 0;
    /**
     * Set after the first loadMessages call, so later onLoaded calls do not start another load.
     */
    private boolean subscribed = false;

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        pageStatus.hideRetry();
        // An empty cursor puts the loading text over the container and returns without swapping,
        // so the adapter keeps any cursor it already had.
        if (cursor.getCount() == 0) {
            pageStatus.showLoadingText(container, null);
            return;
        }

        pageStatus.hideLoading();
        adapter.swapCursor(cursor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TalentNavigator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() + " must implement " + TalentNavigator.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageStatus = Interactives.forFragment(EliconsPortfolioMsgFragment.this);
        model = PortfolioMessages.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.recyclerview_framelayout, container, false);
        listView = (RecyclerView) this.container.findViewById(R.id.listView);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new adapter is built with each view, so it holds no cursor until the next
        // onLoadFinished.
        adapter = new PortfolioMsgAdapter(listener);
        listView.setAdapter(adapter);
        if (getLoaderManager().getLoader(0) != null) {
            model.addObserver(EliconsPortfolioMsgFragment.this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer added in onCreateLoader is removed here, when the view goes away.
        model.deleteObserver(this);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The observer is registered each time onCreateLoader builds a loader, and again in onViewCreated when
        // the loader is reused.
        model.addObserver(EliconsPortfolioMsgFragment.this);
        return new CursorAsyncLoader(getContext()) {
            @Override
            public final Cursor buildCursor() {
                return EliconsPortfolioMsgFragment.this.model.getCursor();
            }
        };
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {
        pageStatus.hideRetry();
        // Dropping the cursor here stops the adapter from reading data the loader is about to
        // release.
        adapter.swapCursor(null);
    }

    @Override
    public void update(Observable o, Object arg) {
        // This assumes loader 0 exists, because the observer is only registered by onCreateLoader
        // or after getLoader(0) was found non-null.
        getLoaderManager().getLoader(0).onContentChanged();
    }

    @Override
    public final void onLoaded(SignedInfo signedInfo) {
        if (signedInfo == null || signedInfo.custId == null || signedInfo.custId.isEmpty()) {
            if (emptyCount == 0) {
                listener.onClose();
                emptyCount++;
            }
        } else {
            // The load request and the placeholder run only on the first call that carries a valid
            // customer id.
            if (!subscribed) {
                PortfolioMessages.INSTANCE.loadMessages(getContext(), this);
                pageStatus.showNoDataText(container, null);
                subscribed = true;
            }
        }
    }

    @Override
    public final void onFinished() {
        // Reached through the NoticeCallback passed to loadMessages, and initLoader reuses loader
        // 0 if it already exists instead of building another.
        getLoaderManager().initLoader(0, null, this);
    }
}
