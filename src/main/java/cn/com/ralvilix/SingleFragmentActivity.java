/*
 * Activity that shows one fragment chosen from a serializable item. start packs the item as "type"
 * and an optional bundle as "params". onCreate reads both back and hands them to showContent,
 * which places the subclass's fragment in the container and then notifies the subclass.
 */
package cn.com.ralvilix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.widget.CommonToolBar;

import java.io.Serializable;

public abstract class SingleFragmentActivity<T extends Serializable> extends BaseActivity {
    protected T dataItem;
    protected CommonToolBar toolBar;

    public static void start(Activity activity, Serializable serializable, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("type", serializable);
        if (bundle != null) {
            intent.putExtra("params", bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Can be called again later: an occupied container has its fragment replaced, and an empty one
     * gets an add. A null bundle becomes an empty arguments bundle.
     */
    protected void showContent(T item, Bundle bundle) {
        this.dataItem = item;
        Fragment createFragment = createFragment(this.dataItem);
        if (createFragment != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            createFragment.setArguments(bundle);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, createFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, createFragment).commitAllowingStateLoss();
        }
        // onItemReceived runs once the commit is queued, which may be before the fragment
        // transaction executes.
        onItemReceived(this.dataItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.common_activity);
        this.toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        this.toolBar.showBackButton(true, this.backListener);
        showContent((T) getIntent().getSerializableExtra("type"), getIntent().getBundleExtra("params"));
    }

    protected abstract void onItemReceived(T item);

    protected abstract Fragment createFragment(T item);
}
