/*
 * Drop-down style dialog listing pool names, placed at the top-right of the screen and sized to a
 * share of its width. showPool fills the fields and arguments and shows the dialog. onCreateView
 * inflates the list, onStart places the window and onActivityCreated fills the list and wires item
 * taps. Choosing an entry closes the dialog first, then reports the chosen string to the listener.
 */
package cn.com.ralvilix.beacon.widget;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import cn.com.ralvilix.beacon.R;

import java.util.ArrayList;

public class BeaconWarnPoolDialog extends DialogFragment {
    private ArrayList<String> items;
    private OnPoolItemSelectedListener listener;
    private ListView listView;

    public interface OnPoolItemSelectedListener {
        void onItemSelected(String pool);
    }

    /**
     * Items and listener go into plain fields before show(), and onActivityCreated reads them to
     * build the list. Items are also kept in the arguments so a recreated dialog can rebuild it.
     */
    public static void showPool(androidx.fragment.app.FragmentActivity manager, OnPoolItemSelectedListener listener, ArrayList<String> pools) {
        BeaconWarnPoolDialog dialog = new BeaconWarnPoolDialog();
        dialog.items = pools;
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putStringArrayList("pools", pools);
        dialog.setArguments(args);
        dialog.show(manager.getSupportFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog window alone decides the size.
        View view = inflater.inflate(R.layout.beacon_warnpool_dialogfragment, null, false);
        listView = (ListView) view.findViewById(R.id.list);
        // Window features have to be requested before the window content is installed, which is
        // why this runs while the view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Anchored to the top-right and pushed 60 px down; the width is 40% of the screen,
                // so a 1080 px wide display gives a 432 px wide dialog.
                window.setGravity(Gravity.TOP | Gravity.END);
                params.x = 0;
                params.y = 60;
                window.setLayout((int) (dm.widthPixels * 0.4), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the plain fields are empty, so the list comes back from the arguments.
        // The listener has no such copy, so it stays null and a tap then only closes the dialog.
        if (items == null && getArguments() != null) {
            items = getArguments().getStringArrayList("pools");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.warnpool_spinner_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before calling the listener, so the listener runs after the dialog has
                // been asked to close.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
    }
}
