/*
 * Lists the user's held positions in the picker. When none are loaded, it offers a centered button
 * that starts a login sync through LoginSyncHelper. While resumed, the fragment is
 * PositionManager's single listener, and on destroy it clears that slot only if it still holds it.
 * The helper is registered with the host BaseActivity for activity results and saves and restores
 * its state along with the fragment. When the sync reports back, onLoaded counts positions for
 * credit and common logins, shows all positions and removes the add button if there are any, then
 * reports the count.
 */
package cn.com.ralvilix.selectstock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.LoginSyncHelper;
import cn.com.ralvilix.trade.data.PositionManager;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class PositionStockFragment extends BaseSelectStockFragment implements PositionManager.PositionListener{
    /**
     * Login types whose positions onLoaded counts, in this order; the list shown still comes from
     * getAllPositions.
     */
    public static final LoginType[] loginTypes = new LoginType[]{
        LoginType.LOGIN_TYPE_CREDIT,
        LoginType.LOGIN_TYPE_COMMON
    };
    private ImageView addButtonView;
    LoginSyncHelper presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoginSyncHelper();
        presenter.setActivity(getActivity());
        // The helper's saved state is restored only when the fragment is being recreated;
        // onSaveInstanceState writes it.
        if(savedInstanceState!=null){
            presenter.onRestoreInstanceState(savedInstanceState);
        }
        ((BaseActivity)getContext()).addActivityResultListener(presenter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<StockPosition> positions = PositionManager.getInstance().getAllPositions();
        // With positions already loaded the list is filled at once; addButtonView is assigned only
        // in the other branch, so it stays null here.
        if(positions.size()>0){
            showPositions(positions);
        }else {
            addButtonView = new ImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = android.view.Gravity.CENTER;
            addButtonView.setImageResource(R.drawable.add_default_hold_btn);
            addButtonView.setLayoutParams(params);
            addButtonView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // Starts the login sync; its results arrive through the PositionListener
                    // callbacks below once onResume has registered this fragment.
                    presenter.startSync();
                }
            });
            rootView.addView(addButtonView);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A single listener slot: the most recently resumed fragment replaces any earlier one.
        PositionManager.getInstance().listener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PositionManager store = PositionManager.getInstance();
        // Cleared only if this fragment still holds the slot, so a newer fragment's registration
        // is not undone.
        if(store.listener == this){
            store.listener = null;
        }
        ((BaseActivity)getContext()).removeActivityResultListener(presenter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    private void showPositions(ArrayList<StockPosition> stockPositions){
        ArrayList<StockItem> items = new ArrayList<>();
        for(StockPosition position : stockPositions){
            StockItem item = new StockItem();
            item.stockCode = position.stockCode;
            item.stockName = position.stockName;
            // holdFlag is stored as the exchange id, which StockListAdapter passes to the badge
            // view.
            item.exchangeId = position.holdFlag;
            items.add(item);
        }
        ((StockListAdapter)recyclerView.getAdapter()).setData(items);
    }

    @Override
    public final void onPositionLoadStart(){
        tipHelper.showToastCode("正在同步，请稍候...", Toast.LENGTH_SHORT);
    }
    @Override
    public final void onLoaded(String sync_name){
        tipHelper.dismissDialogs();

        // Sums positions across loginTypes, skipping null or empty lists; for example, 3 credit
        // and 5 common positions give 8 in the message.
        ArrayList<StockPosition> ppp = new ArrayList<>();
        for(int i=0;i<loginTypes.length;i++){
            ArrayList<StockPosition> positions = PositionManager.getInstance().getPositions(loginTypes[i]);
            if(positions!=null && positions.size()>0)
                ppp.addAll(positions);
        }
        if(ppp.size()>0){
            // The list itself is rebuilt from getAllPositions, not from ppp.
            showPositions(PositionManager.getInstance().getAllPositions());
            rootView.removeView(addButtonView);
        }
        // The account name passes through TradeTextUtils.maskIfEnabled before it appears in the
        // success message, which is shown through showError.
        String msg = "["+ TradeTextUtils.maskIfEnabled(sync_name)+"]账户" + ppp.size()+"条持仓股同步成功。";
        tipHelper.showError(msg);
    }

    @Override
    public final void onEmpty(){
        // An empty or failed sync closes the dialogs and shows a failure message, leaving the
        // current list and the add button as they are.
        tipHelper.dismissDialogs();
        tipHelper.showError("同步持仓股失败。");
    }
}
