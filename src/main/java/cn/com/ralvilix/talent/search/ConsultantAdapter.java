/*
 * Shows a list of Consultant records in a RecyclerView, with one find_consult_list_item row per
 * record, and passes row taps to a ConsultantClickListener together with that row's holder.
 * setConsultants swaps the backing list and redraws every row. Binding fills the avatar, name,
 * organisation and three description/value lines. Each holder keeps the consultant it last showed.
 * When a FocusChangeListener callback names that consultant's id, the holder rewrites the first
 * value and redraws just that line.
 */
package cn.com.ralvilix.talent.search;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.Consultant;
import cn.com.ralvilix.talent.person.FocusChangeListener;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ConsultantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; null is allowed and counts as zero rows.
     */
    private ArrayList<Consultant> consultants;
    /**
     * Read at tap time rather than at bind time; when it is null, taps do nothing.
     */
    ConsultantClickListener clickListener;

    public ConsultantAdapter(final ConsultantClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setConsultants(final ArrayList<Consultant> consultants) {
        this.consultants = consultants;
        // Full refresh with no item diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return consultants == null ? 0 : consultants.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_consult_list_item, parent, false);
        return new ConsultantViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ConsultantViewHolder holder = (ConsultantViewHolder) viewHolder;
        // The position is checked against the size, so an out-of-range position gives null instead
        // of throwing.
        final Consultant bound = consultants != null && position < consultants.size() ?
                consultants.get(position) : null;

        if (bound != null) holder.consultant = bound;

        if (bound != null) {
            ImageViewExtensionsKt.setImageUrl(holder.headImage, bound.headUrl, R.drawable.default_head);
            TextViewUtils.setTextOrDash(holder.nameView, bound.name);
            TextViewUtils.setTextOrDash(holder.orgView, bound.org);
            ConsultantViewHolder.setValueText(holder.value1View, bound.value1);
            ConsultantViewHolder.setValueText(holder.value2View, bound.value2);
            ConsultantViewHolder.setValueText(holder.value3View, bound.value3);
        }

        // A new throttled listener is set on every bind and captures this position's record. The
        // tap hands over the holder as the FocusChangeListener, so the receiver can push changes
        // back into this row. A missing record sends a null id.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (clickListener != null) {
                    clickListener.onConsultantClick(bound != null ? bound.consultantId : null, (ConsultantViewHolder) viewHolder);
                }
            }
        });
    }

    public static final class ConsultantViewHolder extends RecyclerView.ViewHolder implements FocusChangeListener {
        ImageView headImage;
        TextView nameView;
        TextView orgView;
        TextView value1View;
        TextView value2View;
        TextView value3View;

        /**
         * The last record bound here. onFocusChanged changes its value1 in place, so the same
         * object in the adapter's list sees the change too.
         */
        Consultant consultant;

        public ConsultantViewHolder(@NonNull final View itemView) {
            super(itemView);

            this.headImage = itemView.findViewById(R.id.head);
            this.nameView = itemView.findViewById(R.id.name);
            this.orgView = itemView.findViewById(R.id.org);
            this.value1View = itemView.findViewById(R.id.value1);
            this.value2View = itemView.findViewById(R.id.value2);
            this.value3View = itemView.findViewById(R.id.value3);
        }

        // Description in the secondary text colour, then the value in its own colour; "--" when either is missing
        static void setValueText(final TextView view, final KeyValue kv) {
            // A missing view or pair returns at once and leaves the view's current text untouched.
            if (view == null || kv == null) return;
            if (kv.desc == null || kv.desc.length() == 0 || kv.value == null || kv.value.length() == 0) {
                view.setText("--");
            } else {
                // The description is set first and the value is appended after a space. For
                // example, desc "Rate" and parsed text "90" give "Rate 90", with only "Rate" in
                // the secondary colour.
                SpannableString ss = new SpannableString(kv.desc);
                ss.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(view.getContext(), R.attr.global_text_color_secondary)),
                        0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(ss);
                view.append(" ");

                // ColoredText splits kv.value into display text and a colour. getColor is given
                // black as its fallback, and the span is skipped only when the resulting colour is
                // 0.
                final ColoredText coloredText = ColoredText.parse(kv.value);
                ss = new SpannableString(coloredText.text);
                if (coloredText.getColor(Color.BLACK) != 0) {
                    ss.setSpan(new ForegroundColorSpan(coloredText.getColor(Color.BLACK)),
                            0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                view.append(ss);
            }
        }

        @Override
        public final void onFocusChanged(String assetCode, String href) {
            // Applies only when the event's assetCode equals this holder's consultant id. href
            // becomes the new first value, and only value1View is redrawn.
            if (consultant != null && consultant.consultantId != null && assetCode != null) {
                if (consultant.consultantId.equals(assetCode)) {
                    consultant.value1.value = href;
                    setValueText(value1View, consultant.value1);
                }
            }
        }
    }
}
