/*
 * Base activity that applies the market day or night theme and can add a toolbar search icon that
 * opens the product search screen.
 */
package cn.com.ralvilix.hq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class SearchToolBarActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views inflated after this call use the chosen theme.
        setTheme(HqTheme.getHqTheme());
    }

    protected final void addSearchButton(CommonToolBar toolBar) {
        // Puts the search icon in the toolbar's RIGHT1 slot.
        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search, searchClickListener);
    }

    /**
     * Protected so subclasses can reuse it. The target is started by a class-name string, so a
     * rename there is not caught at compile time.
     */
    protected View.OnClickListener searchClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            Activity activity = SearchToolBarActivity.this;
            Intent intent = new Intent();
            intent.setClassName(activity, "cn.com.ralvilix.search.SearchProductActivity");
            activity.startActivity(intent);
        }
    };
}
