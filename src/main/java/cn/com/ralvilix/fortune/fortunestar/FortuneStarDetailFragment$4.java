package cn.com.ralvilix.fortune.fortunestar;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom-sheet action. It closes the sheet first, then loads the "binding_wechat_tips" notice
 * through viewModel.tipsQuery.
 */
final class FortuneStarDetailFragment$4 extends ThrottledClickListener {
    final FortuneStarDetailFragment fragment;
    final BottomSheetDialog dialog;

    FortuneStarDetailFragment$4(FortuneStarDetailFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void dispatchClick(View v) {
        dialog.dismiss();
        fragment.viewModel.tipsQuery.queryInfo("binding_wechat_tips");
    }
}
