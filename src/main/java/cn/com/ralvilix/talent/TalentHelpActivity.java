/*
 * Shows either the portfolio help page or the about page in the common container, chosen by the
 * HelpSection passed as the "QueryType" extra. The fragment's ready callback sets the matching
 * toolbar title.
 */
package cn.com.ralvilix.talent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.help.HelpSection;
import cn.com.ralvilix.talent.help.PortfolioHelpFragment;
import cn.com.ralvilix.talent.help.TalentAboutFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class TalentHelpActivity extends BaseActivity implements PortfolioHelpFragment.PortfolioHelpListener, TalentAboutFragment.TalentAboutListener {

    private CommonToolBar toolBar;
    private HelpSection helpType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        helpType = (HelpSection) getIntent().getSerializableExtra("QueryType");
        // The switch only runs when the container is empty; after re-creation the restored
        // fragment is kept and helpType is not used.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment == null) {
            switch (helpType) {
                case Help:
                    fragment = new PortfolioHelpFragment();
                    break;
                case ABOUT:
                    fragment = new TalentAboutFragment();
                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Sets the help title; onViewReady below sets the about title instead.
     */
    @Override
    public final void onViewReady2() {
        toolBar.setTitle(getString(R.string.talent_help));
    }

    @Override
    public final void onViewReady() {
        toolBar.setTitle(getString(R.string.talent_about));
    }
}
