/*
 * Hosts the search pager fragment and handles what the user picks from it. onCreate copies four
 * search extras from the launching intent into the pager's arguments. It adds the pager on first
 * creation and takes the existing instance back after recreation. Each result callback records the
 * click with the chosen name, the search word, a category label and the box text, opens the
 * matching page or stock detail, then closes the activity. The cancel and OCR callbacks also close
 * it.
 */
package cn.com.ralvilix.search;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.watch.WatchStore;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.ocr.OcrActivity;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.uac.UacReportKt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基金和产品的搜索界面
 */
public class SearchProductActivity extends BaseActivity implements SearchViewPagerFragment.OnSearchActionListener, SearchResultListener {

    private SearchViewPagerFragment pagerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notoolbar_activity);
        WatchStore.getInstance().addListener(null);
        pagerFragment = new SearchViewPagerFragment();
        if (getIntent() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("searchpattern", getIntent().getStringExtra("searchpattern"));
            bundle.putString("searchtype", getIntent().getStringExtra("searchtype"));
            bundle.putString("searchable", getIntent().getStringExtra("searchable"));
            bundle.putString("searchdisplay", getIntent().getStringExtra("searchdisplay"));
            pagerFragment.setArguments(bundle);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, pagerFragment).commit();
        } else {
            // After recreation the fragment manager restores the fragment, so the freshly built
            // one is dropped and the restored instance, with its saved arguments, is used instead.
            pagerFragment = (SearchViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    // 基金产品点击后的跳转
    @Override
    public final void onFundEntityResult(SearchProductEntity.ProductItem item, String searchWord) {
        // The fourth argument is the current search box text, read from the pager fragment, which
        // must already exist here.
        SearchWordTracker.trackSearchWordClick(item.name, searchWord, "基金", pagerFragment.searchEditText.getText().toString());
        String name = item.name;
        try {
            // The name is URL-encoded for the page link; if encoding fails, the raw name is used.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {
        }
        openPage("page:/financial/cpxq?code=" + item.code + "&name=" + name + "&dispclass=" + item.dispClass);
        finish();
    }

    // 跳转到证券内容页面
    @Override
    public final void onQuoteListResult(ArrayList<StockItem> quoteList, int position, String searchWord) {
        // A null list or an out-of-range position ignores the click and keeps the activity open.
        if (quoteList != null && position >= 0 && position < quoteList.size()) {
            SearchWordTracker.trackSearchWordClick(quoteList.get(position).stockName, searchWord, "股票", pagerFragment.searchEditText.getText().toString());
            StockNavigator.openStockDetailAt(this, position, quoteList);
            finish();
        }
    }

    // 理财产品的指向
    @Override
    public final void onStockEntityResult(SearchProductEntity.ProductDetailItem item, String searchWord) {
        SearchWordTracker.trackSearchWordClick(item.name, searchWord, "理财", pagerFragment.searchEditText.getText().toString());
        String name = item.name;
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {
        }
        // Builds the same link as for funds, plus authoritytype taken from the item's rightToken.
        openPage("page:/financial/cpxq?code=" + item.code + "&name=" + name + "&dispclass=" + item.dispClass + "&authoritytype=" + item.rightToken);
        finish();
    }

    @Override
    public final void onCancelClick() {
        finish();
    }

    @Override
    public final void onOcrClick() {
        // 数据上报
        Map map = new HashMap<String, String>();
        map.put("pageName", "搜索页");
        map.put("elementName", "上传图片icon");
        UacReportKt.reportEvent("common_Icon_Click", map);
        OcrActivity.start(this, "Main");
        finish();
    }

    private void openPage(String url) {
        TitleTextLink titleTextLink = new TitleTextLink();
        titleTextLink.type = "G";
        titleTextLink.link = url;
        InfoViewLauncher.open(this, titleTextLink);
    }

}
