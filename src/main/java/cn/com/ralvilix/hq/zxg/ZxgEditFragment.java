/*
 * Edits the "default" watchlist held by FavoriteStore: a selected set of items can be deleted, all
 * items can be selected at once, a drag reorders items, and a tap moves an item to the top. Every
 * change is written to the store first, and the adapter is then reloaded from it, so the list
 * always shows the store's order. Search and image import are passed to the host activity, which
 * must implement ZxgOperationListener. The adapter is created in onViewCreated, so onResume and
 * the listeners rely on the view existing.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.SelectALLActButton;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TouchListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZxgEditFragment extends Fragment implements ZxgEditAdapter.EditListener, TouchListView.DropListener {
    private ZxgEditAdapter adapter;
    private ZxgOperationListener listener;
    private SelectALLActButton selectAllButton;
    /**
     * The search button hands control to the host through onPositive.
     */
    private ThrottledClickListener searchClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            listener.onPositive();
        }
    };
    private ThrottledClickListener actButtonClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View arg0) {
            ZxgEditAdapter editAdapter = adapter;
            // items stays null when nothing is selected; the store is then left alone, but the
            // list is still reloaded.
            StockItem[] items = null;
            if (!editAdapter.selected.isEmpty()) {
                items = new StockItem[editAdapter.selected.size()];
                int index = 0;
                for (StockItem item : editAdapter.selected) {
                    items[index++] = item;
                }
            }
            final FavoriteStore store = FavoriteStore.getInstance();
            // The store is changed only when it has loaded and the default list exists; each
            // remove drops the first equal element, and save persists the list.
            if (store.loaded && items != null) {
                ArrayList<StockItem> list = store.lists.get("default");
                if (list != null) {
                    int length = items.length;
                    int i = 0;
                    while (i < length) {
                        list.remove(items[i]);
                        ++i;
                    }
                    store.save("default");
                }
            }
            // Reloads from the store, empties the selection and resets the action button to its
            // disabled zero-count state.
            ZxgEditFragment.this.adapter.setItems(FavoriteStore.getInstance().getList("default"));
            ZxgEditFragment.this.adapter.clearSelection(true);
            ZxgEditFragment.this.onSelectionChanged(0);
        }
    };
    private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View arg0) {
            if (selectAllButton.getSelectAllChecked()) {
                ZxgEditAdapter editAdapter = adapter;
                // The loop stops before the last adapter position; onSelectionChanged uses the
                // same getCount() minus one as the full count.
                for (int i = 0; i < editAdapter.getCount() - 1; i++) {
                    editAdapter.selected.add(editAdapter.items.get(i));
                }
                editAdapter.notifyDataSetChanged();
            } else {
                ZxgEditFragment.this.adapter.clearSelection(true);
            }
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        final View layoutRoot = inflater.inflate(R.layout.zxg_edit_fragment, container, false);
        selectAllButton = (SelectALLActButton) layoutRoot.findViewById(cn.com.ralvilix.trade.R.id.selectAllActBtn);
        // The action button starts disabled with a count of 0, and select-all starts unchecked and
        // disabled.
        selectAllButton.updateActButton(false, "删除", 0);
        selectAllButton.updateSelectAll(false, false);
        selectAllButton.setActBtnClickListener(this.actButtonClickListener);
        selectAllButton.setSelectAllClickListener(selectAllClickListener);
        layoutRoot.findViewById(R.id.search).setOnClickListener(searchClickListener);
        return layoutRoot;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any failed cast is rethrown as ClassCastException, so a host without
            // ZxgOperationListener fails at attach.
            listener = (ZxgOperationListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnSearchListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TouchListView listView = view.findViewById(R.id.list);
        adapter = new ZxgEditAdapter(getContext(), this);
        listView.setAdapter(adapter);
        listView.setDropListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDrop(final int fromPosition, final int toPosition) {
        // The store applies the drag first; the adapter then re-reads the list so its order
        // matches.
        FavoriteStore.getInstance().move("default", fromPosition, toPosition);
        adapter.setItems(FavoriteStore.getInstance().getList("default"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is re-read from the store on every resume.
        adapter.setItems(FavoriteStore.getInstance().getList("default"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onSelectionChanged(final int count) {
        // The action button is enabled for any count above zero. Select-all shows checked only
        // when every selectable row is chosen: with getCount() of 6, a count of 5 checks it and 4
        // does not.
        boolean enableActButton;
        if (count > 0) {
            enableActButton = true;
        } else {
            enableActButton = false;
        }
        selectAllButton.updateActButton(enableActButton, "删除", count);
        selectAllButton.updateSelectAll(count == adapter.getCount() - 1
                && enableActButton, enableActButton);
    }

    @Override
    public final void onItemClick(final int position) {
        // Moves the tapped item to index 0: the item at position 3 becomes first and the items
        // before it shift down one.
        FavoriteStore.getInstance().move("default", position, 0);
        adapter.setItems(FavoriteStore.getInstance().getList("default"));
    }

    @Override
    public final void onOcrClick() {
        // Reports a click event with this page's name and element name, then hands image import to
        // the host through onNegative.
        Map<String, String> originMap = new HashMap<>();
        originMap.put("pageName", "自选管理");
        originMap.put("elementName", "上传图片导入自选");
        UacReportKt.reportEvent("common_Icon_Click", originMap);
        listener.onNegative();
    }
}
