/*
 * Search page. Each edit to the code field cancels any pending search and, if the text is
 * non-empty, posts a delayed message to SearchHandler, which rechecks the text and sends a pattern
 * request. Results arrive through the view model's searchResults LiveData and switch the page
 * between a result list, a no-data view and the recently browsed list; empty text shows the recent
 * list straight away. Speech input writes its text into the same field, so it follows the same
 * path. Picks from either list are reported to the tracker and passed to the host through
 * SearchListener.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.NGridSearchEntity;
import cn.com.ralvilix.model.hq.detail.StockSearchHandler;
import cn.com.ralvilix.model.net.EnoRequester;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NGridSearchFragment extends BaseFragment
        implements RecentBrowseAdapter.ItemClickListener, SpeechPanel.SpeechPanelListener,
        SoftKeyboardManager.FieldCallback {

    /**
     * The hosting activity, cast in onAttach; it receives picks and cancels.
     */
    private SearchListener listener;

    private SoftKeyboardManager softKeyboard;
    private SpeechPanel speechPanel;
    private LinearLayout recentBrowseLayout;
    private LinearLayout searchResultLayout;
    private LinearLayout noDataLayout;
    private EditText stockCodeEdit;
    /**
     * Created in onCreateView on the main thread, so its delayed messages run there and may touch
     * views.
     */
    private SearchHandler searchHandler;

    private NGridSearchViewModel searchViewModel;
    private SpeechViewModel speechRecognizer;

    private RecentBrowseAdapter recentAdapter;
    private SearchResultAdapter resultAdapter;

    private TextWatcher textWatcher = new TextWatcher() {
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public final void afterTextChanged(Editable s) {
            // Every edit, including text filled in from speech, resets the speech panel.
            speechPanel.reset();
            String constraint = stockCodeEdit.getText().toString();
            if (searchHandler != null) {
                if (searchHandler.hasMessages(SearchHandler.MESSAGE_SEARCH)) {
                    // Removing the pending message restarts the wait, so only the last edit of a
                    // burst triggers a search; clearing the field also drops a search queued for
                    // earlier text.
                    searchHandler.removeMessages(SearchHandler.MESSAGE_SEARCH);
                }
                // Debounce: search only after input has settled for 300 ms
                if (constraint.length() > 0) {
                    searchHandler.sendEmptyMessageDelayed(SearchHandler.MESSAGE_SEARCH, 300);
                } else {
                    // Empty text skips the search and shows the saved recent entries at once.
                    refreshRecentBrowse();
                }
            }
        }
    };

    public interface SearchListener {
        void onEntitySelected(NGridSearchEntity entity);
        void onCancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement SearchListener fails here with a ClassCastException
            // that carries the host's description.
            listener = (SearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NGridSearchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ngrid_search_fragment, container, false);

        searchHandler = new SearchHandler(this);

        stockCodeEdit = (EditText) view.findViewById(R.id.stockCodeEt);
        stockCodeEdit.addTextChangedListener(textWatcher);

        recentBrowseLayout = (LinearLayout) view.findViewById(R.id.recentBrowseLL);
        searchResultLayout = (LinearLayout) view.findViewById(R.id.searchResultLL);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLL);

        ListView searchResultList = (ListView) view.findViewById(R.id.searchResultList);
        this.resultAdapter = new SearchResultAdapter();
        searchResultList.setAdapter(resultAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }

                if (resultAdapter.getEntity(position) == null) {
                    return;
                }

                NGridSearchEntity entity = resultAdapter.getEntity(position);
                if (entity != null) {
                    // The second argument marks the click as coming from the result list, and the
                    // field's current text goes along as the user's input.
                    SearchTracker.trackSearchClick(entity.name, "搜索结果", "股票",
                            NGridSearchFragment.this.stockCodeEdit.getText().toString());
                    // Only result-list picks are added to history; recent-list picks in
                    // onItemSelected are forwarded without being re-added.
                    NGridSearchHistory.addRecentEntry(entity);
                    listener.onEntitySelected(entity);
                }
            }
        });

        RecyclerView recentBrowseList = (RecyclerView) view.findViewById(R.id.recentBrowseRcv);
        recentAdapter = new RecentBrowseAdapter(this);
        recentBrowseList.setAdapter(recentAdapter);

        refreshRecentBrowse();

        TextView clearTv = (TextView)view.findViewById(R.id.clearAll);
        clearTv.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Clears stored history and hides the section; the adapter keeps its old items
                // until a later refresh replaces them.
                NGridSearchHistory.clearRecentEntries();
                recentBrowseLayout.setVisibility(View.GONE);
            }
        });

        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.STOCK_CODE, null, null, true);
        softKeyboard.setCallback(stockCodeEdit, this);

        speechPanel = (SpeechPanel) view.findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        // The panel observes recognizer state with the fragment as owner, which outlives this
        // view, so the observer is removed again in onDestroyView.
        speechRecognizer.state.observe(this, speechPanel);

        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Called after speechPanel is assigned, because onFieldShown pads that panel if the
        // keyboard manager calls back.
        softKeyboard.onFieldClicked(stockCodeEdit);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchViewModel = new NGridSearchViewModel();
        // Registered with the fragment as owner, so updates arrive only while it is started, after
        // onCreateView has set the layouts. A null list is ignored and an empty one shows the
        // no-data view. Otherwise the adapter's list is replaced and redrawn. The recent section
        // is hidden in both non-null cases.
        searchViewModel.searchResults.observe(this, new Observer<ArrayList<NGridSearchEntity>>() {
            @Override
            public final void onChanged(ArrayList<NGridSearchEntity> entries) {
                if (entries != null) {
                    if (entries.size() == 0) {
                        searchResultLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        recentBrowseLayout.setVisibility(View.GONE);
                    } else {
                        searchResultLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        recentBrowseLayout.setVisibility(View.GONE);
                        resultAdapter.items = entries;
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Created here because onCreate runs before onCreateView, which observes
        // speechRecognizer.state.
        speechRecognizer = new SpeechViewModel(getActivity().getApplication());
        speechRecognizer.result.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String text) {
                if (text != null) {
                    // Setting the text fires the text watcher, so recognized speech schedules a
                    // search exactly as typed input would; the cursor is then moved to the end.
                    stockCodeEdit.setText(text);
                    stockCodeEdit.setSelection(text.length());
                }
            }
        });
    }

    @Override
    public final void onItemSelected(NGridSearchEntity entity) {
        if (listener != null && entity != null) {
            // Recent-list picks carry a different source label than result-list picks.
            SearchTracker.trackSearchClick(entity.name, "最近浏览", "股票", stockCodeEdit.getText().toString());
            listener.onEntitySelected(entity);
        }
    }

    @Override
    public final void onRecordStart() {
        if (PermissionChecker.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            speechRecognizer.start();
        } else {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            PackageManager pm = getContext().getPackageManager();
            String appName = pm.getApplicationLabel(appInfo).toString();
            PermissionRequester.requestFragmentPermissions(NGridSearchFragment.this,
                    new String[] { Manifest.permission.RECORD_AUDIO },
                    getString(R.string.recordPermissionPrompt, appName),
                    getString(R.string.recordSettingPrompt, appName));
        }
    }

    @Override
    public final void onRecordRelease() {
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    @Override
    public final void onRecordCancel() {
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
    }

    @Override
    public final void onFieldShown(EditText field) {
        // Pads the bottom of the speech panel by the keyboard panel height so the panel sits above
        // the keyboard; onFieldHidden sets the padding back to zero.
        int panelHeight = softKeyboard.getPanelHeight();
        speechPanel.setPadding(0, 0, 0, panelHeight);
    }

    @Override
    public final void onFieldAction(EditText field) {

    }

    @Override
    public final void onFieldHidden() {
        speechPanel.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (speechRecognizer != null) {
            // Removing the observer stops updates reaching a discarded panel and avoids a second
            // observer when the view is rebuilt.
            speechRecognizer.state.removeObserver(speechPanel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // softKeyboard is only set in onCreateView, so it is still null if the fragment is
        // destroyed before a view was made.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }

        if (speechRecognizer != null) {
            speechRecognizer.release();
        }
    }

    /**
     * Hides the result and no-data views, then shows the recent section only when history holds at
     * least one entry, handing that list to the adapter; loadRecentEntries must not return null,
     * since its size is read directly.
     */
    private void refreshRecentBrowse() {
        searchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        ArrayList<NGridSearchEntity> recentEntries = NGridSearchHistory.loadRecentEntries();
        if (recentEntries.size() > 0) {
            recentBrowseLayout.setVisibility(View.VISIBLE);
            recentAdapter.setItems(recentEntries);
        } else {
            recentBrowseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the fragment weakly so a queued delayed message does not keep a finished fragment
     * alive; a cleared reference turns the message into a no-op.
     */
    static final class SearchHandler extends Handler {

        /**
         * Message code used only to post, cancel and recognise the debounced search.
         */
        private static final int MESSAGE_SEARCH = 0x111;

        private WeakReference<NGridSearchFragment> fragmentRef;

        private SearchHandler(NGridSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public final void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_SEARCH: {
                    NGridSearchFragment fragment = fragmentRef.get();
                    if (fragment == null) {
                        break;
                    }
                    // The text is read again when the message fires, so it reflects the settled
                    // input. For example, "6" and "60" are all digits shorter than three and send
                    // nothing, "600" is sent, and "ab" passes because it is not all digits and has
                    // two characters.
                    String constraint = fragment.stockCodeEdit.getText().toString();
                    // Skip single characters and numeric input shorter than three digits
                    if (fragment.searchViewModel != null && !TextUtils.isEmpty(constraint) && constraint.length() > 1 && (!constraint.matches("^[0-9]*$") || constraint.length() > 2)) {
                        StockSearchHandler searchLoader = fragment.searchViewModel.searchLoader;
                        String params = constraint != null && constraint.length() > 0
                                ? "tc_mfuncno=1200&tc_sfuncno=5&type=4&pattern=" + constraint
                                : "tc_mfuncno=1200&tc_sfuncno=5&type=4";
                        EnoRequester.send(searchLoader.codeFilter.withSequence("searchpattern"), params, searchLoader);
                        break;
                    }
                    break;
                }
            }
        }
    }
}
