/*
 * Shows the precious-metal screen in the shared activity layout, with a back-enabled toolbar, a
 * fixed title and a PreciousMetalFragment placed in its container.
 */
package cn.com.ralvilix.supermarket;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.supermarket.preciousmetal.PreciousMetalFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class PreciousMetalActivity extends BaseActivity {
    private CommonToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);

        toolbar.showBackButton(true, navClickListener);

        toolbar.setTitle("贵金属");
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // created only when the container is empty, which avoids a duplicate.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new PreciousMetalFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
