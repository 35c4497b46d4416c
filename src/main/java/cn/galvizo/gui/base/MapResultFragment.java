package cn.galvizo.gui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talvirex.net.ResponseListener;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of the rows that a trade request (argument "urlParam", sent with the trade login's
 * session) answers, each shown by its field "showFieldName"; a tapped row goes to onResult.
 */
public class MapResultFragment extends Fragment implements ResponseListener {
    /** The rows shown. */
    public ResultList resultList;
    protected final List<HashMap<String, String>> rows = new ArrayList<>();

    /** A list whose tapped row stays selected. */
    public static class ResultList extends ListView {
        private final List<HashMap<String, String>> rows;

        ResultList(android.content.Context context, List<HashMap<String, String>> rows) {
            super(context);
            this.rows = rows;
            setChoiceMode(CHOICE_MODE_SINGLE);
        }

        /** The selected row; empty when none is. */
        public HashMap<String, String> getSelectedMap() {
            int at = getCheckedItemPosition();
            return at >= 0 && at < rows.size() ? rows.get(at) : new HashMap<>();
        }
    }

    /** Hears the tapped row. */
    public interface OnResultListener {
        void onResult(HashMap<String, String> result);
    }

    private OnResultListener resultListener;

    public void setOnResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    public void onResult(HashMap<String, String> result) {
        if (resultListener != null) resultListener.onResult(result);
    }

    /** How a row reads in the list. */
    protected String describe(HashMap<String, String> row) {
        return row.get(getArguments().getString("showFieldName"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resultList = new ResultList(getContext(), rows);
        resultList.setOnItemClickListener((parent, view, position, id) -> onResult(rows.get(position)));
        EnoRequest.sendTrade(getActivity(), 1, getArguments().getString("urlParam"), this);
        return resultList;
    }

    @Override
    public void onResponse(int requestType, byte[] data, boolean failed) {
        if (getContext() == null) return;
        EnoPacket reply = EnoPacket.firstOrToast(getContext(), data, failed);
        if (reply == null) return;
        rows.clear();
        List<String> lines = new ArrayList<>();
        for (reply.moveToFirst(); !reply.isAfterLast(); reply.moveToNext()) {
            HashMap<String, String> row = reply.getRowMap();
            rows.add(row);
            lines.add(describe(row));
        }
        resultList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, lines));
    }
}
