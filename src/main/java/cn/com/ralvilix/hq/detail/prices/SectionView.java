/*
 * Shows a sector summary: its name, the leading stock and that stock's change percentage, colored
 * through QuoteFormatter. The background view stays invisible until updateSection first receives a
 * non-null map. Clicks on either of two areas go to one OnSectionClickListener, which is set
 * through the package-visible field and read at click time.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public final class SectionView implements View.OnClickListener {
    private TextView topSectionNameView;
    private TextView topNameView;
    OnSectionClickListener listener;
    private View sectionBackView;

    public SectionView(Context context, ViewGroup parent) {
        final View root = LayoutInflater.from(context).inflate(R.layout.stock_section_view, parent);
        this.topSectionNameView = root.findViewById(R.id.topSectionName);
        this.topNameView = root.findViewById(R.id.topName);

        root.findViewById(R.id.topSection).setOnClickListener(this);
        root.findViewById(R.id.showSection).setOnClickListener(this);

        this.sectionBackView = root.findViewById(R.id.sectionBack);
        // Hidden at construction and shown only once updateSection receives data.
        this.sectionBackView.setVisibility(View.INVISIBLE);
    }

    public final void updateSection(EnumMap<QuoteField, Object> data) {
        if (data == null) { return; }

        final Object stockName = data.get(QuoteField.NAME);
        if (stockName != null) {
            this.topSectionNameView.setText(stockName.toString());
        }

        // Clearing the text first lets the appends below rebuild the whole line on every update,
        // instead of adding to the previous text.
        topNameView.setText((String) null);

        final Object lzName = data.get(QuoteField.BK_LZ_NAME);
        // The prefix is appended even when the leader name is missing, which leaves only the label
        // and a trailing space.
        String leaderValue = "领涨 " + (lzName != null ? lzName.toString() : "");
        this.topNameView.append(leaderValue + " ");

        final Object lzZdfValue = data.get(QuoteField.BK_LZ_ZDF);
        if (lzZdfValue != null) {
            // Text that NumberParser cannot parse falls back to 0.0f. The value is then wrapped in
            // Amount with two as its digit argument, and the span below colors the whole
            // percentage string with the color getFixedZdColor picks for it.
            final float value = NumberParser.parse(lzZdfValue.toString(), 0.0f).floatValue();
            Amount am = new Amount(value, 2);
            String zdfText = am.toString() + "%";
            SpannableString s = new SpannableString(zdfText);
            final int zdColorId = QuoteFormatter.getFixedZdColor(am.floatValue());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(zdColorId);
            s.setSpan(colorSpan, 0, zdfText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.topNameView.append(s);
        }

        sectionBackView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View v) {
        if (this.listener == null) { return; }

        this.listener.onSectionClick();
    }

    public interface OnSectionClickListener {
        void onSectionClick();
    }
}
