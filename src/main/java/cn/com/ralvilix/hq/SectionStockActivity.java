/*
 * Shows the stocks of one sector passed as the "sectionItem" extra. The sector's name becomes the
 * title and its code becomes the fragment's "sectionId" argument, and a loaded list opens stock
 * detail at the given index.
 */
package cn.com.ralvilix.hq;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.section.SectionStockFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;

import java.util.ArrayList;

public class SectionStockActivity extends ThemeActivity implements ListCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_activity);

        StockItem item = getIntent().getParcelableExtra("sectionItem");
        // Without the extra, the layout is shown with no title, no back handler and no fragment.
        if (item == null) return;

        ((TextView)findViewById(R.id.title)).setText(item.stockName);
        findViewById(R.id.backBtn).setOnClickListener(backListener);

        // Only on first creation; after recreation the restored fragment is kept, so it is not
        // added twice.
        if (savedInstanceState == null) {
            Fragment fragment = new SectionStockFragment();
            Bundle args = new Bundle();
            args.putString("sectionId", item.stockCode);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onListChanged(ArrayList<StockItem> markers) {

    }

    @Override
    public final void onListLoaded(int index, ArrayList<StockItem> markers) {
        // Forwards the tapped index and the whole list, so detail paging covers every stock in the
        // sector.
        StockNavigator.INSTANCE.openStockDetailAt(SectionStockActivity.this, index, markers);
    }
}
