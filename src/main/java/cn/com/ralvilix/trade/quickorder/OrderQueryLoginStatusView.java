/*
 * Status panel for the order-query dialog that inflates its own layout into itself, binds the
 * inherited tip text, login button and open-account text, and then sets up the open-account link.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.TradeStatusView;

public class OrderQueryLoginStatusView extends TradeStatusView {

    public OrderQueryLoginStatusView(Context context) {
        this(context, (byte) 0);
    }

    /**
     * The flag argument is unused, and 0 is always passed to the superclass.
     */
    private OrderQueryLoginStatusView(Context context, byte flag) {
        super(context, (byte) 0);
    }

    @Override
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quickorder_query_tradestatus, this);

        tipText = (TextView) findViewById(R.id.tradestatusTipTv);
        loginButton = (Button) findViewById(R.id.loginBtn);
        openAccountText = (TextView) findViewById(R.id.openAccountTv);

        setupOpenAccountLink();
    }
}
