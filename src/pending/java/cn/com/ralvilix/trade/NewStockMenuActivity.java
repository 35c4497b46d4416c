/*
 * Serves as the new stock menu and as the host for a few sub-functions. The function is read from
 * the "Function" extra, and Menu is used when the extra is absent. onFunctionSelected routes each
 * menu choice: Lszq and FreezeMoney relaunch this activity with that function, while the others
 * open their own screens. onResume fills the empty container with the fragment for the current
 * function. Titles for the sub-functions come through onFreezeTitle and onHistoryTitle.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.LoginType;
import cn.com.ralvilix.model.trade.TradeLoginManager;
import cn.com.ralvilix.trade.business.FreezeFragment;
import cn.com.ralvilix.trade.newstock.NewStockFunction;
import cn.com.ralvilix.trade.newstock.NewStockLszqFragment;
import cn.com.ralvilix.trade.newstock.NewStockMenuFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class NewStockMenuActivity extends BaseActivity2 implements FreezeFragment.Listener,NewStockLszqFragment.Listener
        ,NewStockMenuFragment.Listener{
    private CommonToolBar toolBar;
    private NewStockFunction functionType;

    /**
     * Opens a new instance of this activity for a sub-function with the current login type. It
     * sets no "FunctionArgs", so that instance's fragment receives only loginType.
     */
    private void startFunctionActivity(NewStockFunction action) {
        final Intent intent = new Intent(this, NewStockMenuActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", action);
        startActivityForResult(intent, 4);
    }

    private void startActivityClass(Class<?> cls){
        final Intent intent = new Intent(this, cls);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onFunctionSelected(NewStockFunction action) {
        switch (action) {
            case Lszq:
                startFunctionActivity(action);
                break;
            case FreezeMoney:
                startFunctionActivity(action);
                break;
            case Main:{
                // Opens the new stock screen without its type tabs, using request code 9 so that
                // onActivityResult can react to its cancellation.
                final Intent intent = new Intent(this, NewStockActivity.class);
                intent.putExtra("showtypetab", false);
                startActivityForResult(intent, 9);
            }
                break;
            case SgMore:
                TradeNavigator.startSgMore(this);
                break;
            case BondConvertibleSg:{
                final LoginType loginType = this.loginType;
                final Intent intent = new Intent(this, BondConvertibleSgActivity.class);
                intent.putExtra("loginType", loginType);
                startActivityForResult(intent, 4);
            }
                break;
            case Sgmx:
                startActivityClass(NewStockSgmxActivity.class);
                break;
            case Phcx:
                startActivityClass(NewStockPhcxActivity.class);
                break;
            case Zqjk:
                startActivityClass(NewStockZqjkActivity.class);
                break;
        }
    }

    @Override
    public final void onFreezeTitle() {
        if(toolBar != null){
            toolBar.setTitle(getString(R.string.freezeMoney));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with code 9 returns RESULT_CANCELED and there is no login, or
        // the login is incomplete, this menu closes as well. Other request codes, including 4, are
        // not acted on here.
        if(requestCode == 9){
            if(resultCode == RESULT_CANCELED){
                if(!TradeLoginManager.hasLogin() || TradeLoginManager.isLoginIncomplete()){
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBack(true, showBackButton);
        functionType = (NewStockFunction) getIntent().getSerializableExtra("Function");
        if(functionType == null){
            functionType = NewStockFunction.Menu;
        }
        // Only Menu gets a title here; other functions get one only when onFreezeTitle or
        // onHistoryTitle is called.
        switch (functionType){
            case Menu:
                toolBar.setTitle(getString(R.string.newstockSg));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds a fragment only when commits are allowed and the container is empty, so resuming
        // after a child screen keeps the current fragment.
        if(canCommit) {
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment fragment = null;
                // Only Menu, Lszq and FreezeMoney have a fragment; any other function leaves the
                // container empty.
                switch (functionType) {
                    case Menu:
                        fragment = new NewStockMenuFragment();
                        break;
                    case Lszq:
                        fragment = new NewStockLszqFragment();
                        break;
                    case FreezeMoney:
                        fragment = new FreezeFragment();
                        break;
                }
                Bundle args = getIntent().getBundleExtra("FunctionArgs");
                if (args == null)
                    args = new Bundle();
                args.putSerializable("loginType", loginType);
                if(fragment != null) {
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    @Override
    public final void onHistoryTitle() {
        if(toolBar != null){
            toolBar.setTitle(getString(R.string.newstock_zq_history));
        }
    }
}
