/*
 * Bottom dialog that lets the user choose a conditional buy or sell, or a T0 buy or sell, for one
 * stock. The stock travels as a Parcelable in the fragment arguments and is read back in onCreate.
 * The host activity must implement ConditionMenuListener and receives the choice after the dialog
 * is dismissed. Window layout and touch-outside cancelling are set in onViewCreated, once the
 * dialog window exists.
 */
package cn.com.ralvilix.hq.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class ConditionMenuDialog extends DialogFragment {

    private ConditionMenuListener listener;
    private View cancelButton;
    private View buyButton;
    private View sellButton;
    private View t0BuyButton;
    private View t0SellButton;
    private StockItem stockItem;

    public static void show(FragmentManager fragmentManager, StockItem stock) {
        ConditionMenuDialog dialog = new ConditionMenuDialog();
        Bundle args = new Bundle();
        // The FragmentManager keeps the arguments, so the stock is restored when the system
        // re-creates the dialog, unlike a plain field.
        args.putParcelable("stock_item", stock);
        dialog.setArguments(args);
        dialog.show(fragmentManager, (String) null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the dialog was built through show, so creating it
        // any other way fails here.
        stockItem = getArguments().getParcelable("stock_item");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any failed cast is rethrown as a ClassCastException naming the context, so a host
            // lacking the interface fails at attach time rather than on the first tap.
            listener = (ConditionMenuListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements ConditionMenuListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the warnDialogStyle theme instead of the default dialog theme.
        return new Dialog(getActivity(), R.style.warnDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.condition_menu_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.cancel);
        buyButton = view.findViewById(R.id.conditionBuy);
        sellButton = view.findViewById(R.id.conditionSell);
        cancelButton.setOnClickListener(onClickListener);
        buyButton.setOnClickListener(onClickListener);
        sellButton.setOnClickListener(onClickListener);
        t0BuyButton = view.findViewById(R.id.t0Buy);
        t0SellButton = view.findViewById(R.id.t0Sell);
        t0BuyButton.setOnClickListener(onClickListener);
        t0SellButton.setOnClickListener(onClickListener);
        // This must run after onCreateDialog, since getDialog() is null before it. The edited
        // attributes take effect only once they are passed back through setAttributes.
        WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attr);
        getDialog().setCanceledOnTouchOutside(true);
    }

    private View.OnClickListener onClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            if (v.equals(buyButton)) {
                dismiss();
                listener.onConditionSelected(stockItem, true);
            } else if (v.equals(cancelButton)) {
                dismiss();
            } else if (v.equals(sellButton)) {
                dismiss();
                listener.onConditionSelected(stockItem, false);

            } else if (v.equals(t0BuyButton)) {
                dismiss();
                listener.onT0Selected(stockItem, "ConditionT0Buy");

            } else if (v.equals(t0SellButton)) {
                dismiss();
                listener.onT0Selected(stockItem, "ConditionT0Sell");

            }
        }
    };

    public interface ConditionMenuListener {

        void onConditionSelected(StockItem stock, boolean isBuy);

        void onT0Selected(StockItem stock, String myRole);

    }
}
