/*
 * Edit-mode list adapter for followed consultants, built on SelectAdapter's selection handling,
 * that adds a push toggle to each row. Each toggle's checked state comes from selectedUids, which
 * the owner assigns directly. When the user flips a toggle, the change is reported through
 * OnFocusCheckedListener together with that row's item. A per-holder updating flag keeps the state
 * set during binding apart from real user input.
 */
package cn.com.ralvilix.talent.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ConsultantInfo;
import cn.com.ralvilix.util.ImageViewExtensionsKt;

import java.util.ArrayList;

public final class FocusTalentEditAdapter extends SelectAdapter<ConsultantInfo> {

    public interface OnFocusCheckedListener {
        void onFocusChanged(ConsultantInfo info, boolean focused);
    }

    OnFocusCheckedListener focusListener;
    /**
     * Assigned by the owner and matched against each item's uid; while it is null, every toggle
     * renders unchecked.
     */
    public ArrayList<String> selectedUids;

    public FocusTalentEditAdapter(SelectionListener selectionListener, OnFocusCheckedListener focusListener) {
        super(selectionListener);
        this.focusListener = focusListener;
    }

    @Override
    protected CheckViewHolder createViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.talent_focus_talent_edit_item, parent, false);
        return new EditViewHolder(view);
    }

    public final class EditViewHolder extends CheckViewHolder implements CompoundButton.OnCheckedChangeListener {

        TextView nameText;
        ImageView headImage;
        ToggleButton pushToggle;

        // set while binding so that programmatic checks do not reach the listener
        boolean updating = false;

        public EditViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.name);
            headImage = (ImageView) v.findViewById(R.id.head);
            pushToggle = (ToggleButton) v.findViewById(R.id.push);
            // The holder is its own listener, so each row keeps exactly one listener across
            // recycling.
            pushToggle.setOnCheckedChangeListener(this);
        }

        @Override
        public void update(int posi) {
            super.update(posi);
            final ConsultantInfo info = (ConsultantInfo) getItem(posi);
            if (info != null) {
                nameText.setText(info.name + "的观点");
                ImageViewExtensionsKt.setImageUrl(headImage, info.headUrl, R.drawable.default_head);

                // Without this flag, setChecked during binding would fire onCheckedChanged and
                // report a change the user never made. It must be cleared again after the
                // setChecked call.
                updating = true;
                // For example, with selectedUids ["a","b"], a row whose uid is "b" is checked and
                // a row whose uid is "c" is unchecked.
                if (selectedUids != null && selectedUids.contains(info.uid)) {
                    pushToggle.setChecked(true);
                } else {
                    pushToggle.setChecked(false);
                }
                updating = false;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            if (updating) {
                return;
            }
            // The item is fetched again from the holder's position at the time of the change,
            // rather than cached from update.
            final ConsultantInfo info = (ConsultantInfo) getItem(position);
            if (info != null) {
                // focusListener is called without a null check, so the constructor must receive a
                // non-null one.
                focusListener.onFocusChanged(info, checked);
            }
        }
    }

}
