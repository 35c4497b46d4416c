/*
 * Search screen fragment that combines a search field, a three-tab ViewPager of stock, fund and
 * financing search pages, and a voice input panel. On the stock page only, it also shows a custom
 * soft keyboard and an OCR button. Each edit cancels and re-queues a 300 ms delayed message on
 * SearchHandler, which then passes the trimmed text to the selected page's performSearch; clearing
 * the field loads that page's hot spots instead. Optional arguments turn on shading mode:
 * searchDisplay becomes the hint, searchType picks the initial tab, and submitting an empty field
 * searches searchPattern. The host activity must implement OnSearchActionListener to receive
 * cancel and OCR taps.
 */
package cn.com.ralvilix.search;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.search.financing.FinancingSearchFragment;
import cn.com.ralvilix.search.fund.FundSearchFragment;
import cn.com.ralvilix.search.model.SearchTypes;
import cn.com.ralvilix.search.stock.StockSearchFragment;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 代表搜索Model
 * Fragment 1：股票
 * Fragment 2：基金
 * Fragment 3：理财
 **/
@Secured(enabled = false)
public class SearchViewPagerFragment extends BaseFragment implements SpeechPanel.SpeechPanelListener,
        SoftKeyboardManager.ConfirmListener,
        SoftKeyboardManager.FieldCallback {

    private TabLayout tabLayout;
    public EditText searchEditText;
    /**
     * Custom keyboard bound to searchEditText; it is non-null only while the stock page is active,
     * is created by attachKeyboard, and is cleared by detachKeyboard or onDestroyView.
     */
    private SoftKeyboardManager softKeyboard;
    private SearchPagerAdapter pagerAdapter;
    private OnSearchActionListener searchListener; //Container Activity must implement this interface
    private ImageView ocrButton;
    /**
     * Created with the fragment rather than with the view, so it outlives view recreation;
     * onDestroyView clears its queued search messages.
     */
    private SearchHandler handler = new SearchHandler(this);
    /**
     * Set false by submitSearch while it writes searchDisplay into the field, so the text watcher
     * does not queue a debounced search of the display text.
     */
    private boolean searchEnabled = true;

    // 表示当前处于shading搜索模式
    private String searchPattern;
    /**
     * Values "1", "2" and "3" select the stock, fund and financing tabs; null behaves like "1".
     */
    private String searchType;
    /**
     * Only "1" lets submitSearch run the shading search.
     */
    private String searchable;
    private String searchDisplay;

    private SpeechPanel speechPanel;
    /**
     * Recreated in every onViewCreated, and released both there and in onDestroy.
     */
    private SpeechViewModel voiceSearchController;


    public interface OnSearchActionListener {
        void onCancelClick();
        void onOcrClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a ClassCastException,
            // so searchListener is non-null after attach.
            searchListener = (OnSearchActionListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + " must implement SearchViewPagerFragment.OnStockSearchListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null and shading mode is off.
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchPattern = bundle.getString("searchpattern");
            searchType = bundle.getString("searchtype");
            searchable = bundle.getString("searchable");
            searchDisplay = bundle.getString("searchdisplay");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_viewpager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ocrButton = (ImageView) view.findViewById(R.id.ocr);
        ocrButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (searchListener != null) {
                    searchListener.onOcrClick();
                }
            }
        });
        searchEditText = (EditText)view.findViewById(R.id.stockCodeEt);
        //shading search
        if (!TextUtils.isEmpty(searchPattern) && !TextUtils.isEmpty(searchDisplay)) {
            // The hint switches to the shading text only when both pattern and display text are
            // present.
            searchEditText.setHint(searchDisplay);
        }
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME send action or a hardware Enter key. For key events only
                // ACTION_UP submits, while the down event is consumed, so one Enter press triggers
                // one search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
        //valueChangeListener
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including one written by voice recognition, resets the speech panel.
                speechPanel.reset();
                final String input = searchEditText.getText().toString().trim();
                if (handler == null)
                    return;
                // 273 equals SEARCH_WHAT (0x111). Removing the pending message debounces typing:
                // typing 6, 60, 600 within 300 ms yields one search, for 600.
                if (handler.hasMessages(273)) {
                    handler.removeMessages(273);
                }
                // Empty or whitespace-only text loads hot spots on the current page instead of
                // searching; that page is null if the pager has not built it yet.
                if (TextUtils.isEmpty(input)) {
                    SearchBaseFragment searchBaseFragment = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());
                    if (searchBaseFragment != null) {
                        searchBaseFragment.loadHotSpot();
                    }
                } else {
                    if (searchEnabled) {
                        // The handler re-reads the field when it fires, so the search uses the
                        // latest text rather than this input value.
                        handler.sendEmptyMessageDelayed(SEARCH_WHAT, 300L);
                    }
                }
            }
        });

        // onViewCreated can run again for the same fragment instance, so the previous controller
        // is released before a new one is made.
        if (voiceSearchController != null) {
            voiceSearchController.release();
        }
        voiceSearchController = new SpeechViewModel(getActivity().getApplication());
        // Observed with the view lifecycle owner, so this observer goes away with the view.
        // Setting the text fires the watcher and therefore a debounced search; the cursor is then
        // moved to the end.
        voiceSearchController.result.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String result) {
                if (result != null) {
                    searchEditText.setText(result);
                    searchEditText.setSelection(result.length());
                }
            }
        });

        speechPanel = (SpeechPanel)view.findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        // State is observed with the fragment as owner, which outlives the view, so onDestroyView
        // removes this observer explicitly.
        voiceSearchController.state.observe(this, speechPanel);

        tabLayout = (TabLayout)view.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        // Pages live in the child fragment manager and get this fragment as their pagerFragment.
        pagerAdapter = new SearchPagerAdapter(this.getChildFragmentManager(), this.getContext(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Registered after setupWithViewPager, so it does not fire for tab 0, which is already
        // selected; the loop below styles that tab by hand.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateHintForTab(tab);
                updateTabTextSize(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextSize(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Every tab gets the adapter's custom view; updateTabTextSize relies on that view
        // containing the titlev text view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = pagerAdapter.createTabView(i);
            tab.setCustomView(tabView);
            // With no searchType or type "1", tab 0 starts as the stock page, so it shows OCR,
            // attaches the custom keyboard, and gets the selected text size and hint.
            if (i == 0 && (searchType == null || searchType.equals("1"))) {
                ocrButton.setVisibility(View.VISIBLE);
                attachKeyboard();
                updateTabTextSize(tab, true);
                updateHintForTab(tab);
                tabView.setSelected(true);
            }
        }
        //shading search switch tab
        if(searchType != null && tabLayout.getTabCount() >= 3){
            switch (searchType){
                case "1":
                    break;
                case "2":
                    tabLayout.getTabAt(1).select();
                    ocrButton.setVisibility(View.GONE);
                    detachKeyboard();
                    break;
                case "3":
                    tabLayout.getTabAt(2).select();
                    ocrButton.setVisibility(View.GONE);
                    detachKeyboard();
                    break;
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The keyboard mode switches only once scrolling settles, based on the selected
                // tab. The stock page gets OCR and the custom keyboard; any other page, or a page
                // not yet built, gets the system keyboard.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition()) instanceof StockSearchFragment) {
                        ocrButton.setVisibility(View.VISIBLE);
                        attachKeyboard();
                    } else {
                        ocrButton.setVisibility(View.GONE);
                        detachKeyboard();
                    }
                }
            }
        });

        final TextView cancel = (TextView) view.findViewById(R.id.cancelBtn);
        cancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (searchListener != null) {
                    searchListener.onCancelClick();
                }
            }
        });
    }

    @Override
    public final void onRecordStart() {
        // With RECORD_AUDIO granted, recognition starts and an event is reported. Otherwise a
        // permission request is made with prompts formatted with the app's label, and nothing is
        // recorded on this press.
        if (PermissionChecker.hasPermissions(this.getContext(), Manifest.permission.RECORD_AUDIO)) {
            voiceSearchController.start();
            UacReportKt.reportEvent("voiceSearch_LongPress", null);
        } else {
            PackageManager pm = this.getContext().getPackageManager();
            String appName = pm.getApplicationLabel(this.getContext().getApplicationInfo()).toString();
            PermissionRequester.requestFragmentPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO},
                    getString(R.string.recordPermissionPrompt, appName), getString(R.string.recordSettingPrompt, appName));
        }
    }

    @Override
    public final void onRecordRelease() {
        if (voiceSearchController != null) {
            voiceSearchController.stop();
        }
    }

    @Override
    public final void onRecordCancel() {
        if (voiceSearchController != null) {
            voiceSearchController.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment, and so the handler's weak reference, survives the view, so a pending
        // search would otherwise run against destroyed views.
        handler.removeMessages(SEARCH_WHAT);
        // The custom keyboard is bound to this view's EditText, so it is torn down with the view;
        // the next onViewCreated rebuilds it if the stock page is active.
        if (softKeyboard != null) {
            softKeyboard.destroy();
            softKeyboard = null;
        }
        if (voiceSearchController != null) {
            // Needed because the state observer was registered with the fragment, not the view, as
            // lifecycle owner.
            voiceSearchController.state.removeObserver(speechPanel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller made by the latest onViewCreated; earlier ones were released
        // there.
        if (voiceSearchController != null) {
            voiceSearchController.release();
        }
    }

    @Override
    public final void onFieldShown(EditText editText) {
        //键盘弹出时，语音面板上移键盘高度
        SearchBaseFragment searchBaseFragment = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());
        // Only the stock page uses the custom keyboard, so other pages leave the padding as it is.
        if (searchBaseFragment != null && searchBaseFragment instanceof StockSearchFragment) {
            if (softKeyboard != null) {
                int height = softKeyboard.getPanelHeight();
                speechPanel.setPadding(0, 0, 0, height);
            }
        }
    }

    @Override
    public final void onFieldHidden() {
        // Drops the padding whenever the custom keyboard hides, regardless of page.
        speechPanel.setPadding(0, 0, 0, 0);
    }

    @Override
    public final void onFieldAction(EditText editText) {

    }

    @Override
    public final void onConfirm(String key) {
        // Only the custom keyboard's "confirm" key submits; every other key string is ignored.
        if ("confirm".equals(key)) {
            submitSearch();
        }
    }

    /**
     * 提交代码搜索，从softKeyboard和keyboard提交
     **/
    private void submitSearch() {
        // Checks the untrimmed length, so whitespace-only input is not treated as empty: "  "
        // dispatches an empty keyword.
        if (searchEditText.getText().toString().length() > 0) {
            dispatchSearch(searchEditText.getText().toString().trim());
        } else {
            //未输入关键字，提交shading
            if (!TextUtils.isEmpty(searchPattern)
                    && !TextUtils.isEmpty(searchDisplay)
                    && "1".equals(searchable)) {
                // The shading search runs only when the selected page matches searchType: stock
                // for null or "1", fund for "2", financing for "3". On any other page nothing
                // happens.
                SearchBaseFragment searchBaseFragment = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());
                if (searchBaseFragment instanceof StockSearchFragment && (searchType == null || "1".equals(searchType)) ||
                        searchBaseFragment instanceof FundSearchFragment && "2".equals(searchType) ||
                        searchBaseFragment instanceof FinancingSearchFragment && "3".equals(searchType)) {
                    // setText fires the text watcher synchronously, so disabling searches around
                    // it keeps a debounced search of searchDisplay from following the pattern
                    // search below.
                    searchEnabled = false;
                    searchEditText.setText(searchDisplay);
                    searchEnabled = true;
                    dispatchSearch(searchPattern);

                    //埋点上报
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("shadingWord", searchDisplay);
                    properties.put("shadingType", SearchTypes.typeName(searchType));
                    UacReportKt.reportEvent("shading_Search", properties);
                }
            }
        }
    }

    private void attachKeyboard() {
        // Does nothing while a keyboard is already attached. Otherwise it hides the system IME,
        // binds a new custom keyboard with this fragment as field and confirm callback, opens it
        // at once, and lifts the speech panel by its height.
        if (softKeyboard == null) {
            final InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
            softKeyboard = new SoftKeyboardManager(getActivity());
            softKeyboard.attach(getActivity(), searchEditText, KeyboardMode.MODE_4, null, null, true);
            softKeyboard.setCallback(searchEditText, this);
            softKeyboard.setConfirmListener(searchEditText, this);

            softKeyboard.onFieldClicked(searchEditText);

            int height = softKeyboard.getPanelHeight();
            speechPanel.setPadding(0, 0, 0, height);
        }
    }

    private void detachKeyboard() {
        // Returns the field to the system keyboard: any custom keyboard is destroyed, the panel
        // padding is cleared, and the system IME is shown with SHOW_FORCED. With no custom
        // keyboard, only the last two steps take effect.
        final InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (softKeyboard != null) {
            softKeyboard.showSystemKeyboard(searchEditText);
            softKeyboard.destroy();
            softKeyboard = null;
        }
        speechPanel.setPadding(0, 0, 0, 0);
        if (inputManager != null) {
            inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * shading搜索和手动搜索
     *
     * @param keyword 搜索关键字
     **/
    private void dispatchSearch(final String keyword) {
        // Goes to the page of the selected tab; if that page has not been built yet, the keyword
        // is dropped.
        SearchBaseFragment searchBaseFragment = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());
        if (searchBaseFragment != null) {
            searchBaseFragment.performSearch(keyword);
        }
    }

    /**
     * Message code for the debounced search; the text watcher checks it as the literal 273.
     */
    private static final int SEARCH_WHAT = 0x111;
    /**
     * Static and holding the fragment only through a weak reference, so a queued delayed message
     * does not keep the fragment reachable; if it has been collected, the message is dropped.
     */
    static final class SearchHandler extends Handler {
        private WeakReference<SearchViewPagerFragment> fragmentRef;

        SearchHandler(SearchViewPagerFragment fragment) {
            fragmentRef = new WeakReference<SearchViewPagerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_WHAT) {
                final SearchViewPagerFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                // Reads the field when the message fires, so the latest text is searched, trimmed.
                SearchBaseFragment searchBaseFragment = fragment.pagerAdapter.getFragmentAt(fragment.tabLayout.getSelectedTabPosition());
                if (searchBaseFragment != null) {
                    searchBaseFragment.performSearch(fragment.searchEditText.getText().toString().trim());
                }
            }
        }
    }

    /**
     * getDimension returns pixels, hence COMPLEX_UNIT_PX; the tab must already have its custom
     * view with a titlev text view.
     */
    private static void updateTabTextSize(TabLayout.Tab tab, boolean isSelected) {
        final TextView tv = (TextView)tab.getCustomView().findViewById(R.id.titlev);
        if (isSelected) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getContext().getResources().getDimension(R.dimen.global_textsize_primary));
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getContext().getResources().getDimension(R.dimen.global_textsize_secondary));
        }
    }

    private void updateHintForTab(TabLayout.Tab tab) {
        // Changes the hint only in shading mode with pattern, display and type all set; otherwise
        // the hint is left untouched.
        if (!TextUtils.isEmpty(searchPattern)
                && !TextUtils.isEmpty(searchDisplay)
                && !TextUtils.isEmpty(searchType)) {
            int tabIndex = tab.getPosition();
            // Tab positions are zero-based and searchType is one-based, so type "2" matches tab
            // position 1, which gets searchDisplay as its hint while other tabs get the generic
            // hint.
            if (searchType.equals(String.valueOf(tabIndex + 1))) {
                searchEditText.setHint(searchDisplay);
            } else {
                searchEditText.setHint(R.string.search_hint);
            }
        }
    }
}
