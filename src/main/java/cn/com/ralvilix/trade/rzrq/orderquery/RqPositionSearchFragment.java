/*
 * Searches margin positions by a six-character stock code typed with a custom soft keyboard. Each
 * time the field holds exactly six characters, the code is stored on the MarginPositionList
 * request, the base fragment is cleared and a fresh first load runs. The cancel button reports to
 * the host's CancelListener. Item taps go to the host's group selection listener, and both
 * listeners are taken from the context on attach.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.credit.MarginPositionList;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class RqPositionSearchFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener itemClickListener;
    private CancelListener cancelListener;

    private EditText stockCodeEdit;
    private SoftKeyboardManager softKeyboard;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            itemClickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
            // A host lacking either interface fails on attach with a ClassCastException naming the
            // context.
            cancelListener = (CancelListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener,SearchStockListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = itemClickListener;

        // Cancel clicks go through ThrottledClickListener, and a missing cancelListener is skipped
        // rather than called.
        view.findViewById(R.id.cancelBtn).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (cancelListener != null) cancelListener.onCancel();
            }
        });

        stockCodeEdit = (EditText) view.findViewById(R.id.stockCodeEt);
        // Custom keyboard for the code field, released when the view is recreated or in onDestroy.
        if (softKeyboard != null) softKeyboard.destroy();
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_5, null, null, true);
        // The length cap of 6 makes the check below fire whenever the field is full. Typing the
        // sixth digit, or replacing one digit of a full code, starts a new query, while shorter
        // text never queries.
        stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String stockCode = stockCodeEdit.getText().toString();
                if (stockCode.length() == 6) {
                    // The cast assumes queryModel is a MarginPositionList, which createQueryModel
                    // provides.
                    MarginPositionList mpl = (MarginPositionList) queryModel;
                    mpl.stockCode = stockCode;

                    // clear() runs before loadData(true), so the new code's query starts after the
                    // base fragment's reset rather than continuing the previous one.
                    clear();
                    loadData(true);
                }
            }
        });

        requestInFlight = true;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        if (null == adapter) adapter = new RqPositionAdapter();
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (null == queryModel) queryModel = new MarginPositionList(this);
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.rq_position_search;
    }

    @Override
    public void onDestroy() {
        // Releases the keyboard manager created by the latest onViewCreated.
        super.onDestroy();
        softKeyboard.destroy();
    }

    public interface CancelListener {
        void onCancel();
    }
}
