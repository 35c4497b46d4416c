/*
 * Search screen where typed or spoken text waits for a 300 ms pause and is then sent as a query
 * with the pattern and the search type. The response callbacks fill the result adapter. Speech
 * recognition runs through a view model, and its recognized text is written into the input box,
 * which triggers the same delayed search. The search type from the arguments (default 2) sets the
 * title and hint. Type 3 also shows a placeholder until results arrive and turns on type headers.
 * Result taps go to the host activity, which must implement the adapter's click listener.
 */
package cn.com.ralvilix.beacon;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.model.NetHelper;
import cn.com.ralvilix.beacon.model.SearchResponseHandler;
import cn.com.ralvilix.beacon.model.SearchResultItem2;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class BeaconSearchFragment extends BaseBeaconFragment implements SearchResponseHandler.SearchCallback, SpeechPanel.SpeechPanelListener {
    private int searchType;
    private BeaconResultAdapter resultAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout noInputLayout;
    private EditText stockCodeInput;

    /**
     * Set in onAttach, which runs before onCreateView hands it to the adapter.
     */
    private BeaconResultAdapter.ItemClickListener itemClickListener;

    private SearchHandler searchHandler;
    private SearchResponseHandler searchRequest;
    private SpeechPanel speechPanel;

    private InteractivePageHost interactiveController = Interactives.forFragment(this);

    /**
     * Created in onCreate. onCreateView observes its state, so onCreate must run first.
     */
    private SpeechViewModel speechRecognizer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.beacon_search_fragment, container, false);

        bindBackButton(rootView.findViewById(R.id.backBtn));
        final TextView title = rootView.findViewById(R.id.titleTv);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        resultAdapter = new BeaconResultAdapter(itemClickListener);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        mRecyclerView.setAdapter(resultAdapter);

        noInputLayout = rootView.findViewById(R.id.investmentNoInput);

        stockCodeInput = rootView.findViewById(R.id.stockCodeEt);
        stockCodeInput.addTextChangedListener(textWatcher);
        stockCodeInput.setFocusable(true);
        stockCodeInput.setFocusableInTouchMode(true);
        stockCodeInput.requestFocus();

        speechPanel = rootView.findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        // The observer uses the fragment as lifecycle owner and is removed in onDestroyView, so a
        // recreated view does not leave the old panel observing.
        speechRecognizer.state.observe(this, speechPanel);

        // A layout without a title skips the search-type setup below, so searchType keeps its
        // field default of 0 and queries send busitype 0.
        if (title == null) {
            return rootView;
        }

        String titleText = getString(R.string.beaconSearchDkSignal);
        final Bundle arg = getArguments();
        // The chip hint serves types 1 and 2; only type 3 replaces it.
        stockCodeInput.setHint(getString(R.string.beaconSearchDkChipHint));
        if (arg != null) {
            searchType = arg.getInt("search_type", 2);
            if (searchType == 1) {
                titleText = getString(R.string.beaconSearchChipDist);
            }
            else if (searchType == 3) {
                titleText = getString(R.string.beaconSearchInvestment);
                stockCodeInput.setHint(getString(R.string.beaconSearchInvestmentHint));

                // Type 3 starts with the placeholder visible and the list hidden; onResults swaps
                // them once results arrive.
                noInputLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            searchType = 2;
        }
        title.setText(titleText);

        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // Fails at attach time with a readable message if the host does not implement the
            // click listener.
            itemClickListener = (BeaconResultAdapter.ItemClickListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BeaconSearchAdapter.ItemClickListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response handler reports back through onResults, onError and onNetError.
        searchRequest = new SearchResponseHandler(this);

        // Constructed directly with the application, so this fragment owns it and releases it in
        // onDestroy.
        speechRecognizer = new SpeechViewModel(getActivity().getApplication());
        speechRecognizer.result.observe(this, new Observer() {
            @Override
            public void onChanged(final Object result) {
                // Setting the text fires the text watcher, so a spoken phrase is searched like
                // typed input. The cursor moves to the end.
                final String text = (String) result;
                if (text != null) {
                    stockCodeInput.setText(text);
                    stockCodeInput.setSelection(text.length());

                }
            }
        });
    }

    @Override
    public void onRecordStart() {
        // Without record permission, the request shows the app's label in both prompts, and
        // recording does not start on this press.
        if (PermissionChecker.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            speechRecognizer.start();
        } else {
            final PackageManager pm = getContext().getPackageManager();
            final ApplicationInfo ai = getContext().getApplicationInfo();
            final String appName = pm.getApplicationLabel(ai).toString();
            PermissionRequester.requestFragmentPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    getString(R.string.recordPermissionPrompt, appName),
                    getString(R.string.recordSettingPrompt, appName));
        }
    }

    @Override
    public void onRecordRelease() {
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    @Override
    public void onRecordCancel() {
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
    }

    @Override
    public void onResults(ArrayList<SearchResultItem2> result) {
        // Callbacks can arrive while the screen is closing or detached; they are dropped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A response arriving after the input was cleared is dropped.
        if (stockCodeInput.getText().length() == 0) {
            return;
        }

        // An empty result list leaves the previous rows and the placeholder as they were.
        if (result.size() > 0) {
            noInputLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // Type headers are shown only for type 3.
            resultAdapter.setResults(result, searchType == 3);
        }
    }

    @Override
    public void onError(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactiveController.showError(message);
    }

    @Override
    public void onNetError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactiveController.showNetError(error);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (speechRecognizer != null) {
            speechRecognizer.state.removeObserver(speechPanel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speechRecognizer != null) {
            speechRecognizer.release();
        }
    }

    // Runs the search once typing has paused (message 17 is posted with a delay)
    private final class SearchHandler extends Handler {
        @Override
        public final void handleMessage(final Message msg) {
            // Only message 17 is used; it is the delayed search token that the text watcher posts.
            if (msg.what != 17) {
                return;
            }

            // Stored so the activity can include it in the click report.
            inputContent = stockCodeInput.getText().toString();

            if (searchRequest != null && inputContent.length() > 0) {
                final String busiType = String.valueOf(searchType);
                // Example: input 600 with type 1 gives
                // tc_mfuncno=1100&tc_sfuncno=330&pattern=600&busitype=1.
                String query = "tc_mfuncno=1100&tc_sfuncno=330";
                if (inputContent != null && inputContent.length() > 0) {
                    query = query + "&pattern=" + inputContent;
                }
                if (busiType != null && busiType.length() > 0) {
                    query = query + "&busitype=" + busiType;
                }
                NetHelper.request("beaconsearch", query, searchRequest);
            }
        }
    }

    String inputContent;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public final void afterTextChanged(final Editable s) {
            // Every edit, typed or spoken, resets the speech panel first.
            speechPanel.reset();

            final String code = stockCodeInput.getText().toString();

            // Created lazily on the first edit, on the main thread where the watcher runs, so
            // searches are handled there too.
            if (searchHandler == null) {
                searchHandler = new SearchHandler();
            }
            if (code.length() > 0) {
                // Dropping the pending message restarts the 300 ms wait, so a query runs only
                // after 300 ms without edits. Example: edits at 0, 100 and 250 ms send one query
                // at 550 ms.
                if (searchHandler.hasMessages(17)) {
                    searchHandler.removeMessages(17);
                }

                searchHandler.sendEmptyMessageDelayed(17, 300);
            } else {
                    // Clearing the input empties the list, and type 3 brings back its placeholder.
                    // A late response for the old text is then dropped by onResults.
                    boolean noInput = searchType == 3;
                    if (noInput) {
                        noInputLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    resultAdapter.setResults(null, noInput);
            }
        }
    };
}
