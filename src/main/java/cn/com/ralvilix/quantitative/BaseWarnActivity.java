/*
 * Shows one warning screen whose content fragment and title depend on the serializable "type"
 * extra, with the subclass choosing both. onCreate reads that type and sets up the shared layout
 * and toolbar back button, and onResume re-applies the title on every resume. ensureLogin later
 * builds the subclass fragment and hands it the intent's "params" bundle extended with the current
 * account key and a login entry.
 */
package cn.com.ralvilix.quantitative;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.base.PushAwareFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public abstract class BaseWarnActivity<T> extends PushAwareFragment {
    protected CommonToolBar toolbar;
    protected T warnType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        // Unchecked cast of the "type" extra; when the extra is absent warnType stays null and
        // that null reaches applyTitle and createFragment.
        warnType = (T) getIntent().getSerializableExtra("type");
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTitle(warnType);
    }

    protected abstract void applyTitle(T walletType);

    protected abstract Fragment createFragment(T walletType);

    @Override
    public final void ensureLogin() {
        // Adds the fragment only when the container is empty, so a fragment the manager restored
        // after recreation is not stacked a second time.
        if (this.getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = createFragment(warnType);
            if (fragment != null) {
                Bundle params = getIntent().getBundleExtra("params");
                if (params == null) {
                    params = new Bundle();
                }

                params.putString("warn_custid", AccountManager.getCurrentAccountKey());
                params.putParcelable("loginEntity", AccountManager.getLegacyPage(loginType));

                fragment.setArguments(params);
                this.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }
}
