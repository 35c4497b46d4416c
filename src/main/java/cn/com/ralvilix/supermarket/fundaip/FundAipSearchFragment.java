/*
 * Lets the user search funds by typing or speaking text: an empty box requests the default list
 * from AipListHandler, and any text sends a pattern search through HqRequestSender with the same
 * handler, whose answers arrive in onResult. Picking a row reports the fund to the host's
 * AipSearchListener. Speech runs through SpeechViewModel, whose recognized text is written into
 * the box and so starts a search; the panel's state observer is tied to the view, and the model is
 * released with the fragment.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fundaip.model.AipListHandler;
import cn.com.ralvilix.supermarket.fundaip.model.AipSearchResult;
import cn.com.ralvilix.widget.DataCallback;

import com.talvirex.net.ErrorKind;

public class FundAipSearchFragment extends Fragment implements View.OnClickListener,
        SpeechPanel.SpeechPanelListener, AipListHandler.AipListListener, DataCallback<AipSearchResult.SearchFund> {

    public static final String PARAM_TYPE = "param_type";

    /**
     * Receives rows from the result adapter, which gets this fragment as listener in
     * onViewCreated; only rows whose status is "1" are passed on, and hasType tells the host
     * whether a type argument was given.
     */
    @Override
    public final void accept(AipSearchResult.SearchFund item) {
        if (item.status != null && item.status.equals("1")) {
            listener.onSearchSelected(item.fundCode, item.fundName, type != null);
        }
    }

    public interface AipSearchListener {
        void onCancelClicked();
        void onSearchSelected(String fundCode, String fundName, boolean hasType);
    }

    private AipSearchListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a ClassCastException naming the context when the host does not implement
        // AipSearchListener.
        try {
            listener = (FundAipSearchFragment.AipSearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements AipSearchListener");
        }
    }

    private View cancelButton;
    private EditText stockCodeInput;
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
        @Override
        public final void afterTextChanged(Editable editable) {
            speechPanel.reset();
            if (stockCodeInput.getText().length() == 0) {
                presenter.requestList(type, year);
                return;
            }
            String stockQueryParams = stockCodeInput.getText().toString();
            if (stockQueryParams.length() > 0) {
                String params = "tc_mfuncno=1100&tc_sfuncno=324&pattern=" + stockQueryParams + "&count=100";
                HqRequestSender.send("aip_calculator_search",
                        year != null ? params + "&aipyear=" + year : params, presenter);
            }
        }
    };

    private TextView titleText;
    private RecyclerView resultRecycler;

    private AipListHandler presenter;
    private String type;
    private String year;
    private InteractivePageHost progressHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHelper = Interactives.forFragment(this);
        presenter = new AipListHandler(this);
        // Both values are read from getArguments(), so the fragment must be created with an
        // arguments Bundle; PARAM_TYPE and "param_year" are the keys, and an absent value gives
        // null.
        type = getArguments().getString(PARAM_TYPE);
        year = getArguments().getString("param_year");
        // The speech model lives as long as the fragment: its result is observed with the fragment
        // as owner here, while its state observer is attached per view and removed in
        // onDestroyView.
        speechController = new SpeechViewModel(getActivity().getApplication());
        speechController.result.observe(this, speechResultObs);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fund_aip_search_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        stockCodeInput = view.findViewById(R.id.stockCodeEt);
        stockCodeInput.addTextChangedListener(searchTextWatcher);
        stockCodeInput.setFocusable(true);
        stockCodeInput.setFocusableInTouchMode(true);
        titleText = view.findViewById(R.id.title);
        resultRecycler = view.findViewById(R.id.rclView);
        resultRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        FundAipSearchAdapter adapter = new FundAipSearchAdapter();
        // Row picks come back through accept.
        adapter.listener = this;
        resultRecycler.setAdapter(adapter);
        speechPanel = view.findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        speechController.state.observe(this, speechPanel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request and its waiting indicator start here; onResult, onError and onNetError
        // each dismiss it.
        presenter.requestList(type, year);
        progressHelper.showToastCode(null, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        speechController.state.removeObserver(speechPanel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        speechController.release();
    }

    @Override
    public final void onResult(AipSearchResult result) {
        progressHelper.dismissDialogs();
        titleText.setText(result.name);
        // The title is hidden when the result carries no name, null or empty, and shown otherwise.
        if (result.name == null || result.name.length() == 0) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
        FundAipSearchAdapter adapter = (FundAipSearchAdapter)resultRecycler.getAdapter();
        adapter.setItems(result.funds);
    }

    @Override
    public final void onError(String errMsg) {
        progressHelper.dismissDialogs();
        progressHelper.showToastWithTitle(null, errMsg, 0);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        progressHelper.dismissDialogs();
        progressHelper.showNetError(errorKind);
    }

    @Override
    public final void onClick(View view) {
        // Only the cancel button is registered with this listener, and it defers to the host.
        if (view.equals(cancelButton)) {
            listener.onCancelClicked();
        }
    }

    // speech
    private SpeechPanel speechPanel;
    private SpeechViewModel speechController;
    private Observer<Object> speechResultObs = new Observer<Object>() {  //ASR
        @Override
        public final void onChanged(Object value) {
            // Recognized text replaces the box content with the caret at the end; setText triggers
            // the text watcher, which starts a search. A null result is ignored.
            String text = (String)value;
            if (text != null) {
                stockCodeInput.setText(text);
                stockCodeInput.setSelection(text.length());
            }
        }
    };

    @Override
    public final void onRecordStart() {
        // Recording starts only with RECORD_AUDIO already granted; otherwise this call only asks
        // for the permission, with prompts naming the app by its label, and does not start
        // recording.
        if (PermissionChecker.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            speechController.start();
        } else {
            String appName = getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo()).toString();
            PermissionRequester.requestFragmentPermissions(
                    this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    getString(R.string.recordPermissionPrompt, appName),
                    getString(R.string.recordSettingPrompt, appName));
        }
    }

    @Override
    public final void onRecordRelease() {
        speechController.stop();
    }

    @Override
    public final void onRecordCancel() {
        speechController.cancel();
    }
}
