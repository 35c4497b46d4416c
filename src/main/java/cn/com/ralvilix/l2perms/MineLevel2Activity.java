/*
 * start() stores a PageType under the "type" extra, and the same value decides both the page's
 * fragment in createFragment and the toolbar set up in setupContent. Only Main and Order are
 * handled. The Main page adds a toolbar item that opens another instance of this activity on the
 * Order page. Item clicks from the page go to Level2BuyLauncher.
 */
package cn.com.ralvilix.l2perms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.GuardedFragmentActivity;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * Opened by start() with a PageType extra; createFragment and setupContent switch on the same value, so
 * both must handle each constant that is passed in.
 */
public class MineLevel2Activity extends GuardedFragmentActivity implements OnOrderClickListener {

    /**
     * An enum is Serializable, so it travels in the intent through the putExtra(String,
     * Serializable) overload.
     */
    public static void start(Activity activity, PageType adapter) {
        Intent intent = new Intent(activity, MineLevel2Activity.class);
        intent.putExtra("type", adapter);
        activity.startActivity(intent);
    }

    /**
     * Only the Main page's toolbar item uses this listener, and each click starts this activity on
     * the Order page.
     */
    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MineLevel2Activity.start(MineLevel2Activity.this, PageType.Order);
        }
    };

    @Override
    public final Fragment createFragment(Object type) {
        // Stays null for any PageType constant other than Main or Order.
        Fragment fragment = null;
        // The cast expects a PageType, and a null value would make the switch throw
        // NullPointerException.
        switch ((PageType)type) {
            case Main:
                fragment = new MineLevel2Fragment();
                break;
            case Order:
                fragment = new MineLevel2OrderFragment();
                break;
        }
        return fragment;
    }

    @Override
    public final void setupContent(Object type) {
        switch ((PageType) type) {
            case Main:
                toolBar.setTitle(getString(R.string.mine_level2));
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.mine_level2_order), orderClickListener);
                break;
            // Order sets only a title and gets no menu item, so the Order page has no way to open
            // itself again.
            case Order:
                toolBar.setTitle(getString(R.string.mine_level2_order));
                break;
        }
    }

    @Override
    public final void onItemClick(int id) {
        // The clicked item's id goes straight to the buy launcher, with this activity as the
        // context.
        Level2BuyLauncher.launchBuy(this, id, 4);
    }
}
