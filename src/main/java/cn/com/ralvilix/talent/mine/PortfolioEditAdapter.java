/*
 * Selectable list of TalentItem portfolios for editing, adding a push toggle to each row on top of
 * SelectAdapter's checkbox selection. Each toggle's checked state comes from portfolioNames,
 * matched against the item's portfolioId. A user change to it goes to
 * PortfolioEditListener.onPushToggled. The updating flag tells changes made while binding apart
 * from user taps.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.util.ImageViewExtensionsKt;

import java.util.ArrayList;

public final class PortfolioEditAdapter extends SelectAdapter<TalentItem> {
    /**
     * Compared with each item's portfolioId; null leaves every toggle unchecked.
     */
    public ArrayList<String> portfolioNames;

    public PortfolioEditAdapter(PortfolioEditListener callback) {
        // The listener becomes SelectAdapter's selectionListener and is cast back to
        // PortfolioEditListener in onCheckedChanged.
        super(callback);
    }

    public interface PortfolioEditListener extends SelectAdapter.SelectionListener {
        void onPushToggled(TalentItem item, boolean push);
    }

    @Override
    protected final CheckViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.talent_focus_portfolio_edit_item, parent, false);
        return new PortfolioEditViewHolder(itemView);
    }

    public final class PortfolioEditViewHolder extends CheckViewHolder implements CompoundButton.OnCheckedChangeListener {
        // Set while the toggle is changed from update(), so no push request is sent.
        boolean updating = false;
        TextView zNameView;
        TextView uNameView;
        ImageView headView;
        ToggleButton pushToggle;

        public PortfolioEditViewHolder(View itemView) {
            super(itemView);
            zNameView = itemView.findViewById(R.id.zname);
            uNameView = itemView.findViewById(R.id.uname);
            headView = itemView.findViewById(R.id.head);
            pushToggle = itemView.findViewById(R.id.push);
            pushToggle.setOnCheckedChangeListener(this);
        }

        @Override
        public final void update(int position) {
            super.update(position);
            TalentItem item = (TalentItem)getItem(position);
            // A null item returns before the toggle is touched, so the row keeps the previous
            // state.
            if (item==null) return;
            zNameView.setText(item.expertName);
            uNameView.setText(item.nickname);
            ImageViewExtensionsKt.setImageUrl(headView, item.photo, R.drawable.default_head);
            // The flag must be raised before either setChecked branch and cleared only after it;
            // clearing it earlier would let a rebind of a recycled row be reported as a user
            // toggle.
            updating = true;
            if (portfolioNames != null && portfolioNames.contains(item.portfolioId)) {
                pushToggle.setChecked(true);
            } else {
                pushToggle.setChecked(false);
            }
            updating = false;
        }

        @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Binding changes stop here; a user change reports the new checked state as the
            // requested push state, and a null item sends nothing.
            if (updating) return;
            TalentItem item = (TalentItem) getItem(position);
            if (item!=null) {
                ((PortfolioEditListener)selectionListener).onPushToggled(item, isChecked);
            }
        }
    }
}
