/*
 * Shows the stocks recognized from an image as a checklist, lets the user pick some or all of
 * them, and on the add button logs each picked stock and reports a click event. Items come from
 * the arguments under "OptionalStock". optionalStocks holds them, and selectedStocks tracks the
 * items whose checked flag is true. Row taps and the select-all box both change flags and the
 * selection, then redraw through adapter.setData and recompute the box and button states. After
 * the success dialog's OK, onOkClicked finishes the host activity.
 */
package cn.com.ralvilix.ocr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.ocr.bean.StockItem;
import cn.com.ralvilix.ocr.code.StockCodeQuery;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.PrimaryButton;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrResultFragment extends Fragment implements MessageDialogFragment.MessageResultListener, StockCodeQuery.ResultCallback {
    private InteractivePageHost dialogHelper;
    private RecyclerView zxgRecyclerView;
    ArrayList<StockItem> optionalStocks;
    /**
     * Kept in step with the checked flags; contains and remove match entries through
     * StockItem.equals.
     */
    ArrayList<StockItem> selectedStocks = new ArrayList<>();
    OcrResultAdapter adapter;
    private StockCodeQuery stockManager;
    /**
     * Request code that links the success toast to onOkClicked.
     */
    private static final int ADD_SUCCESS = 100;
    CheckBox selectAllBox;
    PrimaryButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ocr_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stockManager = new StockCodeQuery(this);
        // The arguments are used without a null check, so the fragment must be created with a
        // bundle.
        Bundle bundle = getArguments();
        optionalStocks = bundle.getParcelableArrayList("OptionalStock");
        zxgRecyclerView = view.findViewById(R.id.ocr_zxg_rv);
        selectAllBox = view.findViewById(R.id.ocr_result_all_select);
        addButton = view.findViewById(R.id.ocr_result_add_zxg);
        zxgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With a missing or empty list, neither the adapter nor the select-all listener is
        // installed, and the button stays disabled because selectedStocks is empty.
        if (optionalStocks != null && optionalStocks.size() > 0) {
            adapter = new OcrResultAdapter(getActivity(), optionalStocks);
            zxgRecyclerView.setAdapter(adapter);
            adapter.listener = new OcrResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Toggles the tapped item's flag; the contains checks keep selectedStocks free
                    // of duplicates.
                    if (optionalStocks.get(position).checked) {
                        optionalStocks.get(position).checked = false;
                        if (selectedStocks.contains(optionalStocks.get(position))) {
                            selectedStocks.remove(optionalStocks.get(position));
                        }
                    } else {
                        optionalStocks.get(position).checked = true;
                        if (!selectedStocks.contains(optionalStocks.get(position))) {
                            selectedStocks.add(optionalStocks.get(position));
                        }
                    }

                    adapter.setData(optionalStocks);


                    // setChecked fires the select-all listener only when the state changes. For
                    // example, with 5 items all selected, unticking one leaves 4 selected, so the
                    // box flips to false. The listener then sees 4 != 5 and leaves the other four
                    // selected.
                    if (selectedStocks.size() == optionalStocks.size()) {
                        selectAllBox.setChecked(true);
                    } else {
                        selectAllBox.setChecked(false);
                    }

                    if (selectedStocks.size() <= 0) {
                        addButton.setEnabled(false);
                    } else {
                        addButton.setEnabled(true);
                    }
                }
            };
            // Ticking the box selects every item. Unticking clears all items only when every one
            // was selected, which is the case when the user unticks the box directly.
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ArrayList<StockItem> tmpList = optionalStocks;
                        for (int i = 0; i < tmpList.size(); i++) {
                            tmpList.get(i).checked = true;
                            if (!selectedStocks.contains(tmpList.get(i))) {
                                selectedStocks.add(tmpList.get(i));
                            }
                        }
                        adapter.setData(tmpList);
                    } else if (selectedStocks.size() == optionalStocks.size()) {
                        selectedStocks.clear();
                        ArrayList<StockItem> tmpList = optionalStocks;
                        for (int i = 0; i < tmpList.size(); i++) {
                            tmpList.get(i).checked = false;
                        }
                        adapter.setData(tmpList);

                    }
                    if (selectedStocks.size() <= 0) {
                        addButton.setEnabled(false);
                    } else {
                        addButton.setEnabled(true);
                    }
                }
            });
            // Starts with everything selected: this fires the listener above, which fills
            // selectedStocks and enables the button before the line below checks it again.
            selectAllBox.setChecked(true);
        }
        addButton.setEnabled(selectedStocks.size() > 0);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = selectedStocks.size();
                // Walks from the last selected item to the first. exchId must parse as an integer,
                // or parseInt throws NumberFormatException.
                for (int i = size - 1; i >= 0; i--) {
                    stockManager.logEvent(selectedStocks.get(i).code, selectedStocks.get(i).name, Integer.parseInt(selectedStocks.get(i).exchId));
                }

                int stockCount = optionalStocks.size();
                int selectedCount = selectedStocks.size();

                // The event carries the total recognized count, the selected count and whether all
                // were selected, next to a fixed element label.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("elementName", "加入自选");
                    jsonObject.put("countofStock", stockCount);
                    jsonObject.put("countofSelected", selectedCount);
                    jsonObject.put("isAllSelected", stockCount == selectedCount ? true : false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UacReportKt.reportEventJson("zx_ImageOCR_ResultClick", jsonObject);
                String okText = getString(R.string.add_zxg_success);
                // The OK on this toast comes back through onOkClicked with ADD_SUCCESS.
                dialogHelper.showToastWithTitle(null, okText, ADD_SUCCESS);
            }
        });
    }

    @Override
    public void onOkClicked(int requestCode) {
        // Only the add-success dialog closes the activity.
        if(requestCode == ADD_SUCCESS){
            getActivity().finish();
        }
    }

    @Override
    public void onStocksParsed(List<EnumMap<QuoteField, Object>> result) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onData(ErrorKind kind) {

    }
}
