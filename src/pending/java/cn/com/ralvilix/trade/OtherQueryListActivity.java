/*
 * Lists the results of one other-query type and routes taps onward. onCreate reads the query type
 * from the launching intent. onResume then puts one list fragment in the container, chosen by that
 * type, and finishes the activity for any type it does not list. The fragment reports back through
 * the listener methods: onListReady sets the title, onSearchClick opens OtherQuerySearchActivity,
 * and onItemSelected opens OtherQueryDetailActivity with the chosen record. The stock and position
 * callbacks hand off to HqCenter and TradeNavigator, and the query type is the only state these
 * steps share.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.stock.StockItem;
import cn.com.ralvilix.model.trade.query.ContractItem;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.model.trade.result.list.QueryRecord;
import cn.com.ralvilix.hq.HqCenter;
import cn.com.ralvilix.trade.orderquery.WjjxsgSearchFragment;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.trade.rzrq.otherquery.ContractListFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.QueryListListener;
import cn.com.ralvilix.trade.rzrq.otherquery.RqPositionListFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.StockListFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.WPCListFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.YPCListFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class OtherQueryListActivity extends BaseActivity2 implements QueryListCallbacks.QueryListCallback,
        ContractListFragment.ContractListListener, StockListFragment.StockListListener, QueryListListener {
    private CommonToolBar toolbar;
    private QueryType queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backClickListener);
        // Fixed for the life of the activity; it drives both the fragment choice and the title,
        // and is passed on unchanged to the search screen.
        queryType = (QueryType) getIntent().getSerializableExtra("querytype");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady) {
            // Guard so that a resume after the fragment already exists, or after the fragment
            // manager has restored it, adds nothing.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment f;
                Bundle args;
                // The branches differ only in the fragment class, except that WJJXSG_SEARCH and
                // RQ_POSITIONSEARCH give their fragment loginType alone and no querytype argument.
                switch (queryType) {
                    case JGD:
                    case RZRQ_JGD:
                    case DZD:
                    case RZRQ_DZD:
                        // JGD and DZD share ContractListFragment with their RZRQ variants; the
                        // querytype argument is what sets the four apart inside the fragment.
                        f = new ContractListFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        args.putSerializable("querytype", queryType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
                        break;
                    case SECURITY_STOCK:
                    case TARGET_STOCK:
                    case RQ_AVLLIMIT:
                        f = new StockListFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        args.putSerializable("querytype", queryType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
                        break;
                    case YPC:
                        f = new YPCListFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        args.putSerializable("querytype", queryType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
                        break;
                    case WPC:
                        f = new WPCListFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        args.putSerializable("querytype", queryType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
                        break;
                    case WJJXSG_SEARCH:
                        f = new WjjxsgSearchFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
                        break;
                    case RQ_POSITIONSEARCH:
                        f = new RqPositionListFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
                        break;
                    default:
                        // A query type with no list fragment here closes the screen, so the
                        // container is never left empty while the activity stays open.
                        finish();
                }
            }
        }
    }

    @Override
    public final void onListReady() {
        // The title is picked from queryType, so both fields are checked; a type not listed below
        // keeps the current title.
        if (toolbar != null && queryType!= null) {
            switch (queryType) {
                case JGD:
                case RZRQ_JGD:
                    // The common and RZRQ variants of JGD and DZD share one title string each,
                    // matching how they share one list fragment.
                    toolbar.setTitle(getString(R.string.jgd));
                    break;
                case DZD:
                case RZRQ_DZD:
                    toolbar.setTitle(getString(R.string.dzd));
                    break;
                case YPC:
                    toolbar.setTitle(getString(R.string.ypcContract));
                    break;
                case WPC:
                    toolbar.setTitle(getString(R.string.wpcContract));
                    break;
                case TARGET_STOCK:
                    toolbar.setTitle(getString(R.string.targetStock));
                    break;
                case SECURITY_STOCK:
                    toolbar.setTitle(getString(R.string.securityStock));
                    break;
                case RQ_AVLLIMIT:
                    toolbar.setTitle(getString(R.string.rqAvlLimit));
                    break;
                case RQ_POSITIONSEARCH:
                    toolbar.setTitle(getString(R.string.rqPositionSearch));
                    break;
                case WJJXSG_SEARCH:
                    toolbar.setTitle(getString(R.string.wjjxsgcx));
                default:
                    break;
            }
        }
    }


    @Override
    public final void onSearchClick() {
        // With SINGLE_TOP, an instance of the search screen already on top of the task is reused
        // rather than stacked a second time.
        Intent intent = new Intent(this, OtherQuerySearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("loginType", loginType);
        intent.putExtra("querytype", queryType);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onItemSelected(ArrayList<QueryRecord> detailList, String extra, QueryType qt) {
        // These extras are exactly what OtherQueryDetailActivity.onCreate reads; the type sent is
        // qt from the fragment, not this screen's queryType, and the detail screen picks its
        // fragment from it.
        Intent intent = new Intent(this, OtherQueryDetailActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("querytype", qt);
        intent.putExtra("datalist", detailList);
        intent.putExtra("extraparam", extra);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void openPositionDetail(ArrayList<ContractItem> dataList) {
        // Position details open through TradeNavigator, carrying the contract list that the
        // fragment passes in.
        TradeNavigator.navigate(this, loginType, TradePage.RQ_POSITION_DETAIL, dataList);
    }

    @Override
    public final void onStockListItemClick(ArrayList<StockItem> dataList, int position) {
        // Hands the full stock list and the tapped index to HqCenter, so the stock detail page
        // gets the whole list along with the chosen position.
        HqCenter.instance.openStockDetail(this, position, dataList);
    }
}
