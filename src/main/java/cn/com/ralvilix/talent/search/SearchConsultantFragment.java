/*
 * Runs a consultant search page with a text box, a history area and a result list; the box is
 * filled by typing, by history tags or by speech recognition. doSearch switches the page from
 * history to results and asks ConsultSearchRequest for matches, and the answer arrives in
 * onConsultList, onError or onParseError. History tags come from CachedListLoader through onLoaded
 * and are loaded again whenever the box is emptied. SpeechPanel's record callbacks drive
 * SpeechViewModel, whose result LiveData writes recognised text into the box. onCreateView builds
 * the views before onViewCreated creates the searcher and adapter, and the callbacks use both.
 */
package cn.com.ralvilix.talent.search;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.CachedListLoader;
import cn.com.ralvilix.talent.consult.Consultant;
import cn.com.ralvilix.talent.consult.ConsultSearchRequest;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.TagAdapter;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class SearchConsultantFragment extends Fragment implements View.OnClickListener, SpeechPanel.SpeechPanelListener, CachedListLoader.CachedListCallback, ConsultSearchRequest.ConsultSearchCallback {
    private InputMethodManager inputMethodManager;

    /**
     * Built in onCreate; shows and hides the loading, retry, error and empty-state overlays used
     * by the callbacks.
     */
    private InteractivePageHost loadingHelper = null;
    /**
     * Decides whether an error overlay may be shown; see onError.
     */
    private ThrottleGate networkChecker = new ThrottleGate();

    private LinearLayout historyLayout;
    private ConsultantAdapter resultAdapter;
    private CachedListLoader tagLoader;
    private ConsultSearchRequest consultantSearcher;
    private SpeechPanel speechPanel;
    private SpeechViewModel speechViewModel;
    private LinearLayout resultLayout;
    private EditText searchEdit;
    private Button searchButton;
    private TagView tagView;
    private RecyclerView resultList;
    private TextView clearButton;
    /**
     * The host activity, cast in onAttach and handed to the adapter so that row taps reach it.
     */
    private ConsultantClickListener clickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time, with a message naming
        // the host, instead of failing later on a tap.
        try {
            clickListener = (ConsultantClickListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement ConsultantClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = Interactives.forFragment(this);
        speechViewModel = new SpeechViewModel(getActivity().getApplication());
        // Recognised text replaces the box and the cursor moves to its end. The fragment is the
        // owner, so values arrive only while it is started, which is after onCreateView has
        // assigned searchEdit.
        speechViewModel.result.observe(this, o -> {
            String text = (String) o;
            if (text != null) {
                searchEdit.setText(text);
                searchEdit.setSelection(text.length());
            }
        });
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_consultant_fragment, container, false);
        historyLayout = view.findViewById(R.id.hisLL);
        resultLayout = view.findViewById(R.id.rcvLL);
        resultLayout.setVisibility(View.GONE);
        searchEdit = view.findViewById(R.id.searchEt);
        if (inputMethodManager != null) {
            // Toggles the soft keyboard as the page opens; searchEdit then takes focus.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        searchEdit.requestFocus();
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchButton = view.findViewById(R.id.searchBtn);
        // Both buttons go through ThrottledClickListener into this fragment's onClick, which tells
        // them apart by view identity.
        searchButton.setOnClickListener(new ThrottledClickListener(this));

        tagView = view.findViewById(R.id.tagView);
        final int textColor = ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary);
        tagView.setColors(textColor, R.drawable.tag_back_grey);
        // A history tag fills the box and searches at once. setText also fires the text watcher,
        // which resets the speech panel.
        tagView.setOnItemClickListener(new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                searchEdit.setText(tag);
                doSearch();
            }
        });

        resultList = view.findViewById(R.id.rcvView);
        resultList.setNestedScrollingEnabled(false);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        clearButton = view.findViewById(R.id.clear);
        clearButton.setOnClickListener(new ThrottledClickListener(this));

        speechPanel = view.findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        // The panel itself observes speech state. The observer is removed in onDestroyView because
        // the panel belongs to this view.
        speechViewModel.state.observe(this, speechPanel);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagLoader = new CachedListLoader();
        // Loads through the static method with this fragment as the callback, so the tags arrive
        // in onLoaded.
        CachedListLoader.loadCachedList(this);
        consultantSearcher = new ConsultSearchRequest(this);

        // clickListener was set in onAttach, which runs before view creation.
        resultAdapter = new ConsultantAdapter(clickListener);
        resultList.setAdapter(resultAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume runs the search again for the box's current text; with an empty box it only
        // clears the loading overlay.
        doSearch();
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit, typed or spoken, resets the speech panel; non-empty text does not start a
            // search on its own.
            speechPanel.reset();
            // An emptied search box brings the history tags back
            if (searchEdit.getText().length() == 0) {
                CachedListLoader.loadCachedList(SearchConsultantFragment.this);
                historyLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public final void onLoaded(final String[] result) {
        // Null or empty history hides both the tags and the clear button, so clearing is offered
        // only when tags exist.
        if (result == null || result.length == 0) {
            clearButton.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            tagView.setTags(result);
        }
    }

    @Override
    public final void onError(final ErrorKind errorKind) {
        // Callbacks can land after the activity is gone or finishing; in that case nothing is
        // touched.
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadingHelper.hideRetry();

        // The retry overlay is always hidden, but the error overlay appears only when
        // networkChecker.tryAcquire() returns true; otherwise this failure shows nothing.
        if (!networkChecker.tryAcquire()) return;
        loadingHelper.showNetError(errorKind);
    }

    @Override
    public final void onParseError(final String errorDetail) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadingHelper.hideRetry();

        if (!networkChecker.tryAcquire()) return;
        // Same gate as onError, but shows the parser's detail text instead of an error kind.
        loadingHelper.showError(errorDetail);
    }

    @Override
    public final void onConsultList(final ArrayList<Consultant> feResult) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadingHelper.hideRetry();

        // An empty result shows the helper's loading-text overlay on the result area. The adapter
        // still receives the list, so zero rows are drawn.
        if (feResult.size() == 0) {
            loadingHelper.showLoadingText(resultLayout, null);
        }
        resultAdapter.setConsultants(feResult);
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            // Hides the keyboard, if active, using the button's window token, then searches.
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            doSearch();
        } else if (v == clearButton) {
            // Writes null under the history key to erase the stored tags. onLoaded is not called
            // here, so the tag views and the clear button are hidden directly.
            PrefStore.putObject(PrefKey.ELICONS_SEARCH_HISTORY, (String) null, (Object) null);
            clearButton.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the observe call in onCreateView. The result observer from onCreate stays
        // until the fragment itself is destroyed.
        speechViewModel.state.removeObserver(speechPanel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Overlays and keyboard are cleared before the speech model is released. searchEdit here
        // still refers to the last created view.
        loadingHelper.hideLoading();
        loadingHelper.hideRetry();
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
        }
        speechViewModel.release();
    }

    @Override
    public final void onRecordStart() {
        // Recording starts only when RECORD_AUDIO is granted. Otherwise a permission request is
        // made with prompts that name the app by its label, and nothing is recorded on this press.
        if (PermissionChecker.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            speechViewModel.start();
        } else {
            final String appName = getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo()).toString();
            PermissionRequester.requestFragmentPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    getString(R.string.recordPermissionPrompt, appName), getString(R.string.recordSettingPrompt, appName));
        }
    }

    @Override
    public final void onRecordRelease() {
        // Releasing the record control stops capture, while onRecordCancel cancels it instead.
        speechViewModel.stop();
    }

    @Override
    public final void onRecordCancel() {
        speechViewModel.cancel();
    }

    private void doSearch() {
        // Any earlier loading overlay is cleared first, even when the key is empty and nothing
        // else happens.
        loadingHelper.hideLoading();

        final String key = searchEdit.getText().toString();
        // The key is not trimmed, so a box holding only spaces still searches. For example, key
        // "java" hides history, shows the result area, issues the request, then shows the no-data
        // overlay over resultLayout.
        if (key.length() > 0) {
            historyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            consultantSearcher.searchConsult(key);
            loadingHelper.showNoDataText(resultLayout, null);
        }
    }
}
