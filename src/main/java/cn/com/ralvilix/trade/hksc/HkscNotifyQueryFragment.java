/*
 * Lets the user enter a five-character stock code and shows the notification records that the
 * NotifyQuery presenter returns for the current account in a list. As soon as the field holds five
 * characters, showLoadingAndQuery clears the old state and starts a query. The presenter then
 * calls back into this fragment with onNotifyList, onFail or onResponse, and these swap the
 * loading overlay for the list, a no-data panel or a retry panel. The host activity must implement
 * OnPageResumeListener, and it is notified once the view is built.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.request.NotifyQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ThrottleGate;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.List;

public class HkscNotifyQueryFragment extends BaseTradeFragment implements NotifyQuery.NotifyCallback {
    protected ViewGroup backLayout;
    NotifyQuery presenter;
    EditText stockCodeEdit;
    private DualListAdapter adapter;
    private SoftKeyboardManager softKeyboard;
    private BasePageFragment.OnPageResumeListener listener;
    protected RecyclerView mRecyclerView;
    /**
     * Draws the loading, no-data and retry overlays inside backLayout.
     */
    protected LegacyInteractiveView interactiveView = new DefaultInteractiveView();
    /**
     * Failure toasts are shown only when tryAcquire returns true; the retry panel appears either
     * way.
     */
    protected ThrottleGate accountChecker = new ThrottleGate();

    public HkscNotifyQueryFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host without the listener fails here at attach time with a descriptive message,
            // not later at onPageResume.
            listener = (BasePageFragment.OnPageResumeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BasePageFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the presenter's callback, so results come back through the
        // NotifyQuery.NotifyCallback methods below.
        presenter = new NotifyQuery(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hksc_notify_query_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backLayout = view.findViewById(R.id.back);
        stockCodeEdit = view.findViewById(R.id.stockCodeEt);

        final Bitmap          bmp_search = BitmapFactory.decodeResource(this.getResources(),R.drawable.search);
        final Resources       res = getResources();
        final BitmapDrawable  drawable_search = new BitmapDrawable(res, bmp_search);
        final int             theme_text_color = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_theme);

        // SRC_ATOP paints the theme text colour over the icon's opaque pixels only, so the search
        // glyph keeps its shape but matches the theme.
        drawable_search.setColorFilter(theme_text_color, PorterDuff.Mode.SRC_ATOP);
        stockCodeEdit.setCompoundDrawablesWithIntrinsicBounds(drawable_search, null, null, null);

        mRecyclerView = view.findViewById(R.id.rcvView);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        adapter = new DualListAdapter();
        mRecyclerView.setAdapter(adapter);

        // If the view is created again, the previous keyboard manager is released first so that
        // only one stays attached to the field.
        if (softKeyboard != null) softKeyboard.destroy();
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_5, null, null, true);

        // The five-character cap lets the check in afterTextChanged mean "code complete". Typing a
        // fifth digit fires one query, and deleting one and retyping it fires another.
        stockCodeEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(5) });
        stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (stockCodeEdit.length() == 5) {
                    showLoadingAndQuery();
                }
            }
        });

        listener.onPageResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    /**
     * Retry, no-data and the list are hidden before loading is shown, so only the spinner is
     * visible while the query for the current text and the loginType account runs.
     */
    private void showLoadingAndQuery(){
        interactiveView.hideRetry();
        interactiveView.hideNoData();
        mRecyclerView.setVisibility(View.GONE);
        interactiveView.showLoading(getActivity(), backLayout);
        AccountInfo info = AccountManager.getLegacyPage(loginType);
        presenter.queryNotify(stockCodeEdit.getText().toString(), info);
    }

    @Override
    public final void onNotifyList(List<NotifyQuery.NotifyItem> items) {
        interactiveView.hideRetry();
        interactiveView.hideNoData();
        interactiveView.hideLoading();

        // With an empty result the list stays GONE from showLoadingAndQuery, and only the no-data
        // panel shows.
        if (items.size() == 0) {
            interactiveView.showNoData(getContext(), backLayout, null);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);

            // The adapter's list reference is replaced, not merged, so a full notifyDataSetChanged
            // is needed.
            adapter.groups = items;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onFail(String msg) {
        interactiveView.hideLoading();
        if (accountChecker.tryAcquire()) interactiveView.showToast(getContext(), msg);
        mRecyclerView.setVisibility(View.GONE);
        interactiveView.showRetry(getContext(), backLayout, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only re-queries if the field still holds a full five-character code;
                // otherwise the tap does nothing.
                if (stockCodeEdit.length() == 5) {
                    showLoadingAndQuery();
                }
            }
        });
    }

    @Override
    public final void onResponse(ErrorKind kind) {
        interactiveView.hideLoading();
        if (accountChecker.tryAcquire()) interactiveView.toastNetError(getContext(), kind);
        mRecyclerView.setVisibility(View.GONE);
        interactiveView.showRetry(getContext(), backLayout, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockCodeEdit.length() == 5) {
                    showLoadingAndQuery();
                }
            }
        });
    }
}
