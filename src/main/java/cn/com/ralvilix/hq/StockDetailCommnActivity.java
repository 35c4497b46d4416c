/*
 * Generic detail host that reads a DetailPageType from the "strtype" tag or the serialized "type"
 * extra. showDetail dispatches it to one builder, which titles the page with the stock name and a
 * label, then adds one fragment to the container. The stock comes from the "stock" extra, and the
 * relation and news builders fall back to separate name and code extras. Taps in news or F10 lists
 * open StockDetailListActivity with the index and items, and a loaded stock list opens the sector
 * stock view.
 */
package cn.com.ralvilix.hq;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.f10.F10Category;
import cn.com.ralvilix.hq.detail.f10.F10Fragment;
import cn.com.ralvilix.hq.detail.f10.F10Listener;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.hq.FundMoneyMarketHistoryFragment;
import cn.com.ralvilix.hq.detail.hq.FundNavHistoryFragment;
import cn.com.ralvilix.hq.detail.hq.StockRelationFragment;
import cn.com.ralvilix.hq.detail.hq.TransactionDetailFragment;
import cn.com.ralvilix.hq.detail.info.StockCwFragment;
import cn.com.ralvilix.hq.detail.news.NewsListFragment;
import cn.com.ralvilix.hq.detail.news.OnNewsClickListener;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class StockDetailCommnActivity extends ThemeActivity implements F10Listener, OnNewsClickListener, ListCallback {
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.com.ralvilix.hq.detail.R.layout.simple_activity);
        findViewById(cn.com.ralvilix.hq.detail.R.id.backBtn).setOnClickListener(backListener);
        titleView = (TextView)findViewById(cn.com.ralvilix.hq.detail.R.id.title);

        // The string tag takes precedence; the serialized type is read only when no tag is
        // present.
        String tag = getIntent().getStringExtra("strtype");
        if (tag != null) {
            showDetail(DetailPageType.fromTag(tag));
        } else {
            showDetail((DetailPageType)getIntent().getSerializableExtra("type"));
        }
    }

    private void showDetail(DetailPageType type) {
        // A null type shows the bare layout. A fragment already in the container, as after
        // recreation, stops every builder from adding a second one.
        if (type == null || getSupportFragmentManager().findFragmentById(cn.com.ralvilix.hq.detail.R.id.container) != null)
            return;

        // Types not listed in any case add no fragment and leave the title unset.
        switch (type) {
            case TRANSACTION_DETAIL:
                showTransactionDetail();
                break;
            case NAV_HISTORY:
                showNavHistory();
                break;
            case HISTORY_YIELD:
                showYieldHistory();
                break;
            // Every case in this group shares one builder and differs only in the type handed to
            // NewsListFragment.
            case NEWS: // 单纯显示新闻列表
            case INDEX_NEWS:
            case ANNOUNCEMENT:
            case HK_NEWS:
            case ZQ_NEWS:
            case SB_NEWS:
            case QHGZ_NEWS:
            case QHNCP_NEWS:
            case QHJS_NEWS:
            case QHNYHG_NEWS:
            case JJ_GG: // 基金公告
            case ZQ_GG: // 债券公告
            case RESEARCH:
                showNewsDetail(type);
                break;
            case F10_NEWS:
            case F10_NOTICE:
                showF10Detail(type);
                break;
            case CWZB:
                showCwDetail();
                break;
            case STOCK_RELATION:
                showRelationDetail();
                break;
        }
    }

    private void showF10Detail(DetailPageType type) {
        // Requires the "stock" extra, because stockName is dereferenced without a check.
        StockItem item = getIntent().getParcelableExtra("stock");
        titleView.setText(item.stockName + "-" + type.category);

        Fragment fragment = getSupportFragmentManager().findFragmentById(cn.com.ralvilix.hq.detail.R.id.container);
        if (fragment != null) {
            return;
        }

        // Only F10_NEWS and F10_NOTICE reach this method; any other type leaves fragment null, and
        // nothing is added.
        switch (type) {
            case F10_NEWS:
                fragment = F10Fragment.newInstance(item, F10Category.News, true);
                break;
            case F10_NOTICE:
                fragment = F10Fragment.newInstance(item, F10Category.Announcement, true);
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.hq.detail.R.id.container, fragment).commit();
        }
    }

    private void showCwDetail() {
        Intent intent = getIntent();
        StockItem item = intent.getParcelableExtra("stock");
        // title is used only for the header; cmd is passed through to StockCwFragment unchanged.
        String title = intent.getStringExtra("title");
        String cmd = intent.getStringExtra("cmd");

        titleView.setText(item.stockName + "-" + title);
        StockCwFragment fragment = StockCwFragment.newInstance(item.stockCode, item.stockName, cmd);
        getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.hq.detail.R.id.container, fragment).commit();
    }

    private void showRelationDetail() {
        Intent intent = getIntent();
        StockItem item = intent.getParcelableExtra("stock");
        // Without a parcelable stock, the item is built from the "stkname", "stkcode" and
        // "stkexchid" extras, and the exchange id is parsed through NumberParser with 0 passed as
        // the default.
        if (item == null) {
            item = new StockItem();
            item.stockName = intent.getStringExtra("stkname");
            item.stockCode = intent.getStringExtra("stkcode");
            item.exchangeId = NumberParser.parseInt(intent.getStringExtra("stkexchid"), 0).intValue();
        }
        titleView.setText(item.stockName + "-" + DetailPageType.STOCK_RELATION.title);
        StockRelationFragment fragment = StockRelationFragment.newInstance(item);
        getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.hq.detail.R.id.container, fragment).commit();
    }

    private void showTransactionDetail() {
        Intent intent = getIntent();
        StockItem item = intent.getParcelableExtra("stock");
        titleView.setText(item.stockName + "-" + DetailPageType.TRANSACTION_DETAIL.title);
        // Missing extras fall back to 0 for zrsp, 100 for lotsize and 2 for precision.
        TransactionDetailFragment fragment = TransactionDetailFragment.newInstance(item, intent.getFloatExtra("zrsp", 0), intent.getIntExtra("lotsize", 100),
                intent.getIntExtra("precision", 2));
        getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.hq.detail.R.id.container, fragment).commit();
    }

    private void showNavHistory() {
        StockItem item = getIntent().getParcelableExtra("stock");
        titleView.setText(item.stockName + "-" + DetailPageType.NAV_HISTORY.title);
        FundNavHistoryFragment fragment = FundNavHistoryFragment.newInstance(item);
        getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.hq.detail.R.id.container, fragment).commit();
    }

    private void showYieldHistory() {
        StockItem item = getIntent().getParcelableExtra("stock");
        titleView.setText(item.stockName + "-" + DetailPageType.HISTORY_YIELD.title);
        FundMoneyMarketHistoryFragment fragment = FundMoneyMarketHistoryFragment.newInstance(item);
        getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.hq.detail.R.id.container, fragment).commit();
    }

    private void showNewsDetail(DetailPageType type) {
        Intent intent = getIntent();
        StockItem item = intent.getParcelableExtra("stock");
        // The fallback item here sets only the name and code, since the news list needs just the
        // code.
        if (item == null) {
            item = new StockItem();
            item.stockName = intent.getStringExtra("stkname");
            item.stockCode = intent.getStringExtra("stkcode");
        }
        // News pages take their label from type.category, while most other builders use the type's
        // title.
        titleView.setText(item.stockName + "-" + type.category);
        NewsListFragment fragment = NewsListFragment.newInstance(item.stockCode, type);
        getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.hq.detail.R.id.container, fragment).commit();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up pops a fragment back-stack entry when there is one; otherwise it finishes the
        // activity. Returning true marks up navigation as handled.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onBackPressed();
        } else {
            finish();
        }
        return true;
    }

    // implementation of OnNewsClickListener
    @Override
    public final void onNewsClick(DetailPageType fromId, int index, ArrayList<AnnouncementItem> items) {
        // fromId is forwarded, so the list activity knows which kind of item list it is paging.
        StockDetailListActivity.start(this, fromId, index, items);
    }

    @Override
    public final void onListChanged(ArrayList<StockItem> markers) {

    }

    @Override
    public final void onListLoaded(int index, ArrayList<StockItem> markers) {
        StockNavigator.INSTANCE.openSectionStock(StockDetailCommnActivity.this, index, markers);
    }

    //implementation of F10Listener
    @Override
    public final void openPageForType(DetailPageType detailPageType) {

    }

    @Override
    public final void openNewsDetail(int index, List<DataItem.NewsItem> items) {
        // The raw cast requires the caller to pass an ArrayList; any other List implementation
        // throws ClassCastException here.
        StockDetailListActivity.start(this, DetailPageType.F10_NEWS_DETAIL, index, (ArrayList) items);
    }

    @Override
    public final void openNoticeDetail(int index, List<DataItem.NewsItem> items) {
        // Same path as news detail, with the notice detail type instead.
        StockDetailListActivity.start(this, DetailPageType.F10_NOTICE_DETAIL, index, (ArrayList) items);
    }
}
