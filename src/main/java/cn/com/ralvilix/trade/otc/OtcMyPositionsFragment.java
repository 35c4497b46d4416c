/*
 * Lists the user's OTC positions through the shared fixed-field query screen, plugging in a
 * MyPositionsAdapter, a PositionsListTask query model and a total-market-value header. Clicks on a
 * position go straight from the adapter to the host activity, which must implement the adapter's
 * click listener.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.otc.PositionsListTask;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;
import cn.com.ralvilix.util.ColoredText;

public class OtcMyPositionsFragment extends AbsFixedFieldQueryFragment
        implements PositionsListTask.PositionsListener{

    private TextView totalMarketValueView;
    private MyPositionsAdapter.OnPositionClickListener positionClickListener;
    private MyPositionsAdapter positionAdapter;

    /**
     * Resets the view, then marks a request as in flight and shows loading only when the current
     * account passes canQuery; with no usable account, the cleared state remains.
     */
    public final void refresh() {
        clear();
        interactiveHelper.hideRetry();
        interactiveHelper.hideNoData();
        final AccountInfo cond = getCondition();
        if (canQuery(cond)) {
            interactiveHelper.showLoading(getActivity(), backContainer);
            requestInFlight = true;
        }
    }

    @Override
    public final void clear() {
        super.clear();
        // "--" is the placeholder shown until onTotalMarketValue delivers a figure, so this view
        // must already be bound whenever clear runs.
        totalMarketValueView.setText("--");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            positionClickListener = (MyPositionsAdapter.OnPositionClickListener)context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement OtcMyPositionAdapter.OnPositionClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // positionAdapter is assigned only in createAdapter, so that must have run during
        // super.onViewCreated for this line to avoid a null adapter.
        positionAdapter.listener = positionClickListener;
        totalMarketValueView = (TextView) view.findViewById(R.id.totalMarketValue);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        positionAdapter = new MyPositionsAdapter();
        return positionAdapter;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new PositionsListTask(this);
    }

    @Override
    public final void onTotalMarketValue(String totalMarketValue) {
        // The value arrives as coloured text; its colour is applied to the view, with Color.BLACK
        // passed as the default.
        final ColoredText coloredText = ColoredText.parse(totalMarketValue);
        totalMarketValueView.setText(coloredText.text);
        totalMarketValueView.setTextColor(coloredText.getColor(Color.BLACK));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trade_otc_my_positions_fragment;
    }

    @Override
    public final AccountInfo getCondition() {
        // The query condition is the account stored for this fragment's login type, which may be
        // null.
        return AccountManager.getPage(loginType);
    }
}
