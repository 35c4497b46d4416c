/*
 * Shows a margin account's debt summary: an account line, two rate values and a credit status
 * whose color depends on its code. The constructor inflates the layout and wires two tappable
 * views to a listener that can be set later. bindAccount and updateDebtInfo then refresh the texts
 * from account data and from a field map, and updateDebtInfo accepts null to reset the view.
 */
package cn.com.ralvilix.trade.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

/**
 * 融资融券负债展示区
 */
public class RzrqTradeDebtView extends FrameLayout {

    private TextView accountText;
    private TextView realRateText;
    private TextView statusText;
    private TextView holdRateText;
    private View realRateLabel;
    private View holdTipView;

    private OnDebtActionListener listener;

    public RzrqTradeDebtView(Context context) {
        super(context, null);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout directly under the FrameLayout, so the
        // lookups below search that content.
        final View v = inflater.inflate(R.layout.rzrq_trade_main_view, this);
        accountText = v.findViewById(R.id.account);
        realRateText = v.findViewById(R.id.real);
        statusText = v.findViewById(R.id.status);
        holdRateText = v.findViewById(R.id.hold);
        realRateLabel = v.findViewById(R.id.realText);
        holdTipView = v.findViewById(R.id.holdTip);

        // The listener is read when the tap happens, not here, so setListener may be called after
        // construction; taps made before that are ignored.
        realRateLabel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onRealRateClick();
                }
            }
        });
        holdTipView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onHoldTipClick();
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(OnDebtActionListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定账户信息
     */
    public final void bindAccount(AccountInfo accountInfo) {
        // A null account leaves the previous account text unchanged.
        if (accountInfo == null) {
            return;
        }
        final String account = accountInfo.custName + " " + TradeTextUtils.maskIfEnabled(accountInfo.custId);
        accountText.setText(account);
    }

    /**
     * 更新负债信息
     * @param map 负债信息
     */
    public final void updateDebtInfo(EnumMap<TradeField, Object> map) {
        // Null clears every value to "--", removes any compound drawables from the status text and
        // uses the secondary color; only this path touches the drawables.
        if (map == null) {
            realRateText.setText("--");
            holdRateText.setText("--");
            statusText.setText("--");
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            statusText.setTextColor(ThemeUtils.getAttrColor(statusText.getContext(),R.attr.global_text_color_secondary));
            return;
        }

        setRateText(realRateText, map, TradeField.REAL_RATE);
        setRateText(holdRateText, map, TradeField.MARGIN_RATES);

        final Object statusDesc = map.get(TradeField.CREDIT_STATUS_DESC);
        if (statusDesc != null) {
            statusText.setText(statusDesc.toString());
        } else {
            statusText.setText("--");
        }

        final Object statusObj = map.get(TradeField.CREDIT_STATUS);
        // Only codes 0 and 6, given as Integer or String, count as normal. For example, Integer 6
        // or "0" get the link color, while "1", a missing field or another type such as Long get
        // the warn color.
        boolean normalStatus = false;
        if (statusObj != null) {
            if (statusObj instanceof Integer) {
                int status = (int) statusObj;
                normalStatus = (status == 0) || (status == 6);
            } else if (statusObj instanceof String) {
                final String statusString = (String) statusObj;
                normalStatus = statusString.equals("0") || statusString.equals("6");
            }
        }
        if (normalStatus) {
            statusText.setTextColor(ThemeUtils.getAttrColor(statusText.getContext(), R.attr.global_text_color_link));
        } else {
            statusText.setTextColor(ThemeUtils.getAttrColor(statusText.getContext(), R.attr.global_text_color_warn));
        }
    }

    private static void setRateText(TextView textView, EnumMap<TradeField, Object> map, TradeField field) {
        final Object value = map.get(field);
        if (value == null) {
            textView.setText("--");
        } else {
            // The value is shown through toString with no formatting, so a Double 1.5 appears as
            // "1.5".
            final String rate = value.toString();
            textView.setText(rate);
        }
    }

    /**
     * Callbacks for the two tappable views wired in the constructor.
     */
    public interface OnDebtActionListener {
        void onRealRateClick();
        void onHoldTipClick();
    }

}
