/*
 * Binds rows of a hot-products RecyclerView list, where each item is a map from field names to
 * FieldInfo values. onCreateViewHolder inflates the row layout into a HotProductViewHolder. Its
 * update reads the item at its position and picks either a data layout or a login-button layout
 * from the account state and the righttoken field. It then fills in the name, tags, three values,
 * status text and status colour. Login-button clicks are throttled and forwarded to the adapter's
 * clickListener.
 */
package cn.com.ralvilix.supermarket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.supermarket.fund.FundStatusUtil;
import cn.com.ralvilix.supermarket.fund.IntParseUtil;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Map;

/**
 * 热销榜列表的adapter
 *
 */

public final class HotProductAdapter extends BaseListAdapter {
    /**
     * The callback goes into the listener field inherited from BaseListAdapter; clickListener is
     * separate and stays null until assigned.
     */
    public HotProductAdapter(DataCallback<Map<String, FieldInfo>> callback) {
        listener = callback;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supermarket_hot_product_item, parent, false);
        return new HotProductViewHolder(view);
    }

    /**
     * Views are looked up once per inflated row, but update runs again for each position the
     * holder is reused for, so every visibility it changes is set on both branches.
     */
    public final class HotProductViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView statusView;
        TextView value1View;
        TextView tip1View;
        TextView value2View;
        TextView value3View;
        TagView tagView;
        TextView timeView;
        ViewGroup row1View;
        ViewGroup row2View;
        Button loginButton;

        public HotProductViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            statusView = itemView.findViewById(R.id.status);
            value1View = itemView.findViewById(R.id.val1);
            tip1View = itemView.findViewById(R.id.tip1);
            value2View = itemView.findViewById(R.id.val2);
            value3View = itemView.findViewById(R.id.val3);
            tagView = itemView.findViewById(R.id.tag);
            timeView = itemView.findViewById(R.id.time);
            final int tagColor = ThemeUtils.resolveColor(itemView.getContext(), R.attr.product_tag_textcolor);
            final int tagBgColor = ThemeUtils.resolveResourceId(itemView.getContext(), R.attr.product_tag_background);
            tagView.setColors(tagColor, tagBgColor);

            row1View = itemView.findViewById(R.id.row1);
            row2View = itemView.findViewById(R.id.row2);
            loginButton = itemView.findViewById(R.id.loginBtn);
        }

        @Override
        public final void update(int pos) {
            super.update(pos);

            final Map<String, FieldInfo> quotation = (Map) HotProductAdapter.this.getItem(pos);

            final String righttoken = HqValueText.getValueText(quotation, "righttoken");

            final boolean isNoAccount = AccountManager.hasAccounts();
            final boolean isVerified = AccountManager.isVerified();
            // isLogin is true only when AccountManager reports accounts and the user is not
            // verified; then both righttoken branches are skipped and the plain name with the data
            // layout is shown.
            final boolean isLogin = isNoAccount && !isVerified;
            // Order matters: a righttoken passing isStateOne shows prdrename instead of name, one
            // passing isStateTwo hides the data rows and shows the login button, and anything else
            // falls to the default.
            if (FundStatusUtil.isStateOne(righttoken) && !isLogin) {
                HqValueText.bindPlainText(quotation, nameView, "prdrename");
                setLoginState(false);
            } else if (FundStatusUtil.isStateTwo(righttoken) && !isLogin) {
                HqValueText.bindPlainText(quotation, nameView, "name");
                setLoginState(true);
            } else {
                HqValueText.bindPlainText(quotation, nameView, "name");
                setLoginState(false);
            }


            HqValueText.bindPlainText(quotation, tip1View, "value1title");

            // This runs after setLoginState, so an empty or missing cpbq hides the tag view even
            // when setLoginState just showed it. A non-empty cpbq keeps the visibility
            // setLoginState chose, so in the login layout the tags are set but stay hidden.
            final String cpbq = HqValueText.getValueText(quotation, "cpbq");
            if (cpbq != null && cpbq.length() > 0) {
                // The pipe is escaped because split takes a regular expression; for example "A|B"
                // yields the two tags A and B.
                final String[] tags = cpbq.split("\\|");
                tagView.setTags(tags);
            } else {
                tagView.setVisibility(View.GONE);
            }

            //第1个指标
            TextViewKt.setSpannableText(value1View, HqValueText.getValueText(quotation, "value1"));
            //第2个指标
            TextViewKt.setSpannableText(value2View, HqValueText.getValueText(quotation, "value2"));

            TextViewKt.setSpannableText(value3View, HqValueText.getValueText(quotation, "value3"));
            //产品状态信息
            final String statusdesc = HqValueText.getValueText(quotation, "statusdesc");
            //状态描述时间
            final String statustime = HqValueText.getValueText(quotation, "statustime");
            statusView.setText(statusdesc);

            final String status = HqValueText.getValueText(quotation, "status");
            final int res;
            // isRiskOther is tested before isRiskZero, so a status passing both gets the theme
            // text colour; a status passing neither gets the disabled colour.
            if (IntParseUtil.isRiskOther(status)) {
                res = R.attr.global_text_color_theme;
            } else if (IntParseUtil.isRiskZero(status)) {
                res = R.attr.supermarket_product_statuscolor_book;
            } else {
                res = R.attr.supermarket_product_statuscolor_disabled;
            }

            final int color = ThemeUtils.resolveColor(statusView.getContext(), res);
            statusView.setTextColor(color);
            timeView.setText(statustime);
        }

        /**
         * Toggles between the data layout (tag and both rows) and the login layout (button only),
         * and detaches the click listener while the button is hidden.
         */
        private void setLoginState(final boolean isLoginState) {
            if (isLoginState) {
                tagView.setVisibility(View.GONE);
                row1View.setVisibility(View.GONE);
                row2View.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setOnClickListener(retryClickListener);
            } else {
                tagView.setVisibility(View.VISIBLE);
                row1View.setVisibility(View.VISIBLE);
                row2View.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                loginButton.setOnClickListener(null);
            }

        }
    }

    ProductClickListener clickListener;

    /**
     * One instance is shared by every holder's login button; a click does nothing while
     * clickListener is null.
     */
    ThrottledClickListener retryClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(final View v) {
            if (HotProductAdapter.this.clickListener != null) {
                HotProductAdapter.this.clickListener.onLoginClick();
            }
        }
    };
}
