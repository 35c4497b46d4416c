/*
 * Configures a credit quick-order dialog that only buys. The presenter is a QuickOrderBase over
 * CreditStockOrderA with the credit login type and fixed direction 0, and every label uses the
 * rzBuy strings whatever bsFlag holds. findViews observes the presenter's creditPositions list and
 * shows the position at the presenter's selectedPositionIndex in place of the secuid view. When
 * more than one position exists, the user can pick another from a CreditPositionDialogFragment.
 * The chosen SimpleItem is kept in selectedPosition, reported to the presenter, and its id is sent
 * as extraParam by buildOrderParams.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.credit.CreditStockOrderA;
import cn.com.ralvilix.model.trade.stock.SimpleItem;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class QuickOrderCreditBuyDialog extends QuickOrderStockDialog {
    TextView creditPositionView;
    CreditPositionDialogFragment positionDialog;
    /**
     * Set from the presenter's default index or the user's pick; while it is null, orders carry no
     * extraParam.
     */
    SimpleItem selectedPosition;

    @Override
    protected final LoginType getAccountInfo() {
        return LoginType.LOGIN_TYPE_CREDIT;
    }

    @Override
    protected final void setupViews() {
        presenter = new QuickOrderBase(this, new CreditStockOrderA(false),
                LoginType.LOGIN_TYPE_CREDIT, 0, true);
    }

    @Override
    protected final String getActionPrefix() {
        return getString(R.string.rzBuy);
    }

    @Override
    protected final StockOrderItem buildOrderParams() {
        // No order is built until a stock is selected.
        if (selectedStock == null) return null;

        StockOrderItem orderPreview = new StockOrderItem();
        orderPreview.bsType = selectedStock;
        // Price and amount are copied as raw text from the edit fields, with no parsing or checks
        // here.
        orderPreview.price = priceEdit.getText().toString();
        orderPreview.amount = amountEdit.getText().toString();

        if (selectedPosition != null) orderPreview.extraParam = selectedPosition.id;
        return orderPreview;
    }

    @Override
    protected final void applyBsFlag(String bsFlag) {
        String rzWrap = getString(R.string.rzBuyWrap);
        String keyButtonText = getString(R.string.rzBuy);
        String amountLabel = getString(R.string.maxCanBuy);

        maxAmountLabelView.setText(amountLabel);
        if (miniOrderKeyboard != null) miniOrderKeyboard.setOrderText(keyButtonText, 0, 0);
        // The full keyboard gets the rzBuyWrap variant and the mini keyboard the plain rzBuy text;
        // the bsFlag argument is ignored because this dialog only buys.
        if (keyboard != null) keyboard.setOrderText(rzWrap, 0, 0);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        creditPositionView = rootView.findViewById(R.id.creditPositionTv);

        ((QuickOrderBase) presenter).creditPositions.observe(this, positions -> {
            if (positions != null && positions.size() > 1) {
                creditPositionView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        ArrayList<SimpleItem> positionList = ((QuickOrderBase) presenter).creditPositions.getValue();

                        // Popup anchor: right edge of the view in landscape, distance from the screen bottom otherwise
                        int[] xyPair = new int[2];
                        boolean isPortrait = getResources().getConfiguration().orientation
                                != Configuration.ORIENTATION_LANDSCAPE;
                        if (isPortrait) {
                            creditPositionView.getLocationOnScreen(xyPair);
                            int sh = ((WindowManager)
                                    getContext().getSystemService(Context.WINDOW_SERVICE))
                                    .getDefaultDisplay().getHeight();
                            // For example, on a display 1920 pixels high, a view whose top sits at
                            // y=1500 gets 420, the distance from its top edge to the screen
                            // bottom.
                            xyPair[1] = sh - xyPair[1];
                        } else {
                            creditPositionView.getLocationOnScreen(xyPair);
                            xyPair[0] += creditPositionView.getWidth();
                            xyPair[1] = 0;
                        }

                        // A new fragment and a new selection observer are created on every click.
                        // positionList is the list captured at click time, so indices are checked
                        // against that list.
                        positionDialog = CreditPositionDialogFragment.newInstance(
                                positionList, xyPair, isPortrait, themeCode);

                        positionDialog.selectionResult.observe(QuickOrderCreditBuyDialog.this,
                                selectedIdx -> {
                                    // Out-of-range indices are ignored and leave the previous
                                    // selection in place.
                                    if (selectedIdx >= 0 && selectedIdx < positionList.size()) {
                                        selectedPosition = positionList.get(selectedIdx);
                                        creditPositionView.setText(selectedPosition.name);
                                        ((QuickOrderBase) presenter).onPositionSelected(selectedPosition);
                                    }
                                });

                        positionDialog.show(getChildFragmentManager(), null);
                    }
                });
            } else {
                // With one position or none there is nothing to pick, so the view's compound
                // drawables are removed and no click listener is set on this path.
                creditPositionView.setCompoundDrawables(null, null, null, null);
            }

            // The presenter's default index is applied only when it lies inside the list;
            // otherwise the label and visibilities stay as they were. Showing the position view
            // hides secuidView, so this path never leaves both visible.
            int selectIdx = ((QuickOrderBase) presenter).selectedPositionIndex;
            if (positions != null && positions.size() > 0 && selectIdx >= 0 && selectIdx < positions.size()) {
                selectedPosition = positions.get(selectIdx);
                creditPositionView.setText(selectedPosition.name);
                creditPositionView.setVisibility(View.VISIBLE);
                secuidView.setVisibility(View.GONE);
            }
        });
    }
}
