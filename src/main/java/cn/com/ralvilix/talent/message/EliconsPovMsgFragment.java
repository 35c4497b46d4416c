/*
 * Lists messages from the shared PovMessages model and follows the same flow as the portfolio
 * message list. onLoaded checks the signed info, closing the page once if the customer id is
 * missing and otherwise requesting a message load once. onFinished then starts loader 0, whose
 * cursor comes from the model and is swapped into a divided list in onLoadFinished. The fragment
 * observes the model from onViewCreated to onDestroyView, and update turns each notification into
 * a content change on loader 0.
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

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.bulletin.NoticeCallback;
import cn.com.ralvilix.model.bulletin.PovMessages;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.cursor.CursorAsyncLoader;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentMarker;
import cn.com.ralvilix.talent.TalentNavigator;
import cn.com.ralvilix.talent.consult.SignedInfo;

import java.util.Observable;
import java.util.Observer;

public class EliconsPovMsgFragment extends BaseGetSignedAccFragment implements LoaderManager.LoaderCallbacks, NoticeCallback, TalentMarker, Observer {
    private RecyclerView listView;
    private PovMsgAdapter adapter;
    private ViewGroup container;
    private InteractivePageHost pageStatus;
    private TalentNavigator listener;
    private PovMessages model;
    /**
     * Keeps listener.onClose to one call, however often empty signed info arrives.
     */
    private int emptyCount = 0;
    /**
     * Becomes true after the first loadMessages call, so a later onLoaded with valid info starts
     * no second load.
     */
    private boolean subscribed = false;

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        // The same finishing-activity guard protects onLoaderReset, update and onLoaded, so no view
        // or loader is touched after teardown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageStatus.hideRetry();
        // An empty cursor puts the loading text over the container and leaves the adapter's
        // current cursor in place.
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
        pageStatus = Interactives.forFragment(EliconsPovMsgFragment.this);
        model = PovMessages.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.recyclerview_framelayout, container, false);
        listView = (RecyclerView) this.container.findViewById(R.id.listView);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new PovMsgAdapter(listener);
        listView.setAdapter(adapter);
        // The spacing is 16dp converted to pixels, and the int cast drops any fractional pixel.
        listView.addItemDecoration(new DividerItemDecoration((int) ThemeUtils.dpToPx(getContext(), 16.0F), true));
        // The observer is tied to the view rather than to the loader, so onDestroyView removes it
        // to match.
        model.addObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        model.deleteObserver(this);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Creating the loader registers nothing, because observation already started in
        // onViewCreated.
        return new CursorAsyncLoader(getContext()) {
            @Override
            public final Cursor buildCursor() {
                // Runs each time the loader loads, including after onContentChanged, so the list
                // reflects the model's current data.
                return EliconsPovMsgFragment.this.model.getCursor();
            }
        };
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageStatus.hideRetry();
        // This drops the adapter's cursor, so the list shows no rows until onLoadFinished swaps in a new one.
        adapter.swapCursor(null);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A notification is ignored when there is no loader manager or getLoader(0) returns null.
        if (getLoaderManager() != null && (Loader) getLoaderManager().getLoader(0) != null) {
            // For a started loader, onContentChanged forces a new load that ends in onLoadFinished
            // with a fresh cursor. A stopped loader only records the change.
            getLoaderManager().getLoader(0).onContentChanged();
        }
    }

    @Override
    public final void onLoaded(SignedInfo signedInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (signedInfo == null || signedInfo.custId == null || signedInfo.custId.isEmpty()) {
            if (emptyCount == 0) {
                // Missing signed info or an empty customer id closes the page through the host
                // navigator.
                listener.onClose();
                emptyCount++;
            }
        } else {
            if (!subscribed) {
                PovMessages.INSTANCE.loadMessages(getContext(), this);
                pageStatus.showNoDataText(container, null);
                subscribed = true;
            }
        }
    }

    @Override
    public final void onFinished() {
        // Reached through the NoticeCallback passed to loadMessages. initLoader creates loader 0
        // on the first call and reuses it afterwards.
        getLoaderManager().initLoader(0, null, this);
    }
}
