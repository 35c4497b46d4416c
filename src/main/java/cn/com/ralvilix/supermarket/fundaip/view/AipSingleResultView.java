/*
 * Shows one calculation: a list of rate items in a RecyclerView, three description/value blocks,
 * and a confirm button that reports fundCode to the listener. The constructor inflates the layout,
 * looks up each view and attaches a new ResultItemAdapter. The public fields expose those views
 * and the code. A list row shows either an error message, or a progress bar with the rate. Rows
 * with tips become tappable and report their tips through onTitleClick.
 */
package cn.com.ralvilix.supermarket.fundaip.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fundaip.model.AipCalculatorResult.RateItem;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ProgressView;

public final class AipSingleResultView implements View.OnClickListener {
    AipResultListener listener;
    /**
     * Read when the button is pressed, so it must be set beforehand; a null code is passed to the
     * listener as it is.
     */
    public String fundCode;
    public RecyclerView recyclerView;
    public View firstBack;
    public View secondBack;
    public View thirdBack;
    public TextView firstDesc;
    public TextView secondDesc;
    public TextView thirdDesc;
    public TextView firstValue;
    public TextView secondValue;
    public TextView thirdValue;
    public View mView;
    private View confirmButton;

    @Override
    public final void onClick(View view) {
        if (view.equals(this.confirmButton)) {
            this.listener.onConfirm(this.fundCode);
        }
    }

    /**
     * Each item from getItem is cast to RateItem, so this adapter may hold only RateItem entries.
     */
    public final class ResultItemAdapter extends BaseListAdapter {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fund_aip_result_item, viewGroup, false);
            return new BaseViewHolder(rowView) {
                @Override
                public final void update(int position) {
                    super.update(position);
                    RateItem item = (RateItem) ResultItemAdapter.this.getItem(position);
                    View titleBack = this.itemView.findViewById(R.id.titleBack);
                    TextView titleView = (TextView) this.itemView.findViewById(R.id.title);
                    TextView tipView = (TextView) this.itemView.findViewById(R.id.tip);
                    TextView valueView = (TextView) this.itemView.findViewById(R.id.value);
                    ProgressView progressView = (ProgressView) this.itemView.findViewById(R.id.progress);
                    titleView.setText(item.name);
                    // Error rows swap the bar and value for the message, so their progress, which
                    // parsing leaves at 0, is never shown.
                    if (item.hasError()) {
                        progressView.setVisibility(View.GONE);
                        tipView.setVisibility(View.VISIBLE);
                        valueView.setVisibility(View.GONE);
                        tipView.setText(item.errorMsg);
                    } else {
                        tipView.setVisibility(View.GONE);
                        valueView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(item.progress);
                        // The first row gets the primary colour and every later row the secondary
                        // one, whatever their rates.
                        if (position == 0) {
                            progressView.setProgressColor(this.itemView.getContext().getResources().getColor(R.color.fund_aip_progress_primary));
                        } else {
                            progressView.setProgressColor(this.itemView.getContext().getResources().getColor(R.color.fund_aip_progress_secondary));
                        }
                        // The rate string is shown as received with a percent sign appended, so
                        // "4.0" becomes "4.0%".
                        valueView.setText(item.rate + "%");
                    }
                    // Rows are reused, so both branches reset the click listener and the end icon.
                    // Without the reset here, a row with no tips could keep a warning icon and
                    // handler from an earlier item.
                    if (item.tips == null || item.tips.length() <= 0) {
                        titleBack.setOnClickListener(null);
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        return;
                    }
                    // The holder itself handles the click, and its onClick reacts only to the
                    // titleBack id.
                    titleBack.setOnClickListener(this);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_warn, 0);
                }

                @Override
                public final void onClick(View view) {
                    super.onClick(view);
                    if (view.getId() == R.id.titleBack) {
                        // The holder's position field picks the item, so the tips passed on belong
                        // to the row shown at click time.
                        AipSingleResultView.this.listener.onTitleClick(((RateItem) ResultItemAdapter.this.getItem(super.position)).tips);
                    }
                }
            };
        }
    }

    public AipSingleResultView(AipResultListener AipResultListener, Context context) {
        this.listener = AipResultListener;
        // With no parent, layout attributes on the XML root are dropped, so whoever adds mView to
        // a parent must give it layout params.
        this.mView = LayoutInflater.from(context).inflate(R.layout.fund_aip_result_single_view, null);
        this.recyclerView = (RecyclerView) this.mView.findViewById(R.id.rclView);
        this.firstBack = this.mView.findViewById(R.id.back1);
        this.secondBack = this.mView.findViewById(R.id.back2);
        this.thirdBack = this.mView.findViewById(R.id.back3);
        this.firstDesc = (TextView) this.mView.findViewById(R.id.desc1);
        this.secondDesc = (TextView) this.mView.findViewById(R.id.desc2);
        this.thirdDesc = (TextView) this.mView.findViewById(R.id.desc3);
        this.firstValue = (TextView) this.mView.findViewById(R.id.val1);
        this.secondValue = (TextView) this.mView.findViewById(R.id.val2);
        this.thirdValue = (TextView) this.mView.findViewById(R.id.val3);
        PrimaryButton primaryButton = (PrimaryButton) this.mView.findViewById(R.id.confirmBtn);
        primaryButton.setBackGroundAttr(new int[]{R.attr.global_fourth_button_normal,
                R.attr.global_fourth_button_pressed,
                R.attr.global_fourth_button_disabled});
        this.confirmButton = primaryButton;
        this.confirmButton.setOnClickListener(this);
        // The adapter is created here with no items; rows appear only once items are given to it.
        this.recyclerView.setAdapter(new ResultItemAdapter());
    }
}
