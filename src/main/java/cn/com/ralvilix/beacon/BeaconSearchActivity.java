/*
 * Hosts the beacon search fragment and acts on result taps. The Function extra (default 2) picks
 * where a stock result opens: 1 opens chip distribution, 2 the signal page and 3 investment. The
 * same value is passed to the fragment as search_type. On a tap it first reports a click event
 * with the category, the result and the last searched text. It then routes by the result's own
 * type, sending stocks by function and shareholders and executives to investment pages, and then
 * finishes.
 */
package cn.com.ralvilix.beacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.beacon.chip.ChipDistActivity;
import cn.com.ralvilix.beacon.dksignal.DKSignalActivity;
import cn.com.ralvilix.beacon.investment.InvestmentActivity;
import cn.com.ralvilix.beacon.model.SearchResultItem2;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.UacReportKt;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSearchActivity extends BaseActivity implements BeaconResultAdapter.ItemClickListener {
    private Fragment fragment;
    public int searchType;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beaconsearch_activity);

        final Intent intent = getIntent();
        searchType = intent.getIntExtra("Function", 2);

        // Reuses a fragment the manager already holds, as after recreation, so a second one is not
        // added to the container.
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment == null) {
            fragment = new BeaconSearchFragment();
            final Bundle arg = new Bundle();
            arg.putInt("search_type", searchType);
            fragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Entry point: functionId becomes the Function extra that onCreate reads.
     */
    public static void startSearch(final Activity context, final int functionId) {
        final Intent intent = new Intent(context, BeaconSearchActivity.class);
        intent.putExtra("Function", functionId);
        context.startActivity(intent);
    }

    @Override
    public final void onItemClick(final SearchResultItem2 item) {
        if (null == item) {
            return;
        }

        // The result type is held in a local that shadows the field, so inside this method
        // this.searchType still means the function.
        final String searchType = item.searchType;

        if (item != null) {
            final JSONObject json = new JSONObject();
            try {
                // Uses the same code-to-label mapping as the adapter, so the report names the
                // category the user saw.
                String categoryClicked = item.searchType;
                if (categoryClicked.equals("1")) {
                    categoryClicked = "股票";
                } else if (categoryClicked.equals("2")) {
                    categoryClicked = "股东";
                } else if (categoryClicked.equals("3")) {
                    categoryClicked = "高管";
                }
                json.put("categoryClicked", categoryClicked);
                json.put("resultClicked", item.content);
                // The cast assumes the container holds the BeaconSearchFragment added in onCreate.
                // inputContent is the text last sent as a query.
                json.put("inputContent", ((BeaconSearchFragment)fragment).inputContent);
            } catch (JSONException e) {
                // A JSON failure is only logged, and the event is still reported with whatever
                // fields were already put.
                e.printStackTrace();
            }

            UacReportKt.reportEventJson("dt_FriendsFind_ResultClick", json);
        }

        // Branches on the tapped result's type, not on the function.
        switch (searchType) {
            case "1":
                final StockItem stockItem = item.stockInfo;
                // A stock result without stock data is ignored, and the activity stays open.
                if (stockItem == null) {
                    return;
                }

                if (this.searchType == 1) {
                    final Intent intent = new Intent(this, ChipDistActivity.class);
                    intent.putExtra("StockCode", stockItem.stockCode);
                    intent.putExtra("ExchId", String.valueOf(stockItem.exchangeId));
                    intent.putExtra("StockName", stockItem.stockName);
                    intent.putExtra("ClassId", String.valueOf(stockItem.classId));
                    startActivity(intent);
                } else if (this.searchType == 2) {
                    final Bundle bundle = new Bundle();
                    // These keys are the ones BaseBeaconFragment.onCreate reads back from its
                    // arguments.
                    bundle.putString("stkCode", stockItem.stockCode);
                    bundle.putString("exchId", String.valueOf(stockItem.exchangeId));
                    bundle.putString("stkName", stockItem.stockName);
                    bundle.putString("classId", String.valueOf(stockItem.classId));
                    DKSignalActivity.start(this, "main", bundle, 0);
                } else if (this.searchType == 3) {
                    final StockParser.SecurityEntry stock = new StockParser.SecurityEntry();
                    stock.name = stockItem.stockName;
                    stock.code = stockItem.stockCode;
                    stock.exchangeId = stockItem.exchangeId;
                    stock.classId = stockItem.classId;
                    InvestmentActivity.openStock(this, stock);
                }
                // Finishes even when the function is not 1, 2 or 3, in which case nothing opens.
                this.finish();

                break;
            case "2":
                // Shareholder results carry no stock data; their jump key and displayed name are
                // wrapped and passed serialized under holder.
                final StockParser.ShareholderEntry holder = new StockParser.ShareholderEntry();
                holder.clickJumpKey = item.clickJumpKey;
                holder.name = item.content;
                final Bundle holderArgs = new Bundle();
                holderArgs.putSerializable("holder", holder);
                InvestmentActivity.openPage(this, "investment", holderArgs);
                this.finish();

                break;
            case "3":
                // Executive results pass their jump key as fundCode to the map page.
                final Bundle mapArgs = new Bundle();
                mapArgs.putString("fundCode", item.clickJumpKey);
                InvestmentActivity.openPage(this, "map", mapArgs);
                this.finish();

                break;
            // Unknown types are still reported but neither open a page nor close the search.
            default:
        }
    }
}
