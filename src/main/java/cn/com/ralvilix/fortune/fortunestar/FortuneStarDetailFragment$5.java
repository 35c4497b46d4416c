package cn.com.ralvilix.fortune.fortunestar;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom-sheet action. It closes the sheet and asks for confirmation with tag 1, which onConfirm
 * handles as cancelling the signing.
 */
final class FortuneStarDetailFragment$5 extends ThrottledClickListener {
    final FortuneStarDetailFragment fragment;
    final BottomSheetDialog dialog;

    FortuneStarDetailFragment$5(FortuneStarDetailFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void dispatchClick(View v) {
        dialog.dismiss();
        fragment.interactiveHelper.showConfirmDialog(null, "确定要取消该产品的签约吗？", null, null, 1);
    }
}
