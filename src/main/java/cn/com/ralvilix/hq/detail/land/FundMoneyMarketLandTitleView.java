/*
 * Header bar for the money-market landscape page. It inflates its child views into itself and lays
 * them out in one vertically centred row. The text fields are package-private, so the fragment in
 * the same package writes into them directly, and the back button closes the hosting activity.
 */
package cn.com.ralvilix.hq.detail.land;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;

public class FundMoneyMarketLandTitleView extends LinearLayout {

    private ImageView backButton;

    TextView nameText;
    TextView codeText;
    TextView wfsyText;// 每万份收益
    TextView qrnhText;// 7日年化
    TextView dateText;

    public FundMoneyMarketLandTitleView(Context context) {
        super(context);
        init(context);
    }

    public FundMoneyMarketLandTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fund_money_market_land_title, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        backButton = this.findViewById(R.id.backBtn);
        // Assumes the view's context is an Activity; with any other context the cast throws, the
        // exception is caught and logged, and the tap does nothing.
        backButton.setOnClickListener(v -> {
            try {
                ((Activity) getContext()).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        nameText = findViewById(R.id.stockName);
        codeText = findViewById(R.id.stockCode);
        wfsyText = findViewById(R.id.wfsy);
        qrnhText = findViewById(R.id.qrnh);
        dateText = findViewById(R.id.date);
    }

}
