/*
 * Hosts the panoramic fragment under a toolbar that has back and search buttons. start launches
 * the activity with a "qrykey" extra, and onCreate passes that extra on to the fragment as an
 * argument.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class HqHsPanoramicActivity extends SearchToolBarActivity {
    private CommonToolBar toolBar;

    /**
     * A null context does nothing; the key is put as an extra even when it is null.
     */
    public static void start(Context context, String key) {
        if (null != context) {
            Intent intent = new Intent(context, HqHsPanoramicActivity.class);
            intent.putExtra("qrykey", key);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(cn.com.ralvilix.global.R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.hq_hs_panoramic));
        addSearchButton(toolBar);

        // The existing fragment is looked up first, so after the activity is recreated the
        // restored fragment is kept and a second one is not added.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == fragment) {
            fragment = new HqHsPanoramicFragment();
            Intent intent = getIntent();
            // Arguments are set only when the extra is present, so without it the fragment gets no
            // argument bundle.
            if(intent.hasExtra("qrykey")){
                Bundle bundle = new Bundle();
                bundle.putString("qrykey", intent.getStringExtra("qrykey"));
                fragment.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
