/*
 * Horizontal title strip for the landscape detail page, with a back button, the stock name and
 * code, and text fields for price, change, volume and time. The landscape fragment in this package
 * writes the package-private text views directly from snapshots and uses getHqFields to learn
 * which quote fields to request. Name and code are set only through setStockInfo.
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
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.EnumSet;

/**
 * 横屏详情页的标题栏
 */
public class StockDetailLandTitleView extends LinearLayout{

    /**
     * One static set shared by all instances and returned as it is, so callers copy it before
     * changing it, as the fragment does with EnumSet.copyOf.
     */
    private static final EnumSet<QuoteField> hqFields = EnumSet.of(QuoteField.CODE, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.NAME, QuoteField.LOTSIZE, QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF,
                QuoteField.CJSL, QuoteField.CJJJ, QuoteField.HQDATETIME);
    private ImageView backButton;
    private TextView stockNameView;
    private TextView stockCodeView;
    /**
     * Package-private so the fragment's showSnapshot can set text and color directly.
     */
    TextView curPriceView;
    TextView zhdView;
    TextView cjslLabelView;
    TextView cjslView;
    TextView timeView;

    public StockDetailLandTitleView(Context context) {
        super(context);
        init(context);
    }

    public StockDetailLandTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout is inflated with this view as its root, so its children become direct children of
     * this LinearLayout, which is then laid out horizontally in code.
     */
    private void init(Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.stockdetail_land_title, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setBaselineAligned(false);
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the host activity. If the context is not an Activity,
                // the cast throws and the exception is printed instead of ending the process.
                try{
                    ((Activity)StockDetailLandTitleView.this.getContext()).finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        stockNameView = (TextView) findViewById(R.id.stockNameTv);
        stockCodeView = (TextView) findViewById(R.id.stockCodeTv);
        curPriceView = (TextView) findViewById(R.id.curPriceTv);
        zhdView = (TextView) findViewById(R.id.zhdTv);
        cjslLabelView = (TextView) findViewById(R.id.cjslLabel);
        cjslView = (TextView) findViewById(R.id.cjslTv);
        timeView = (TextView) findViewById(R.id.timeTv);
    }

    public EnumSet<QuoteField> getHqFields(){
        return hqFields;
    }

    public void setStockInfo(StockItem stockItem) {
        // A null stock leaves the name and code text as inflated.
        if (stockItem != null) {
            stockNameView.setText(stockItem.stockName);
            stockCodeView.setText(stockItem.stockCode);
        }
    }

}
