/*
 * Title bar view that inflates its own layout into itself and lays the children out as a
 * horizontal row centred vertically. It keeps references to six text views, which are
 * package-private so other classes in the package can fill them. Tapping its back image finishes
 * the host activity.
 */
package cn.com.ralvilix.hq.detail.land;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;

public class FundOpenEndedLandTitleView extends LinearLayout {
    TextView dateView;
    TextView curPriceView;
    TextView zhdView;
    TextView zxgmView;
    TextView stockNameView;
    TextView stockCodeView;

    private ImageView backButton;

    public FundOpenEndedLandTitleView(Context context) {
        super(context);
        init(context);
    }

    public FundOpenEndedLandTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the gravity and orientation set next apply to them.
        inflater.inflate(R.layout.fund_open_ended_land_title, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the view's context is an Activity; if it is not, the
                // ClassCastException is caught and printed, so the tap does nothing instead of
                // crashing.
                try {
                    ((Activity)getContext()).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // These lookups must come after the inflate call, since before it the ids are not among
        // this view's children.
        stockNameView = (TextView)findViewById(R.id.stockNameTv);
        stockCodeView = (TextView)findViewById(R.id.stockCodeTv);
        curPriceView = (TextView)findViewById(R.id.curPriceTv);
        zhdView = (TextView)findViewById(R.id.zhdTv);
        zxgmView = (TextView)findViewById(R.id.zxgmTv);
        dateView = (TextView)findViewById(R.id.dateTv);
    }
}
