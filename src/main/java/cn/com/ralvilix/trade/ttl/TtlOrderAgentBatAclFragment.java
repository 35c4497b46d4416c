/*
 * A multi-status signing screen that also shows a tips text. It uses the base class's setup and
 * adds a tips TextView from its own layout. The presenter is a TipsQuery that calls back to
 * showTips with the text.
 */
package cn.com.ralvilix.trade.ttl;

import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.base.SignStatusQuery;
import cn.com.ralvilix.model.trade.impl.TipsQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rightset.ComMultiSignStatusFragment;

public class TtlOrderAgentBatAclFragment extends ComMultiSignStatusFragment implements TipsQuery.TipsListener {

    private TextView tipsView;

    @Override
    public final void setupViews(View contentView) {
        super.setupViews(contentView);
        this.tipsView = contentView.findViewById(R.id.tips);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.ttl_orderagentbatacl_fragment;
    }

    @Override
    public final SignStatusQuery createSignPresenter() {
        return new TipsQuery(this);
    }

    @Override
    public final void showTips(String tips) {
        // The tips may arrive after the activity has gone or while it is finishing; in that case
        // the text is dropped rather than set on a dead view.
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.tipsView.setText(tips);
        }
    }
}
