/*
 * Shows a themed popup that holds only a list of position items and reports which row the user
 * tapped. newInstance packs the items, an optional anchor point, a full-width flag and a theme
 * code into the arguments. onCreate reads the theme, onCreateView builds a themed inflater from
 * it, and onViewCreated fills the list and positions the window. A tap sets selectionResult to the
 * row index and closes the dialog, so callers observe that LiveData instead of a callback.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.model.trade.stock.SimpleItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.ThemeInflater;
import cn.com.ralvilix.uac.Secured;

import java.util.ArrayList;

@Secured(enabled = false)
public class CreditPositionDialogFragment extends InteractiveDialog implements PositionAdapter.PositionItemListener {
    private int themeCode;
    private Context themedContext;
    private RecyclerView recyclerView;

    /**
     * location is read as {x, y}; a null array or any other length leaves the dialog at its
     * default window position.
     */
    public static CreditPositionDialogFragment newInstance(ArrayList<SimpleItem> positionData, int[] location,
                                                           boolean isFullWidthPopup, int themeCode) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("POSITIONS", positionData);
        args.putIntArray("location", location);
        args.putBoolean("isFullWidth", isFullWidthPopup);
        args.putInt("themeCode", themeCode);

        CreditPositionDialogFragment fragment = new CreditPositionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the theme code is read here; the position list, anchor and width flag are read from
        // the same arguments in onViewCreated.
        Bundle args = getArguments();
        if (args != null) {
            themeCode = args.getInt("themeCode");
        }
    }

    /**
     * Returns the themed context captured in onCreateView, so it is null before the view is
     * created; the layout manager and divider built in onViewCreated use it.
     */
    @Override
    public Context getContext() {
        return themedContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = ThemeInflater.createThemedInflater(getActivity(), inflater, themeCode);
        this.themedContext = inflater.getContext();
        View contentView = inflater.inflate(R.layout.quickorder_creditbuy_position_dialog, container, false);
        recyclerView = contentView.findViewById(R.id.list);
        // Only the list found in the inflated layout is returned as the fragment's view.
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setVisibility(View.VISIBLE);

        ArrayList<SimpleItem> positionData = getArguments().getParcelableArrayList("POSITIONS");
        PositionAdapter adapter = new PositionAdapter(positionData, this);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        // Anchor the dialog at the given screen position when one was passed in
        Bundle args = getArguments();
        boolean isFullWidthPopup = args.getBoolean("isFullWidth");
        int[] location = args.getIntArray("location");
        if (location != null && location.length == 2) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // With LEFT | BOTTOM gravity, x counts from the left edge and y from the bottom edge;
            // for example, location {40, 300} places the window 40 px from the left and 300 px
            // above the bottom.
            params.y = location[1];
            params.x = location[0];
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            if (isFullWidthPopup) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
        // Dimming is removed whether or not an anchor was given.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Holds the index of the last tapped row; observers see it set before the dialog is dismissed.
     */
    public final MutableLiveData<Integer> selectionResult = new MutableLiveData<>();

    @Override
    public final void onItemClick(int position) {
        selectionResult.setValue(position);
        // dismissAllowingStateLoss lets the tap close the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
