/*
 * A collapsible banner that shows a one-line message for a stock and shifts its content 255 dp to
 * the left when collapsed. ZxgRefreshPresenter reports results to onQuoteChanged, which fills the
 * text and shows or hides the whole view; the hosting fragment loads and stops that query. The
 * expanded flag is static, so it is shared by every instance, and it is stored in legacy prefs as
 * "1" or "0". A tip marker appears when the banner is collapsed and a message arrives for a code
 * other than the one seen last.
 */
package cn.com.ralvilix.hq.zxg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.beacon.BeaconPopups;
import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.ThemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxgLargeUnitView extends LinearLayout implements View.OnClickListener, ZxgRefreshPresenter.QuoteResultListener {
    private View mView;
    private View arrowView;
    private TextView contentText;
    private View tipView;
    private View backView;
    private UnitClickListener listener;
    /**
     * Static, so all instances share one expand state, and init overwrites it from prefs on each
     * inflation.
     */
    static boolean expanded = true;
    /**
     * Code seen at the last collapse, or at the last update while expanded. A collapsed banner
     * shows the tip only for a different code.
     */
    static String lastCode;

    /**
     * Enabled only for a phone number LoginUtil accepts as mobile, and only when the beacon tip
     * pref is unset or "1". Any other stored value disables the banner.
     */
    static boolean isAvailable() {
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            return false;
        }

        String tip = PrefStore.getString(BeaconPopups.beaconLargeUnitTip);
        return tip == null || tip.equals("1");
    }

    ZxgRefreshPresenter stockQuery;
    String currentCode;
    private String elementContent;
    private String stockCode;

    public interface UnitClickListener {
        void onUnitClick();
    }

    public ZxgLargeUnitView(Context context) {
        super(context);
        init(context);
    }

    public ZxgLargeUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZxgLargeUnitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setListener(UnitClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each view creates its own query and inflates its layout into itself. A stored value other
     * than "0", including none, means expanded; collapsed starts at a padding of minus 255 dp in
     * pixels. The view starts GONE until onQuoteChanged has a message.
     */
    private void init(Context context) {
        stockQuery = new ZxgRefreshPresenter(this);

        mView = LayoutInflater.from(context).inflate(R.layout.zxg_lagre_unit_view, this);

        arrowView = mView.findViewById(R.id.arrow);
        contentText = (TextView) mView.findViewById(R.id.text);
        tipView = mView.findViewById(R.id.tip);
        backView = mView.findViewById(R.id.back);

        backView.setOnClickListener(this);
        arrowView.setOnClickListener(this);

        final float WIDTH = 255;
        float mPaddingLeft = ThemeUtils.dpToPx(getContext(), WIDTH);

        String value = LegacyPrefs.getString("pref_hq", "zxg_large_unit_expand");
        if (value != null && value.equals("0")) {
            expanded = false;
        } else {
            expanded = true;
        }

        if (expanded) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(-((int) mPaddingLeft), 0, 0, 0);
        }
        setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(arrowView)) {
            final float WIDTH = 255;
            final float mPaddingLeft = ThemeUtils.dpToPx(getContext(), WIDTH);
            // Animates 0 to 1 over 250 ms and flips the value when expanded, so padding runs from
            // 0 to -W when collapsing and from -W to 0 when expanding. Example while expanded: an
            // animated value of 0.25 gives a ratio of 0.75 and a padding of -0.25 W.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(250);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = ((Float) animation.getAnimatedValue());
                    if (expanded) {
                        ratio = 1 - ratio;
                    }
                    setPadding((int) -(mPaddingLeft * (1 - ratio)), 0, 0, 0);
                    requestLayout();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag flips only at the end, so the update listener reads the pre-toggle
                    // state throughout. Collapsing records currentCode as lastCode so the tip
                    // stays hidden for the message already seen.
                    if (expanded) {
                        lastCode = currentCode;
                        expanded = false;
                    } else {
                        expanded = true;
                    }
                    LegacyPrefs.putString("pref_hq", "zxg_large_unit_expand", expanded ? "1" : "0");
                }
            });
            tipView.setVisibility(GONE);
            valueAnimator.start();
        } else if (view.equals(backView)) {
            // Only when a listener is set does a tap notify it and report the click, carrying the
            // message text and the unusualId kept in stockCode.
            if (listener != null) {
                listener.onUnitClick();
                JSONObject reportJson = new JSONObject();
                try {
                    reportJson.put("elementContent", elementContent);
                    reportJson.put("stockCode", stockCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UacReportKt.reportEventJson("dt_ZXUnusualMsg_Click", reportJson);
            }
        }
    }

    /**
     * A null or empty unusualType hides the banner; otherwise the text is type, head and tail
     * joined by spaces. While expanded the code counts as seen. While collapsed, a null code or
     * the last seen code leaves the tip as it was.
     */
    @Override
    public final void onQuoteChanged(String stockCode, String unusualType, String mHead, String mTail, String unusualId) {
        if (unusualType == null || unusualType.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            currentCode = stockCode;
            elementContent = unusualType + " " + mHead + " " + mTail;
            this.stockCode = unusualId;
            if (expanded) {
                lastCode = stockCode;
                tipView.setVisibility(GONE);
            } else {
                if (stockCode != null && !stockCode.equals(lastCode)) {
                    tipView.setVisibility(VISIBLE);
                }
            }
            contentText.setText(elementContent);
        }
    }
}
