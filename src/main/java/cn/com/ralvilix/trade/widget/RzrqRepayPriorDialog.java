/*
 * Pops up a narrow list of repayment-priority strings and returns the tapped one to a listener.
 * show builds the dialog with the items in both a field and its arguments. onCreateView inflates
 * the list without a title bar, and onActivityCreated attaches a RepayPriorAdapter that calls back
 * into onItemSelected. onItemSelected closes the dialog before passing the choice on.
 */
package cn.com.ralvilix.trade.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.trade.R;

import java.util.ArrayList;

public class RzrqRepayPriorDialog extends DialogFragment implements RepayPriorAdapter.OnItemSelectListener {
    private ArrayList<String> items;
    private ListView listView;

    private OnRepayPriorSelectListener listener;

    public interface OnRepayPriorSelectListener {
        void onSelect(String prior);
    }

    /**
     * items are also kept in arguments, so they survive recreation. listener lives in a field;
     * if the system recreates the dialog, it is null.
     */
    public static void show(final FragmentActivity activity, OnRepayPriorSelectListener listener, ArrayList<String> items) {
        final RzrqRepayPriorDialog dialog = new RzrqRepayPriorDialog();
        dialog.items = items;
        Bundle args = new Bundle();
        args.putStringArrayList("items", items);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rzrq_repayprior_dialogfragment, null, false);
        listView = view.findViewById(R.id.list);
        // The no-title feature has to be requested before the dialog window receives its content,
        // which DialogFragment sets after this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = dialog.getWindow();
            // Width is 40% of the screen width, e.g. 1080 px gives 432, and the height wraps the
            // list.
            window.setLayout((int) (metrics.widthPixels * 0.4), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The field is set only for a dialog built by show; after recreation the list comes back
        // from the arguments.
        if (this.items == null && getArguments() != null) {
            this.items = getArguments().getStringArrayList("items");
        }
        RepayPriorAdapter adapter = new RepayPriorAdapter(this, this.items);
        listView.setAdapter(adapter);

    }

    @Override
    public final void onItemSelected(String prior) {
        // Dismisses before calling back, so the dialog closes even when the listener is null.
        dismiss();
        if (listener != null) {
            listener.onSelect(prior);
        }
    }
}
