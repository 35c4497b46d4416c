/*
 * Abstract base fragment for list-editing screens: it inflates a layout holding a
 * select-all/delete bar, a list and a tip text, and wires the bar to a selection adapter that the
 * subclass supplies. Tapping delete passes the adapter's selected items to onItemsDeleted. Tapping
 * select-all selects or clears every row. As the adapter's selection listener,
 * onSelectionCountChanged keeps the bar in step with the selection. The adapter, list and tip view
 * are only assigned in onViewCreated, so no member that touches them works before the view exists.
 */
package cn.com.ralvilix.talent.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.widget.SelectALLActButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * 编辑状态子页面父类.
 * 重写onItemsDeleted可以相应列表删除的点击事件.
 */
public abstract class AbsEditFragment<T> extends Fragment implements SelectAdapter.SelectionListener {

    protected SelectALLActButton selectAllButton;
    protected RecyclerView recyclerView;
    protected SelectAdapter<T> adapter;
    protected TextView tipView;
    protected ThrottledClickListener deleteClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Passes whatever the adapter holds as selected, which may be an empty list;
            // subclasses must handle that case themselves.
            onItemsDeleted(adapter.getSelectedItems());
        }
    };
    protected ThrottledClickListener selectAllClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // The button's checked state decides the branch: checked selects every row, unchecked
            // clears the selection.
            if (selectAllButton.getSelectAllChecked()) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_focus_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectAllButton = (SelectALLActButton) view.findViewById(R.id.selectAllActBtn);
        // These two calls put the bar in exactly the state onSelectionCountChanged(0) produces:
        // delete disabled with count 0, and select-all unchecked and disabled.
        selectAllButton.updateActButton(false, "删除", 0);
        selectAllButton.updateSelectAll(false, false);
        selectAllButton.setActBtnClickListener(deleteClickListener);
        selectAllButton.setSelectAllClickListener(selectAllClickListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.rclView);
        // The subclass hook runs once per view creation, so a recreated view gets a new adapter
        // instance.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        tipView = (TextView) view.findViewById(R.id.tip);
    }

    /**
     * 创建相应的列表 Adapter
     */
    protected abstract SelectAdapter<T> createAdapter();

    /**
     * 删除Item回调.
     */
    protected abstract void onItemsDeleted(ArrayList<T> items);

    /**
     * tipView is only set in onViewCreated, so calling this earlier fails.
     */
    protected final void showTip(String tip){
        tipView.setText(tip);
    }

    @Override
    public final void onSelectionCountChanged(int selCount) {
        final boolean actBtnEnable = selCount > 0;
        selectAllButton.updateActButton(actBtnEnable, "删除", selCount);
        // Select-all is checked only when every row is selected and at least one is: 3 of 3 gives
        // checked, 2 of 3 gives enabled but unchecked, and 0 of 0 gives unchecked because
        // actBtnEnable is false.
        selectAllButton.updateSelectAll(selCount == adapter.getItemCount() && actBtnEnable, actBtnEnable);
    }


}
