/*
 * Shows a full-width menu at the bottom of the screen for one stock, offering a conditional buy, a
 * conditional sell or cancel. show() puts the StockItem into the fragment arguments, and onCreate
 * reads it back. onAttach takes the host Context as the ConditionListener. onViewCreated attaches
 * one shared click handler to all three buttons. Buy and sell dismiss the dialog and then report
 * the stored item with isBuy true or false; cancel only dismisses.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.ralvilix.model.stock.StockItem;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.OnSafeClickListener;

public class ConditionMenuDialog extends DialogFragment {
    private StockItem stockItem;
    private ConditionListener listener;
    private View conditionBuyButton;
    private View cancelButton;
    private View conditionSellButton;
    /**
     * One handler serves all three buttons by comparing the clicked view with the fields filled in
     * onViewCreated; a view matching none of them is ignored.
     */
    private View.OnClickListener clickListener = new OnSafeClickListener() {
        @Override
        public final void onSafeClick(View v) {
            if (v.equals(conditionBuyButton)) {
                dismiss();
                listener.onConditionSelected(stockItem, true);
            } else if (v.equals(cancelButton)) {
                dismiss();
            } else if (v.equals(conditionSellButton)) {
                dismiss();
                listener.onConditionSelected(stockItem, false);
            }
        }
    };

    /**
     * The item travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment; the tag is null.
     */
    public static void show(FragmentManager fragManager, StockItem stockItem) {
        ConditionMenuDialog dialog = new ConditionMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_item", stockItem);
        dialog.setArguments(bundle);
        dialog.show(fragManager, null);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(),
                R.style.warnDialogStyle);
    }

    /**
     * A host that does not implement ConditionListener fails here with ClassCastException, not at
     * the first click.
     */
    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (ConditionListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implements ConditionMenuListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        stockItem = bundle.getParcelable("stock_item");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.condition_menu_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.cancel);
        conditionBuyButton = view.findViewById(R.id.conditionBuy);
        conditionSellButton = view.findViewById(R.id.conditionSell);
        cancelButton.setOnClickListener(clickListener);
        conditionBuyButton.setOnClickListener(clickListener);
        conditionSellButton.setOnClickListener(clickListener);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // 80 is Gravity.BOTTOM, -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the menu sits at the
        // bottom, spans the width and is as tall as its content.
        params.gravity = 80;
        params.width = -1;
        params.height = -2;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCanceledOnTouchOutside(true);
    }

    public interface ConditionListener {
        void onConditionSelected(StockItem stockItem, boolean isBuy);
    }
}
