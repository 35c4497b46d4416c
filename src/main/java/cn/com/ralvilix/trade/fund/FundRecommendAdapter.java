/*
 * Binds recommended-fund rows in a RecyclerView: onCreateViewHolder inflates the row layout, and
 * each FundRecommendViewHolder binds one FundRecommendItem in update. The item's dispClass and the
 * current account state from AccountManager together decide what a row shows. It shows either the
 * renamed product, the normal name, or a login button in place of the tags and the data row. The
 * login handler is supplied from outside through loginClickListener and is attached only to rows
 * in the login state.
 */
package cn.com.ralvilix.trade.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.fund.recommend.FundRecommendItem;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.TextViewUtil;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.StarView;
import cn.com.ralvilix.widget.TagView;

import java.util.Objects;

public final class FundRecommendAdapter extends BaseListAdapter {

    // 登录按钮的点击监听
    View.OnClickListener loginClickListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.fund_recommend_item, parent, false);
        return new FundRecommendViewHolder(v);
    }

    /**
     * Inner (non-static) class, so setLoginState can read the adapter's loginClickListener.
     */
    public final class FundRecommendViewHolder extends BaseViewHolder {

        TextView nameView;
        StarView starView;
        TextView codeView;
        TextView tip1View;
        TextView val1View;
        TextView val2View;
        TextView val3View;
        TextView statusView;
        TextView timeView;

        TagView tagView;

        ViewGroup row1Layout;
        Button loginButton;

        public FundRecommendViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            statusView = itemView.findViewById(R.id.status);
            val1View = itemView.findViewById(R.id.val1);
            tip1View = itemView.findViewById(R.id.tip1);
            val2View = itemView.findViewById(R.id.val2);
            val3View = itemView.findViewById(R.id.val3);
            tagView = itemView.findViewById(R.id.tag);
            timeView = itemView.findViewById(R.id.time);
            // Tag colours come from theme attributes, so they follow the current theme; they are
            // set once per holder and kept when the holder is recycled.
            final int textColor = ThemeUtils.getColor(itemView.getContext(), R.attr.product_tag_textcolor);
            final int backgroundColor = ThemeUtils.resolveAttribute(itemView.getContext(), R.attr.product_tag_background);
            tagView.setColors(textColor, backgroundColor);

            row1Layout = itemView.findViewById(R.id.row1);
            loginButton = itemView.findViewById(R.id.loginBtn);

            codeView = itemView.findViewById(R.id.code);
            starView = itemView.findViewById(R.id.star);
        }

        @Override
        public void update(int index) {
            super.update(index);
            FundRecommendItem item = (FundRecommendItem) getItem(index);
            String accountState = item.dispClass;
            // "1" 显示替代名称，"2" 显示登录按钮；受限账户时均按普通方式显示
            boolean hasAccountAndIsControlled = AccountManager.hasAccounts() && !AccountManager.isVerified();
            // With no account at all the guard is false, so dispClass "1" or "2" still applies; a
            // verified account also keeps the guard false, and only an unverified account falls
            // back to the plain name.
            if ((Objects.equals(accountState, "1")) && !hasAccountAndIsControlled) {
                nameView.setText(item.productRename);
                setLoginState(false);
            } else if ((Objects.equals(accountState, "2")) && !hasAccountAndIsControlled) {
                nameView.setText(item.name);
                setLoginState(true);
            } else {
                nameView.setText(item.name);
                setLoginState(false);
            }

            codeView.setText(item.dispCode);
            tip1View.setText(item.statusDesc);
            String tagStr = item.productTag;
            // Runs after setLoginState, so an empty tag string hides the tag view even when
            // setLoginState(false) has just made it visible.
            if (tagStr != null && tagStr.length() > 0) {
                // split takes a regular expression, so the bar is escaped; "A|B" yields the two
                // tags "A" and "B".
                tagView.setTags(tagStr.split("\\|"));
            } else {
                tagView.setVisibility(View.GONE);
            }

            TextViewUtil.applyValue(val1View, item.value1);
            TextViewUtil.applyValue(val2View, item.value2);
            TextViewUtil.applyValue(val3View, item.value3);

            final String resultName = item.status;
            final String resultDate = item.statusTime;
            statusView.setText(resultName);
            TextViewUtil.applyValue(statusView, item.status);
            timeView.setText(resultDate);
            // Parsed with 0 as the fallback argument; a grade of "0" hides the stars, while "4"
            // shows the view and passes 4 to setStar.
            final int star = NumberParser.parseInteger(item.year3Grade,
                    0).intValue();
            if (star == 0) {
                starView.setVisibility(View.GONE);
            } else {
                starView.setVisibility(View.VISIBLE);
                starView.setStar(star);
            }
        }

        // 切换标签、数据行与登录按钮的显示
        private void setLoginState(boolean isLoginState) {
            if (isLoginState) {
                tagView.setVisibility(View.GONE);
                row1Layout.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setOnClickListener(loginClickListener);
            } else {
                tagView.setVisibility(View.VISIBLE);
                row1Layout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                // Holders are recycled, so clearing the listener keeps a row rebound out of the
                // login state from still firing the login handler.
                loginButton.setOnClickListener(null);
            }
        }
    }
}
