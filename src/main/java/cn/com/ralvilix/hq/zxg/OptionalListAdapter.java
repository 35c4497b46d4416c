/*
 * Adapts the quote data source to a list of rows, reusing SimpleListAdapter's binding and adding a
 * badges view per row. getView recycles row views through their tag, then either binds the row's
 * quote map or purges the holder when no row exists. bindRow adds market badges computed from
 * code, exchange id and class id. createHolder supplies BadgeViewHolder, which bindRow's cast
 * depends on.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.list.SimpleListAdapter;
import cn.com.ralvilix.hq.widget.StockBadgesView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.HqDataSource;

import java.util.EnumMap;

public final class OptionalListAdapter extends SimpleListAdapter {

    public OptionalListAdapter(Context context, HqDataSource model, QuoteField[] fields) {
        super(context, model, fields);
        layoutResId = R.layout.optional_list_item;
    }

    @Override
    public final int getCount() {
        // The row count comes straight from the model, with no extra rows added.
        return model.getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final SimpleViewHolder vh;
        if (null == convertView) {
            convertView = inflater.inflate(layoutResId, parent, false);
            // createHolder here returns a BadgeViewHolder, so the holder stored in the tag can be
            // cast in bindRow.
            vh = createHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (SimpleViewHolder)convertView.getTag();
        }

        final EnumMap<QuoteField,Object> row = rowAt(position);
        if (null != row) {
            bindRow(vh, row);
        } else {
            // A position without data clears the holder, which also hides the badges.
            vh.purge();
        }

        return convertView;
    }

    @Override
    public final void bindRow(SimpleListAdapter.SimpleViewHolder holder, EnumMap<QuoteField,Object> row) {
        super.bindRow(holder, row);

        // Override badges processing.
        final String code = (String)row.get(QuoteField.CODE);
        final Object exchIdObj = row.get(QuoteField.EXCHID);
        final Object classIdObj = row.get(QuoteField.CLASSID);
        // Without a code or an exchange id, the badges view is left as it was, although
        // super.bindRow has still run.
        if (code != null && exchIdObj != null) {
            int exchId;
            // Ids may arrive as Integer or as text; text that fails to parse gives 0, so "2" → 2
            // and "x" → 0.
            if (exchIdObj instanceof Integer) {
                exchId = (Integer)exchIdObj;
            } else {
                exchId = 0;
                try {
                    exchId = Integer.parseInt(exchIdObj.toString());
                }
                catch (Exception ex) {
                    // ignore
                }
            }

            int classId;
            if (classIdObj instanceof Integer) {
                classId = (Integer)classIdObj;
            } else {
                // A null CLASSID makes toString throw inside the try, so a missing class id also
                // ends up as 0.
                classId = 0;
                try {
                    classId = Integer.parseInt(classIdObj.toString());
                }
                catch (Exception ex) {
                    // ignore
                }
            }

            final BadgeViewHolder badgeHolder = (BadgeViewHolder)holder;
            badgeHolder.badgesView.updateBadgesWithMarket(code, exchId, classId);
            badgeHolder.badgesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final SimpleViewHolder createHolder(View container) {
        return new BadgeViewHolder(container);
    }

    /** 额外持有标记控件的 view holder。 */
    protected static final class BadgeViewHolder extends SimpleViewHolder {
        public final StockBadgesView badgesView;
        public BadgeViewHolder(View container) {
            super(container);
            badgesView = container.findViewById(R.id.stockBadges);
        }

        @Override
        public final void purge() {
            super.purge();
            // Badges are hidden here and made visible again in bindRow only once they have been
            // recomputed.
            badgesView.setVisibility(View.GONE);
        }
    }
}
