/*
 * Runs the pledge stock search screen: text typed or dictated into the code field is debounced for
 * 300 ms through SearchHandler, which sends a pattern query through the view model's requester.
 * The view model's stock list LiveData then switches the screen between the result list and an
 * empty-state layout. The host activity must implement both the item-click and cancel interfaces,
 * and onAttach enforces this. onCreate builds the view model and speech recognizer before
 * onCreateView uses them. Padding on the speech panel follows the custom soft keyboard as it shows
 * and hides.
 */
package cn.com.ralvilix.hq.pledge.search;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeSearchRequester;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 质押股票搜索页
 */

public class PledgeSearchFragment extends BaseFragment implements SpeechPanel.SpeechPanelListener, SoftKeyboardManager.FieldCallback {
    private PledgeSearchViewModel viewModel;
    private EditText stockCodeEdit;
    private RecyclerView mRecyclerView;
    private LinearLayout noDataLayout;
    private PledgeSearchAdapter.ItemClickListener itemClickListener;
    private PledgeSearchFragmentListener fragmentListener;
    private PledgeSearchAdapter adapter;
    private SoftKeyboardManager softKeyboard;
    private SpeechViewModel speechRecognizer;
    private SpeechPanel speechPanel;
    private SearchHandler handler;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start,
                                            int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start,
                                        int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Any edit, including one made by speech, puts the speech panel back to its idle
            // state.
            speechPanel.reset();
            String keyword = stockCodeEdit.getText().toString();
            // Removing any pending message 273 before reposting it means a burst of keystrokes,
            // each under 300 ms apart, produces a single search. Empty text schedules nothing, but
            // a message that is already pending still fires and is then filtered by the handler.
            if (handler != null && keyword.length() > 0) {
                if (handler.hasMessages(273)) {
                    handler.removeMessages(273);
                }
                handler.sendEmptyMessageDelayed(273, 300);
            }
        }
    };

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a collected fragment
     * makes the message a no-op.
     */
    static final class SearchHandler extends Handler {
        private WeakReference<PledgeSearchFragment> fragmentRef;


        private SearchHandler(PledgeSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message message) {
            if (message.what == 273) {
                PledgeSearchFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                // Hides both the list and the empty-state layout until the stock list observer
                // shows one of them again.
                fragment.mRecyclerView.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.GONE);
                // The text is read when the message fires, not when it was scheduled, so the
                // latest input is used.
                String keyword = fragment.stockCodeEdit.getText().toString();
                // 纯数字至少3位、其他至少2位才发起查询
                if (fragment.viewModel != null && keyword.length() > 0 && fragment.viewModel != null
                        && !TextUtils.isEmpty(keyword) && keyword.length() > 1
                        && (!keyword.matches("^[0-9]*$") || keyword.length() > 2)) {
                    // Reached for "600" or "ab", but not for "12" (all digits, fewer than three)
                    // or for "a".
                    PledgeSearchRequester requester = fragment.viewModel.requester;
                    // For the keyword "ab" the string becomes
                    // tc_mfuncno=1200&tc_sfuncno=57&pattern=ab.
                    String params = !TextUtils.isEmpty(keyword) ? "tc_mfuncno=1200&tc_sfuncno=57&pattern=" + keyword
                            : "tc_mfuncno=1200&tc_sfuncno=57";
                    // The requester is also passed as the response handler; it was built with the
                    // view model as its callback, which is the route by which results reach
                    // stockListData.
                    HsRequester.send(requester.tagger.withSequence("pledgesearch"), params, requester);
                }
            }
        }
    }

    /**
     * Fails at once if the host does not implement both interfaces, and rethrows the cast failure
     * with a message naming them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.itemClickListener = (PledgeSearchAdapter.ItemClickListener) context;
            this.fragmentListener = (PledgeSearchFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeSearchAdapter.ItemClickListener, PledgeSearchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pledge_search_fragment,
                container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // itemClickListener is the host activity cast in onAttach, so row taps go straight to it.
        adapter = new PledgeSearchAdapter(itemClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        mRecyclerView.setAdapter(adapter);
        // The text watcher checks for a null handler, so edits made before this line do not
        // schedule a search.
        handler = new SearchHandler(this);
        stockCodeEdit = view.findViewById(R.id.stockCodeEt);
        stockCodeEdit.addTextChangedListener(textWatcher);
        stockCodeEdit.setFocusable(true);
        stockCodeEdit.setFocusableInTouchMode(true);
        stockCodeEdit.requestFocus();
        FragmentActivity activity = getActivity();
        softKeyboard = new SoftKeyboardManager(activity);
        // Attaches the custom keyboard to the code field; the callback below lets onFieldShown and
        // onFieldHidden adjust the speech panel.
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_4,
                null, null, true);
        softKeyboard.setCallback(stockCodeEdit, this);
        noDataLayout = view.findViewById(R.id.noDataLL);
        noDataLayout.setVisibility(View.GONE);
        speechPanel = view.findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        // speechRecognizer already exists because onCreate runs before onCreateView. The observer
        // is bound to the fragment's lifecycle rather than the view's, so onDestroyView removes it
        // explicitly.
        speechRecognizer.state.observe(this, speechPanel);
        TextView cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                if (fragmentListener != null) {
                    fragmentListener.onCancel();
                }
            }
        });

        // Opens the keyboard on the field as soon as the view is built.
        softKeyboard.onFieldClicked(stockCodeEdit);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new PledgeSearchViewModel();
        // A null result is ignored. An empty list shows the no-data layout but leaves the
        // adapter's previous items in place behind the hidden list.
        viewModel.stockListData.observe(this, new Observer<ArrayList<StockItem>>() {
            @Override
            public final void onChanged(ArrayList<StockItem> result) {
                if (result != null) {
                    if (result.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        adapter.items = result;
                        adapter.notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        speechRecognizer = new SpeechViewModel(getActivity().getApplication());
        speechRecognizer.result.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String result) {
                if (result != null) {
                    // setText fires the text watcher, so dictated text goes through the same
                    // debounced search. The cursor is then moved to the end of the text.
                    stockCodeEdit.setText(result);
                    stockCodeEdit.setSelection(result.length());
                }
            }
        });
    }

    @Override
    public final void onRecordStart() {
        // Without the record permission this call only requests it, showing prompts that include
        // the app's label; it does not start recording.
        if (PermissionChecker.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            speechRecognizer.start();
        } else {
            String appName = getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo()).toString();
            PermissionRequester.requestFragmentPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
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
    public final void onFieldAction(EditText view) {

    }

    @Override
    public final void onFieldShown(EditText view) {
        // Pads the bottom of the speech panel by the keyboard's height so the panel stays above
        // the keyboard.
        int softKeyboardHeight = softKeyboard.getPanelHeight();
        speechPanel.setPadding(0, 0, 0, softKeyboardHeight);
    }

    @Override
    public final void onFieldHidden() {
        speechPanel.setPadding(0, 0, 0, 0);
    }

    /**
     * Removes the panel observer and any pending search, so the handler cannot touch views after
     * they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (speechRecognizer != null) {
            speechRecognizer.state.removeObserver(speechPanel);
        }
        if (handler != null) {
            handler.removeMessages(273);
        }
    }

    /**
     * The keyboard and the recognizer were created for the fragment's whole life, so they are
     * freed here rather than in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        if (speechRecognizer != null) {
            speechRecognizer.release();
        }
    }

    /**
     * Implemented by the host activity; the cancel button calls it.
     */
    public interface PledgeSearchFragmentListener {
        void onCancel();
    }
}
