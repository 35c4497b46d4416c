/*
 * Bottom-anchored dialog offering warning types for one stock. show() packs the item into the
 * arguments and shows the dialog, onCreate reads it back, and onAttach takes the host context as
 * the WarnListener. Picking an option dismisses the dialog and reports the item with a fixed key:
 * priceWarn, trackBottom or trackInterference. Cancel only dismisses.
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

public class StockWarnMenuDialog extends DialogFragment {
    private WarnListener warnListener;
    private StockItem stockItem;

    /**
     * Any exception from building or showing the dialog is swallowed, so a failed show leaves no
     * dialog and no error for the caller.
     */
    public static void show(FragmentManager manager, StockItem stockItem) {
        try {
            final StockWarnMenuDialog dlg = new StockWarnMenuDialog();
            Bundle b = new Bundle();
            b.putParcelable("stock_item", stockItem);
            dlg.setArguments(b);
            dlg.show(manager, (String) null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockItem = getArguments().getParcelable("stock_item");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement WarnListener; anything else fails attachment with a
        // ClassCastException.
        try {
            warnListener = (WarnListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StockWarnListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the warnDialogStyle theme instead of the default dialog look.
        return new Dialog(getActivity(), R.style.warnDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_warn_menu_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        priceWarnView = view.findViewById(R.id.djtx);
        cancelView = view.findViewById(R.id.cancel);
        trackBottomView = view.findViewById(R.id.trackBottom);
        trackInterferenceView = view.findViewById(R.id.trackInterference);

        // One listener instance serves all four views and tells them apart by identity in
        // dispatchClick.
        cancelView.setOnClickListener(onClickListener);
        priceWarnView.setOnClickListener(onClickListener);
        trackInterferenceView.setOnClickListener(onClickListener);
        trackBottomView.setOnClickListener(onClickListener);

        // The window is adjusted once the dialog exists, so it sits at the bottom at full width
        // and content height; a touch outside closes it.
        final WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attr);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * The listener is created with the instance but reads these view fields only when clicked,
     * after onViewCreated has set them.
     */
    private View priceWarnView;
    private View cancelView;
    private View.OnClickListener onClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // Each option asks for dismissal before telling the listener, so the menu is closing
            // by the time the choice is acted on.
            if (v.equals(priceWarnView)) {
                dismiss();
                warnListener.onWarnSelected(stockItem, "priceWarn");
            } else if (v.equals(cancelView)) {
                dismiss();
            } else if (v.equals(trackBottomView)) {
                dismiss();
                warnListener.onWarnSelected(stockItem, "trackBottom");
            } else if (v.equals(trackInterferenceView)) {
                dismiss();
                warnListener.onWarnSelected(stockItem, "trackInterference");
            }
        }
    };
    private View trackBottomView;
    private View trackInterferenceView;

    public interface WarnListener {
        void onWarnSelected(StockItem stockItem, String warnType);
    }
}
