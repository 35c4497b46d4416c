/*
 * Maps a DetailInfo's type number to the section that renders it. Each kind is paired with its
 * layouts and, for tables, a column count, and most get the data title as the section name. Type 4
 * is the only one given the click listener. Types 1 and 6 build a ListSection with no listener,
 * and unlisted types return null, so callers must check the result.
 */
package cn.com.ralvilix.hq.detail.info;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailInfo;

public final class SectionFactory {
    public static InfoSection create(DetailInfo data, ZbClickListener listener) {
        switch (data.getType()) {
            case 1:
                return new ListSection(null, R.layout.stock_gsjj_item, data.getTitle(), false);

            case 2:
                return new TwoColumnSection(data.getTitle());

            case 3:
                // TableSection takes the section layout first and the row layout second; these
                // tables have four columns.
                return new TableSection(data.getTitle(), R.layout.stock_fhsp_view, R.layout.stock_fhsp_item, 4);

            case 4:
                return new ListSection(listener, R.layout.stock_cwfxx_item, data.getTitle(), true);

            case 5:
                return new TableSection(data.getTitle(), R.layout.stock_gd_view, R.layout.stock_gd_item, 4);

            case 6:
                return new ListSection(null, R.layout.stock_cwfxx_item, data.getTitle(), true);

            case 9:
                // This table gets a null section name, unlike the other cases, and three columns.
                return new TableSection(null, R.layout.stock_zcpz_view, R.layout.stock_zcpz_item, 3);

            case 10:
                return new AnnounceViewHolder(data.getTitle());

            default:
                break;
        }

        return null;
    }
}
