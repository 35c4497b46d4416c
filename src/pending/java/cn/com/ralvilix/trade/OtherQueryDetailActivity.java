/*
 * Shows the detail of one selected query record. The list screen starts it with the record as a
 * QueryRecord list, a query type and an extra parameter string, all read once in onCreate. On
 * resume it builds a single fragment for the container: RZRQDetailFragment for the eight types
 * grouped under isRzrq, and CommonDetailFragment for the rest. The RZRQ fragment gets a FuncNo
 * plus a query string built from the record, while the common one gets the record list itself.
 * Each fragment then calls back into one of the two title methods once its query type is known.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.model.trade.query.FuncNo;
import cn.com.ralvilix.model.trade.query.CancelItem;
import cn.com.ralvilix.model.trade.result.list.QueryRecord;
import cn.com.ralvilix.trade.rzrq.otherquery.CommonDetailFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.RZRQDetailFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.DetailDataFormatter;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class OtherQueryDetailActivity extends BaseActivity2 implements CommonDetailFragment.CommonDetailListener,
        RZRQDetailFragment.RZRQDetailListener {
    private CommonToolBar toolbar;
    private QueryType queryType;
    private ArrayList<QueryRecord> dataList;
    private String extraParam = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backClickListener);
        // These keys match the extras that OtherQueryListActivity.onItemSelected puts; the
        // unchecked cast relies on that caller passing an ArrayList of QueryRecord.
        dataList = (ArrayList<QueryRecord>) getIntent().getSerializableExtra("datalist");
        queryType = (QueryType) getIntent().getSerializableExtra("querytype");
        extraParam = getIntent().getStringExtra("extraparam");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady) {
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Bundle args = new Bundle();
                boolean isRzrq = false;
                // The enum switch has no default, so any type not listed, such as JGD or DZD,
                // leaves isRzrq false and goes to CommonDetailFragment.
                switch (queryType) {
                    case RZRQ_JGD:
                    case RZRQ_DZD:
                    case SECURITY_STOCK:
                    case TARGET_STOCK:
                    case RQ_AVLLIMIT:
                    case YPC:
                    case WPC:
                    case RQ_POSITIONSEARCH:
                        isRzrq = true;
                        break;
                }
                Fragment f;
                if (isRzrq) {
                    f = new RZRQDetailFragment();
                    args.putSerializable("loginType", loginType);
                    // SECURITY_STOCK, TARGET_STOCK and RQ_AVLLIMIT match no case in this switch,
                    // so their fragment gets no funcno or extraparam arguments, only loginType,
                    // querytype and poststr.
                    switch (queryType) {
                        case RZRQ_DZD:
                            args.putSerializable("funcno", FuncNo.RZRQ_DZD);
                            // For RZRQ_DZD and RZRQ_JGD the extra parameter from the list screen
                            // is forwarded unchanged, whereas YPC and WPC get fixed strings set
                            // here.
                            args.putSerializable("extraparam", extraParam);
                            break;
                        case RZRQ_JGD:
                            args.putSerializable("funcno", FuncNo.RZRQ_JGD);
                            args.putSerializable("extraparam", extraParam);
                            break;
                        case YPC:
                            args.putSerializable("funcno", FuncNo.YPC);
                            args.putSerializable("extraparam", "&lifestatus=1");
                            break;
                        case WPC:
                            args.putSerializable("funcno", FuncNo.WPC);
                            args.putSerializable("extraparam", "");
                            break;
                        case RQ_POSITIONSEARCH:
                            args.putSerializable("funcno", FuncNo.POSITIONSEARCH);
                            // Builds a query string from four fields of the selected record, each
                            // read with DetailDataFormatter.getField by CancelItem key; for
                            // example, a record whose CODE is 600000 yields a string starting
                            // "stkcode=600000&positype=", with the field values inserted exactly
                            // as returned.
                            args.putSerializable("extraparam", "stkcode=" + DetailDataFormatter.getField(dataList, CancelItem.CODE) +
                            "&positype=" + DetailDataFormatter.getField(dataList, CancelItem.POSITYPE) +
                            "&positionid=" + DetailDataFormatter.getField(dataList, CancelItem.POSITIONID) +
                            "&market=" + DetailDataFormatter.getField(dataList, CancelItem.MARKET));
                            break;
                    }
                    args.putSerializable("querytype", queryType);
                    // Every RZRQ-path detail, whatever its type, also receives the record's
                    // POSTSTR field as poststr.
                    args.putString("poststr", DetailDataFormatter.getField(dataList, CancelItem.POSTSTR));
                } else {
                    f = new CommonDetailFragment();
                    args.putSerializable("loginType", loginType);
                    args.putSerializable("querytype", queryType);
                    // The common fragment receives the whole record list to render, instead of a
                    // function number and query string.
                    args.putSerializable("datalist", dataList);
                }
                f.setArguments(args);
                // Added with an empty tag, so the fragment is found again only by container id, as
                // the check above does.
                getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
            }
        }
    }

    @Override
    public final void onQueryTypeReady(QueryType qt) {
        // Listener method for CommonDetailFragment: only JGD and DZD set a title, and any other
        // type leaves the toolbar title as it was.
        if (toolbar != null) {
            switch (qt) {
                case JGD:
                    toolbar.setTitle(getString(R.string.jgdDetail));
                    break;
                case DZD:
                    toolbar.setTitle(getString(R.string.dzdDetail));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void updateTitleByQueryType(QueryType qt) {
        // Listener method for RZRQDetailFragment; the JGD and DZD variants reuse the same detail
        // strings as the common path, while SECURITY_STOCK, TARGET_STOCK and RQ_AVLLIMIT reach
        // default and set no title.
        if (toolbar != null) {
            switch (qt) {
                case RZRQ_JGD:
                    toolbar.setTitle(getString(R.string.jgdDetail));
                    break;
                case RZRQ_DZD:
                    toolbar.setTitle(getString(R.string.dzdDetail));
                    break;
                case RQ_POSITIONSEARCH:
                    toolbar.setTitle(getString(R.string.rqPositionSearch));
                    break;
                case WPC:
                    toolbar.setTitle(getString(R.string.wpcContractDetail));
                    break;
                case YPC:
                    toolbar.setTitle(getString(R.string.ypcContractDetail));
                    break;
                default:
                    break;
            }
        }
    }
}
