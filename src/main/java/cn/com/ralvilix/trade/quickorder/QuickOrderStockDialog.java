/*
 * Base quick-order dialog for stock trades that lets the user pick a holder account and an order
 * type, then validates, confirms and submits the order through the presenter. findViews subscribes
 * to three presenter LiveData sources (selected holder, holder list, available order types) and
 * opens SingleListDialogFragment pickers whose selections write back to the presenter. The chosen
 * type, kept in selectedStock, decides whether the price field or a fixed label is shown and, on
 * the Kcb board, which minimum quantity applies and how the price is prefilled. onSubtitleUpdate
 * builds the confirmation sheet, and submitOrder sends the item built from selectedStock and both
 * input fields.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.interactive.SingleListDialogFragment;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.widget.MarginCalculator;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class QuickOrderStockDialog extends QuickOrderAbsDialog<QuickOrderBase> {

    protected TextView secuidView;
    protected TextView orderTypeView;
    protected TextView specialPriceView;
    protected ViewGroup orderTypeRow;

    /**
     * A new picker is created on each click, replacing the previous instance in these fields.
     */
    protected SingleListDialogFragment secuidPicker;
    protected SingleListDialogFragment orderTypePicker;

    /**
     * Currently chosen order type, read by validation, refresh, confirmation and order building;
     * while null, price validation is skipped and no order is submitted.
     */
    protected OrderType selectedStock;

    @Override
    protected void findViews() {
        // The base lookups run first, before this class reads any presenter state.
        super.findViews();

        // Maps the selected holder to its position in holderList and shows the name at that
        // position; a null name list or an index outside it clears the text.
        presenter.selectedHolder.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String holder) {
                int index = presenter.indexOfHolder(holder);
                final List<StockHolder> holders = presenter.holderList.getValue();
                List<String> secuidList = QuickOrderBase.holderNames(holders);
                if (secuidList != null && index >= 0 && index < secuidList.size()) {
                    secuidView.setText(secuidList.get(index));
                } else {
                    secuidView.setText(null);
                }
            }
        });

        secuidView = rootView.findViewById(R.id.secuidTv);
        // The picker is wired only when there is more than one holder; with zero or one, the
        // view's compound drawables are cleared instead.
        presenter.holderList.observe(this, new Observer<List<StockHolder>>() {
            @Override
            public void onChanged(final List<StockHolder> holder) {
                if (holder != null && holder.size() > 1) {
                    secuidView.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void dispatchClick(View v) {
                            final List<StockHolder> value = presenter.holderList.getValue();
                            final List<String> list = QuickOrderBase.holderNames(value);
                            // A null name list yields an empty array for the picker.
                            final int n = list == null ? 0 : list.size();
                            String[] names = new String[n];
                            if (list != null) names = list.toArray(names);
                            // Landscape: place the picker right of the view; portrait: offset measured from the screen bottom
                            int[] pos = new int[2];
                            secuidView.getLocationOnScreen(pos);
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                pos[0] += secuidView.getWidth();
                                pos[1] = 0;
                            } else {
                                secuidView.getLocationOnScreen(pos);
                                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                                // Example: on a display 1920 pixels high, a view whose top is at
                                // 1500 gives an offset of 420.
                                pos[1] = wm.getDefaultDisplay().getHeight() - pos[1];
                            }
                            secuidPicker = SingleListDialogFragment.newInstance(names, pos);
                            secuidPicker.selection.observe(QuickOrderStockDialog.this, new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer index) {
                                    // Both lists are the snapshot taken when the picker opened, so
                                    // the index selects matching entries; the holder's secuid, not
                                    // the shown name, is sent to the presenter.
                                    final String secuid = list.get(index);
                                    secuidView.setText(secuid);
                                    final String holder = value.get(index).secuid;
                                    presenter.updateOrderCode(holder);
                                }
                            });
                            secuidPicker.show(getChildFragmentManager(), null);
                        }
                    });
                } else {
                    secuidView.setCompoundDrawables(null, null, null, null);
                }
            }
        });

        orderTypeView = rootView.findViewById(R.id.orderTypeTv);
        // The presenter's default type is shown until availableTypes delivers a list.
        selectedStock = presenter.getDefaultType();
        orderTypeView.setText(selectedStock.toString());
        presenter.availableTypes.observe(this, new Observer<OrderType[]>() {
            @Override
            public void onChanged(OrderType[] types) {
                // Each new type list resets the choice to its first entry; a null or empty list
                // keeps the current choice.
                if (types != null && types.length > 0) {
                    selectedStock = types[0];
                    orderTypeView.setText(selectedStock.toString());
                    // Off the Kcb board, a non-price order hides the price field while keeping its
                    // layout space, and shows a fixed label in its place.
                    if (!MarketBoard.isKcbBoard(presenter.classId)) {
                        if (selectedStock.isPriceOrder()) {
                            specialPriceView.setVisibility(View.INVISIBLE);
                            priceEdit.setVisibility(View.VISIBLE);
                        } else {
                            specialPriceView.setText("市价委托");
                            specialPriceView.setVisibility(View.VISIBLE);
                            priceEdit.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The type picker is wired only when there is more than one type to choose
                    // from.
                    if (types.length > 1) {
                        orderTypeView.setOnClickListener(new ThrottledClickListener() {
                            @Override
                            public void dispatchClick(View v) {
                                final OrderType[] value = presenter.availableTypes.getValue();
                                final int n = value != null ? value.length : 0;
                                final String[] names = new String[n];
                                for (int i = 0; i < n; i++) names[i] = value[i].toString();
                                // Landscape: place the picker right of the view; portrait: offset measured from the screen bottom
                                int[] pos = new int[2];
                                orderTypeView.getLocationOnScreen(pos);
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    orderTypeView.getLocationOnScreen(pos);
                                    pos[0] += orderTypeView.getWidth();
                                    pos[1] = 0;
                                } else {
                                    orderTypeView.getLocationOnScreen(pos);
                                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                                    pos[1] = wm.getDefaultDisplay().getHeight() - pos[1];
                                }
                                orderTypePicker = SingleListDialogFragment.newInstance(names, pos);
                                orderTypePicker.selection.observe(QuickOrderStockDialog.this, new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer index) {
                                        // The index refers to the array fetched when the picker
                                        // opened.
                                        selectedStock = value[index];
                                        orderTypeView.setText(selectedStock.toString());

                                        // On the Kcb board the price field stays visible: price
                                        // orders start empty with the input hint, others are
                                        // prefilled with a protect price computed from the ZRSP
                                        // quote and the buy flag, and the minimum quantity is
                                        // reapplied for the new type.
                                        if (MarketBoard.isKcbBoard(presenter.classId)) {
                                            specialPriceView.setVisibility(View.GONE);
                                            priceEdit.setVisibility(View.VISIBLE);

                                            if (selectedStock == null || selectedStock.isPriceOrder()) {
                                                priceEdit.setHint(getString(R.string.hintInputPrice));
                                                priceEdit.setText(null);
                                            } else {
                                                priceEdit.setHint(getString(R.string.hintProtectPrice));
                                                priceEdit.setValue(MarginCalculator.INSTANCE.calcMargin(
                                                        presenter.quoteData.get(QuoteField.ZRSP),
                                                        bsFlag != null && bsFlag.equals("B")
                                                ));
                                            }
                                            applyMinOrderLimit();
                                        } else {
                                            // Elsewhere only the visibility switches, and any
                                            // typed price is kept.
                                            if (selectedStock == null || selectedStock.isPriceOrder()) {
                                                specialPriceView.setVisibility(View.INVISIBLE);
                                                priceEdit.setVisibility(View.VISIBLE);
                                            } else {
                                                specialPriceView.setText("市价委托");
                                                specialPriceView.setVisibility(View.VISIBLE);
                                                priceEdit.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                        // Sends the new type and the current price to the
                                        // presenter.
                                        onDelayedRefresh();
                                    }
                                });
                                orderTypePicker.show(getChildFragmentManager(), null);
                            }
                        });
                    } else {
                        orderTypeView.setCompoundDrawables(null, null, null, null);
                    }
                }
                // On the Kcb board the minimum is applied after every type-list update, even an
                // empty one.
                if (MarketBoard.isKcbBoard(presenter.classId)) {
                    applyMinOrderLimit();
                }
            }
        });
        specialPriceView = rootView.findViewById(R.id.priceSpecial);

        orderTypeRow = rootView.findViewById(R.id.orderTypeRow);
        orderTypeRow.setVisibility(View.VISIBLE);
    }

    @Override
    protected final boolean isInputValid() {
        // A positive price is required only for types whose category is 2; other types, and a null
        // type, are checked on the amount alone.
        final boolean validPrice = selectedStock == null || selectedStock.getCategory() != 2 || InputValidator.isPositiveFloat(priceEdit.getText().toString());
        return validPrice && InputValidator.isPositiveFloat(amountEdit.getText().toString());
    }

    /**
     * Chooses the Kcb minimum quantity for the order type: KC_LOWQTY for price orders or no type,
     * KC_SJ_LOWQTY otherwise.
     */
    protected final void applyMinOrderLimit() {
        final String minOrder;
        if (selectedStock == null || selectedStock.isPriceOrder()) {
            minOrder = presenter.quoteData.get(QuoteField.KC_LOWQTY) != null ? presenter.quoteData.get(QuoteField.KC_LOWQTY).toString() : null;
        } else {
            minOrder = presenter.quoteData.get(QuoteField.KC_SJ_LOWQTY) != null ? presenter.quoteData.get(QuoteField.KC_SJ_LOWQTY).toString() : null;
        }
        // When the quote has no value, every limit is left unchanged.
        if (minOrder != null) {
            amountEdit.setMinValue(minOrder);
            try {
                // The amount field takes the raw string, but the keypads get it only if it parses
                // as a positive integer; "100.5" would set the field's minimum yet skip the
                // keypads, and the parse error is swallowed.
                final int mo = Integer.parseInt(minOrder);
                if (mo > 0) {
                    if (keyboard != null) keyboard.setMinOrderAmount(mo);
                    if (miniKeyboard != null) miniKeyboard.setMinOrderAmount(mo);
                    if (miniOrderKeyboard != null) miniOrderKeyboard.setMinOrderAmount(mo);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected final void onDelayedRefresh() {
        // Nothing is sent until an order type exists.
        final OrderType type = selectedStock;
        final String price = priceEdit.getText().toString();
        if (type != null) presenter.onTypeChanged(type, price);
    }

    @Override
    public final void onSubtitleUpdate(String secuid) {
        // The LinkedHashMap keeps insertion order, so the keys and values arrays line up by index.
        final Map<String, String> items = buildConfirmItems(secuid);
        final String[] keys = items.keySet().toArray(new String[0]);
        final String[] values = items.values().toArray(new String[0]);
        // Example for a buy: the title is the buy word followed by the confirm word, and the
        // button reads confirm followed by buy.
        final String alertTitle = getActionPrefix() + getString(R.string.confirm);
        final String sendTip = getString(R.string.sell);
        final String orderWord = bsFlag != null && bsFlag.equals("B") ? getString(R.string.buy) : sendTip;
        final String confirmText = getString(R.string.confirm) + orderWord;
        dialogHelper.showChoiceConfirm(alertTitle, keys, values, confirmText, this, 1);
    }

    protected Map<String, String> buildConfirmItems(String secuid) {
        final LinkedHashMap<String, String> items = new LinkedHashMap<>();
        items.put(getString(R.string.stockHolder), secuid);
        items.put(getString(R.string.stockCode), orderItem.stockCode);
        items.put(getString(R.string.stockName), orderItem.stockName);
        items.put(getString(R.string.orderBsFlag), selectedStock.toString());
        // When the price field is hidden, this row shows the market-order text instead of the
        // typed price.
        items.put(getString(R.string.orderPrice), priceEdit.getVisibility() == View.VISIBLE ? priceEdit.getText().toString() : getString(R.string.marketOrder));
        items.put(getString(R.string.orderAmount), amountEdit.getText().toString());
        return items;
    }

    @Override
    protected final void submitOrder() {
        // getString needs an attached fragment, so a detached dialog skips submission entirely.
        if (!isAdded()) {
            return;
        }

        final StockOrderItem params = buildOrderParams();
        // With no order type selected, no progress is shown and nothing is sent.
        if (params != null) {
            dialogHelper.showProgressWithCode(this, getString(R.string.sendingOrder), 3);
            presenter.submitCancel(params, followInfo);
        }
    }

    protected StockOrderItem buildOrderParams() {
        if (selectedStock == null) return null;
        StockOrderItem item = new StockOrderItem();
        item.bsType = selectedStock;
        // The price is read from the field even when it is hidden behind the fixed label.
        item.price = priceEdit.getText().toString();
        item.amount = amountEdit.getText().toString();
        return item;
    }

}
