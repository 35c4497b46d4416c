/*
 * Hosts ZxgEditFragment under a toolbar with a back button and a sync text button, and the sync
 * button opens the watch-list sync screen. The fragment is added only when there is no saved
 * state, because the fragment manager restores it otherwise. As the ZxgOperationListener, the
 * positive action opens product search and the negative action starts OcrActivity with "Main".
 */
package cn.com.ralvilix.hq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.hq.zxg.ZxgEditFragment;
import cn.com.ralvilix.hq.zxg.ZxgOperationListener;
import cn.com.ralvilix.ocr.OcrActivity;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * 自选股管理界面
 */

public class ZxgEditActivity extends ThemeActivity implements ZxgOperationListener {

    CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.optionalmanage));
        toolbar.showBackButton(true, backListener);
        // The sync button sits in the RIGHT2 slot and uses syncClickListener; field initialisers
        // run before onCreate, so the listener is already set here.
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT2, getString(R.string.synczxg), syncClickListener);

        if (state == null) {
            ZxgEditFragment f = new ZxgEditFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
        }
    }

    @Override
    public final void onPositive() {
        SearchNavigator.openProductSearch(this);
    }

    @Override
    public final void onNegative() {
        OcrActivity.start(this, "Main");
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            SearchNavigator.openProductSearch(ZxgEditActivity.this);
        }
    };

    private View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public final  void onClick(View v) {
            SearchNavigator.openZxgSync(ZxgEditActivity.this);
        }
    };

}
