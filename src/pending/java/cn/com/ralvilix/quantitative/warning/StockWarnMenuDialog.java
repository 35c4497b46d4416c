/*
 * Shows a menu at the bottom of the screen for one stock, from which the user picks one of three
 * warning kinds or cancels. The StockItem is placed in the fragment arguments by show() and read
 * back in onCreate. onAttach takes the host Context as the StockWarnListener. Each warning button
 * dismisses the dialog and then passes the stored item with its WarnType: djtx gives PriceWarn,
 * trackBottom gives TrackBottom and trackInterference gives TrackInterference. Cancel only
 * dismisses.
 */
package cn.com.ralvilix.quantitative.warning;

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

public class StockWarnMenuDialog extends DialogFragment {
    private StockItem stockItem;
    private StockWarnListener listener;
    private View djtxButton;
    private View cancelButton;
    private View trackBottomButton;
    private View trackInterferenceButton;
    /**
     * Buttons are matched by identity against the fields set in onViewCreated; a click on any
     * other view falls through every branch.
     */
    private View.OnClickListener clickListener = new OnSafeClickListener() {
        @Override
        public final void onSafeClick(View v) {
            if (v.equals(djtxButton)) {
                // The dialog is dismissed before the callback, so the listener runs with the menu
                // already closed.
                dismiss();
                listener.onWarnSelected(stockItem, WarnType.PriceWarn);
            } else if (v.equals(cancelButton)) {
                dismiss();
            } else if (v.equals(trackBottomButton)) {
                dismiss();
                listener.onWarnSelected(stockItem, WarnType.TrackBottom);
            } else if (v.equals(trackInterferenceButton)) {
                dismiss();
                listener.onWarnSelected(stockItem, WarnType.TrackInterference);
            }
        }
    };

    public static void show(FragmentManager fragManager, StockItem stockItem) {
        StockWarnMenuDialog dialog = new StockWarnMenuDialog();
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

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Any failure of this cast is rethrown as ClassCastException, so a host that does not
            // implement StockWarnListener fails at attach time.
            listener = (StockWarnListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implements StockWarnListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments exist only when the fragment was built by show() or restored by the system; an
        // instance created any other way has no Bundle, and this line throws.
        stockItem = bundle.getParcelable("stock_item");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_warn_menu_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        djtxButton = view.findViewById(R.id.djtx);
        cancelButton = view.findViewById(R.id.cancel);
        trackBottomButton = view.findViewById(R.id.trackBottom);
        trackInterferenceButton = view.findViewById(R.id.trackInterference);
        cancelButton.setOnClickListener(clickListener);
        djtxButton.setOnClickListener(clickListener);
        trackInterferenceButton.setOnClickListener(clickListener);
        trackBottomButton.setOnClickListener(clickListener);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // This uses the same window setup as the buy/sell menu: 80 is Gravity.BOTTOM, -1 is full
        // width and -2 is content height. A touch outside the dialog cancels it.
        params.gravity = 80;
        params.width = -1;
        params.height = -2;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCanceledOnTouchOutside(true);
    }
}
