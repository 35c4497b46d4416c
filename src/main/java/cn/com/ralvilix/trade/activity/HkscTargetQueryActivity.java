/*
 * Shows one of two pages chosen by a string argument: target_query, which is also the default when
 * the argument is null, or target_modify_query. createPageFragment builds the fragment and
 * initPage sets the toolbar for the same argument. The query page's menu button opens another
 * instance of this activity with type target_modify_query.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.ToolbarFragmentActivity;
import cn.com.ralvilix.trade.hksc.HkscTargetModifyFragment;
import cn.com.ralvilix.trade.hksc.HkscTargetQueryFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class HkscTargetQueryActivity extends ToolbarFragmentActivity {

    @Override
    public final Fragment createPageFragment(Object args) {
        String type = (String) args;
        // A null type means the query page; any other unknown string makes this method return
        // null.
        if (type == null)
            type = "target_query";
        switch (type) {
            case "target_query":
                return new HkscTargetQueryFragment();
            case "target_modify_query":
                return new HkscTargetModifyFragment();
            default:
                return null;
        }
    }

    @Override
    public final void initPage(Object args) {
        String type = (String) args;
        if (type == null)
            type = "target_query";
        // Uses the same null default as createPageFragment so the title always matches the
        // fragment; an unknown type leaves the toolbar untouched.
        switch (type) {
            case "target_query":
                toolBar.setTitle(getString(R.string.hkscTargetQuery));
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.hkscTargetModifyQuery), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the modify list as a new instance, passing its type and the
                        // current loginType with request code 4.
                        Intent intent = new Intent(HkscTargetQueryActivity.this, HkscTargetQueryActivity.class);
                        intent.putExtra("type", "target_modify_query");
                        intent.putExtra("loginType", loginType);
                        startActivityForResult(intent, 4);
                    }
                });
                break;
            case "target_modify_query":
                toolBar.setTitle(getString(R.string.hkscTargetModifyQuery));
                break;
        }
    }
}
