/*
 * Hosts a generic content page picked by the "funcType" intent extra. Only funcType 1 is mapped,
 * to ContentShowFragment. On the first resume after login, that fragment is placed in the
 * container with the "functionArgs" bundle as its arguments. The content fragment drives the
 * toolbar through setToolbarTitle and setRightButtonVisible, and toolbar actions are passed back
 * to it for a text size update.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.ContentShowFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class CommonActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener {

	private CommonToolBar toolbar;
	private int funcType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity);
		toolbar = findViewById(R.id.toolbar);
		toolbar.showBackButton(true, backListener);
			
		funcType = getIntent().getIntExtra("funcType", 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!loginStarted) return;

		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			Fragment fragment = null;
			switch (funcType) {
			case 1: fragment = new ContentShowFragment(); break;
            default:break;
			}
			// Any funcType other than 1, including the default 0, leaves the container empty.
			if (fragment == null) return;
			Bundle args = getIntent().getBundleExtra("functionArgs");
			if (args != null) {
				// The extras bundle becomes the arguments as is. Unlike the other hosts, no
				// loginType is added here.
				fragment.setArguments(args);
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}
	
	@Override
	public final void setRightButtonVisible(boolean visible) {
		if (visible) {
			addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
		} else {
			// Setting an empty label with a null listener is how the RIGHT1 button is hidden.
			toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
		}
	}
	
	@Override
	public final void setToolbarTitle(String title) {
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
	}

	@Override
	public final void onToolbarAction() {
		super.onToolbarAction();

		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment instanceof ContentFragment) {
			((ContentFragment)fragment).updateTextSize();
		}
	}
}
