/*
 * Shows one record of a margin-trading detail query as a two-column list of names and values.
 * onCreate reads the record key, the query type and optional extra parameters from the fragment
 * arguments, and buildQueryParams joins them into the request string. fillTable rewrites the
 * returned values and hands names and values to dualList. The host context must implement
 * RZRQDetailListener, which is told the query type once the view exists.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.format.FieldTextFormatter;
import cn.com.ralvilix.format.FieldValueFormatter;
import cn.com.ralvilix.model.trade.query.CancelItem;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.trade.widget.DualListFragment;

public class RZRQDetailFragment extends DualListFragment {

    private RZRQDetailListener detailListener;
    private QueryType queryType;
    private String postStr;
    /**
     * Defaults to empty, so buildQueryParams appends nothing when there are no arguments or no
     * extraparam entry.
     */
    private String extraParam = "";

    public interface RZRQDetailListener {
        void onQueryTypeReady(QueryType type);
    }

    @Override
    protected final String buildQueryParams() {
        // Example: postStr "A1" and extraParam "&x=1" give
        // "poststr=A1&count=1&requestdetail=1&x=1", so a non-empty extraParam must start with its
        // own "&".
        return "poststr="+postStr + "&count=1&requestdetail=1" + extraParam;
    }

    @Override
    public final void fillTable(String[] bea, String[] beanames, String[] bevalues) {
        // bea holds field keys, parallel by index to beanames and bevalues; null keys are skipped
        // in both passes.
        for (int i=0; i<bea.length; i++) {
            if (bea[i]==null)
                continue;
            //委托日期
            if (queryType==QueryType.RZRQ_DZD && bea[i].equals(CancelItem.ORDERDATE.key)) {
                String orderdate = bevalues[i];
                // For RZRQ_DZD only, an order date shorter than four characters, such as an empty
                // one, is replaced by the clear-date value found by a second scan of the keys. If
                // no clear-date key exists, the value stays as it was.
                if (orderdate.length()<4) {
                    for (int j = 0; j < bea.length; j++) {
                        if (bea[j]==null)
                            continue;
                        //清算日期
                        if (bea[j].equals(CancelItem.CLEARDATE.key)) {
                            bevalues[i] = bevalues[j];
                            break;
                        }
                    }
                }
            }
            // Value formatting is tried first, so a key that both formatters handle is formatted
            // only by FieldValueFormatter.
            if (FieldValueFormatter.handles(bea[i])) {
                bevalues[i] = FieldValueFormatter.format(bevalues[i]);
            }
            else if (FieldTextFormatter.handles(bea[i])) {
                bevalues[i] = FieldTextFormatter.format(bevalues[i]);
            }
        }

        // Finds the poststr column and removes it from both names and values before display, so
        // the record key is not shown; an exception from removeItem is only printed.
        for (int i=0; i<bea.length; i++) {
            if (bea[i] != null && bea[i].equals(CancelItem.POSTSTR.key)) {
                try {
                    beanames = removeItem(beanames, i);
                    bevalues = removeItem(bevalues, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        contentLayout.setVisibility(View.VISIBLE);
        dualList.setData(beanames, bevalues);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement RZRQDetailListener fails at attach time with a
            // ClassCastException that names the required interface.
            this.detailListener = (RZRQDetailListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RZRQDetailListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args !=null) {
            postStr = args.getString("poststr");
            queryType = (QueryType) args.getSerializable("querytype");
            extraParam = args.getString("extraparam", "");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // queryType is null here when the fragment was created without arguments.
        if (detailListener!=null)
            detailListener.onQueryTypeReady(queryType);
    }
}
