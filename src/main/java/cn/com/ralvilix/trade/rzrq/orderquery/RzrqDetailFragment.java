/*
 * Shows one record's fields as a key/value list on DualListFragment. The request extra is built
 * from the poststr and extraparam arguments. showRows adjusts values before display: for the
 * dzddetail type a missing order date takes the clear date, sensitive fields are masked when
 * enabled, date fields are formatted, and the POSTSTR entry is dropped.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.widget.DualListFragment;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TradeTextUtils;

public class RzrqDetailFragment extends DualListFragment {
    private String mType;
    private String postStr;
    private String extraParam = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            postStr = bundle.getString("poststr");
            mType = bundle.getString("Function");
            extraParam = bundle.getString("extraparam");
        }
    }

    @Override
    public final String extraParam() {
        // Example: postStr "A1" and extraParam "&x=1" give poststr=A1&count=1&requestdetail=1&x=1.
        return "poststr=" + postStr + "&count=1&requestdetail=1" + extraParam;
    }

    @Override
    public final void showRows(String[] titles, String[] keys, String[] values) {
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] != null) {
                // An ORDERDATE value shorter than 4 characters counts as absent and takes the
                // first CLEARDATE value; the copied value then goes through the masking and date
                // steps below.
                if ("dzddetail".equals(mType) && titles[i].equals(TradeField.ORDERDATE.key) && values[i].length() < 4) {// 对账单详情区分有无对账日期字段
                    for (int j = 0; j < titles.length; j++) {
                        if (titles[j] != null && titles[j].equals(TradeField.CLEARDATE.key)) {
                            values[i] = values[j];
                            break;
                        }
                    }
                }
                if (TradeTextUtils.isSensitiveKey(titles[i])) {
                    values[i] = TradeTextUtils.maskIfEnabled(values[i]);
                } else if (DateFormatter.isDateKey(titles[i])) {
                    values[i] = DateFormatter.formatDate(values[i]);
                }
            }
        }

        String[] shownValues = values;
        String[] shownKeys = keys;
        for (int i = 0; i < titles.length; i++) {
            // Only keys and values lose the POSTSTR entry; titles keeps its full length. A
            // removeAt failure is printed and the arrays are passed on as they are.
            if (TradeField.POSTSTR.key.equals(titles[i])) {
                try {
                    shownKeys = removeAt(shownKeys, i);
                    shownValues = removeAt(shownValues, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(shownKeys, shownValues);
    }
}
