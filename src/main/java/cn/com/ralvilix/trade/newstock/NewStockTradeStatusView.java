/*
 * Builds a login-status panel by inflating the new-stock layout into itself. It fills the tip,
 * login button and open-account fields inherited from TradeStatusView, and adds a login-type tab
 * view. Both setters forward to that tab view, so initViews must run before them or
 * tradeTypeTabView is still null.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.TradeStatusView;
import cn.com.ralvilix.widget.TradeTypeTabView;

public class NewStockTradeStatusView extends TradeStatusView {
    TradeTypeTabView tradeTypeTabView;

    public NewStockTradeStatusView(Context context) {
        this(context, (byte) 0);
    }

    private NewStockTradeStatusView(Context context, byte b) {
        super(context, (byte) 0);
    }

    @Override
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to it,
        // which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.newstock_main_tradestatus, this);

        tipText = (TextView) findViewById(R.id.tradestatusTipTv);
        loginButton = (Button) findViewById(R.id.loginBtn);
        tradeTypeTabView = (TradeTypeTabView) findViewById(R.id.tradeTypeTabView);

        openAccountText = (TextView) findViewById(R.id.openAccountTv);
        setupOpenAccountLink();
    }

    public void setTradeTabViewListener(TradeTypeTabView.LoginTypeListener tabViewListener) {
        tradeTypeTabView.setTradeTabViewListener(tabViewListener);
    }

    public void setLoginType(LoginType loginType) {
        tradeTypeTabView.setCurLoginType(loginType);
    }
}
