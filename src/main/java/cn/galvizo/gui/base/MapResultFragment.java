package cn.galvizo.gui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.AppState;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.request.EnoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of the rows that a trade request (argument "urlParam", sent with the trade login's
 * session) answers, each shown by its field "showFieldName"; a tapped row goes to onResult.
 */
public class MapResultFragment extends Fragment implements QueryListener {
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
        EnoRequest request = new EnoRequest(getActivity(), new RequestConfig(RequestConfig.TRADE));
        String token = AppState.getToken();
        request.send(1, getArguments().getString("urlParam") + (token == null ? "" : "&" + token), this, (byte) 36, false);
        return resultList;
    }

    @Override
    public void onResponse(int requestType, byte[] data, boolean failed) {
        if (getContext() == null) return;
        EnoPacket[] reply = EnoPacket.parse(data);
        if (failed || reply.length == 0 || reply[0].isError()) {
            Toast.makeText(getContext(), reply.length > 0 ? reply[0].getErrorMessage() : "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        rows.clear();
        List<String> lines = new ArrayList<>();
        for (reply[0].moveToFirst(); !reply[0].isAfterLast(); reply[0].moveToNext()) {
            HashMap<String, String> row = reply[0].getRowMap();
            rows.add(row);
            lines.add(describe(row));
        }
        resultList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, lines));
    }
}
