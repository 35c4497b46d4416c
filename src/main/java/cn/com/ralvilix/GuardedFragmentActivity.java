/*
 * Single-container activity that shows its subclass's fragment only once a mobile phone number is
 * on record. onCreate sets up the layout, the toolbar back button and the item from the "type"
 * extra, then lets the subclass configure the screen with setupContent. The fragment itself is
 * added later, in onResume.
 */
package cn.com.ralvilix;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.softaccount.R;
import cn.com.ralvilix.widget.CommonToolBar;

public abstract class GuardedFragmentActivity<T> extends BaseActivity {
    protected CommonToolBar toolBar;
    protected T itemType;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.common_activity);
        this.toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        this.toolBar.showBackButton(true, this.backListener);
        // The cast is unchecked, so the extra must hold an instance of T or be absent.
        this.itemType = (T) getIntent().getSerializableExtra("type");
        setupContent(this.itemType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, but the fragment is added only while the container is empty,
        // so it happens once. Without a valid number the screen stays empty until a later resume
        // that has one.
        if (LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum()) && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment createFragment = createFragment(this.itemType);
            if (createFragment != null) {
                Bundle bundleExtra = getIntent().getBundleExtra("params");
                if (bundleExtra == null) {
                    bundleExtra = new Bundle();
                }
                createFragment.setArguments(bundleExtra);
                // commitAllowingStateLoss lets the add go through even after state was saved, at
                // the cost of losing it from that saved state.
                getSupportFragmentManager().beginTransaction().add(R.id.container, createFragment).commitAllowingStateLoss();
            }
        }
    }

    protected abstract void setupContent(T item);

    protected abstract Fragment createFragment(T item);
}
