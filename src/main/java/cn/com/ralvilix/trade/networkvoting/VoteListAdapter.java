/*
 * Shows a two-level vote sheet of VoteItem as one flat RecyclerView list, with each top-level item
 * followed by its children. getItemCount and getItem walk that same order, getItemViewType picks a
 * row kind for each item, and onCreateViewHolder builds the matching holder. Choice and input rows
 * write the user's answer back into the shared VoteItem (voteCode or voteNum) and then call
 * OnVoteChangedListener. Each of these holders has an updating flag that blocks the write-back
 * while bindItem changes widgets in code. Input rows attach the SoftKeyboardManager to their field
 * once, when the holder is created.
 */
package cn.com.ralvilix.trade.networkvoting;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.vote.VoteItem;
import cn.com.ralvilix.model.trade.vote.VoteType;
import cn.com.ralvilix.trade.R;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;

public final class VoteListAdapter extends RecyclerView.Adapter<VoteListAdapter.VoteBaseHolder> {
    /**
     * Top-level items; each one yields its own row plus one row per child, and null or empty
     * yields no rows.
     */
    private ArrayList<VoteItem> items;
    Activity mActivity;
    SoftKeyboardManager keyboard;
    OnVoteChangedListener listener;

    public interface OnVoteChangedListener {
        void onVoteChanged();
    }

    public VoteListAdapter(final SoftKeyboardManager softKeyboardManager, Activity activity, OnVoteChangedListener changedListener) {
        keyboard = softKeyboardManager;
        mActivity = activity;
        listener = changedListener;
    }

    /**
     * Keeps the given list itself and rebinds everything, because any change can shift the flat
     * position of every row.
     */
    public void setItems(ArrayList<VoteItem> gridItems) {
        items = gridItems;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        int count = 0;
        if (items == null || items.size() == 0) {
            return count;
        }

        // Example: items with 3 and 0 children give 1+3 + 1+0 = 5 rows.
        for (VoteItem item : items) {
            count++; //主议题 TYPE_TITLE
            count = count + item.children.size(); //子议题
        }

        return count;
    }

    /**
     * Maps a flat position back to an item by using one position for the parent and then skipping
     * its children. For items A (3 children) and B (0), position 2 becomes 1 after A's row and is
     * below 3, so it returns A's child at index 1. Position 4 becomes 3, then 0 after A's
     * children, so it returns B. Positions past the end return null.
     */
    VoteItem getItem(int position) {
        if (items == null || items.size() == 0) {
            return null;
        }

        for (VoteItem item : items) {
            if (position == 0) {
                return item;
            } else {
                position--;
            }

            // Only one level is expanded; children's own children are never visited.
            if (position < item.children.size()) {
                return item.children.get(position);
            } else {
                position = position - item.children.size();
            }
        }

        return null;
    }

    /**
     * View type codes; getItemViewType returns 0 for a missing item, which none of these match.
     */
    private static final int TYPE_TITLE = 1;     //主议题名
    private static final int TYPE_CHOICE_P = 2;  //选票（左侧竖条）
    private static final int TYPE_CHOICE_L = 3;  //选票（横线分隔）
    private static final int TYPE_INPUT_L = 4;  //输入票数的议案

    @Override
    public int getItemViewType(int position) {
        VoteItem item = getItem(position);
        if (item == null) {
            return 0;
        }

        // Any item with children becomes a title row, whatever its voteType. Normal leaves whose
        // vid equals parentVid get the bar style, other normal leaves get the line style, and
        // every other leaf gets a number input.
        if (!item.children.isEmpty()) { //有子议题是主议题
            return TYPE_TITLE;
        } else if (item.voteType == VoteType.TYPE_NORMAL) {  //普通议案
            return item.vid.equals(item.parentVid) ? TYPE_CHOICE_P : TYPE_CHOICE_L;
        } else {//其它表示议案
            return TYPE_INPUT_L;
        }
    }

    @NonNull
    @Override
    public VoteListAdapter.VoteBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TITLE:
                return new VoteTitleHolder(inflater.inflate(R.layout.trade_networvoting_item_title, parent, false));
            // Both choice types use the same layout; only the boolean passed to the holder, which
            // decides the divider style, differs.
            case TYPE_CHOICE_P:
                return new VoteChoiceHolder(inflater.inflate(R.layout.trade_networvoting_item_p, parent, false), true);
            case TYPE_CHOICE_L:
                return new VoteChoiceHolder(inflater.inflate(R.layout.trade_networvoting_item_p, parent, false), false);
            case TYPE_INPUT_L:
                return new VoteInputHolder(inflater.inflate(R.layout.trade_networvoting_item_l, parent, false));
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull VoteListAdapter.VoteBaseHolder holder, int position) {
        holder.update(position);
    }

    public abstract class VoteBaseHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        int position;

        public VoteBaseHolder(final View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
        }

        /**
         * Stores the position before binding so the listeners read the right item later; if the
         * item is missing, the views keep their previous content.
         */
        public final void update(int pos) {
            position = pos;
            VoteItem item = getItem(position);
            if (item != null) {
                bindItem(item);
            }
        }

        protected abstract void bindItem(VoteItem item);
    }

    public final class VoteTitleHolder extends VoteBaseHolder {
        protected TextView typeView;
        protected TextView chooseCountView;

        public VoteTitleHolder(final View view) {
            super(view);
            typeView = view.findViewById(R.id.type);
            chooseCountView = view.findViewById(R.id.leijino);
        }

        @Override
        protected void bindItem(VoteItem item) {
            // Title rows show the parent's id and text, not the item's own vid.
            nameView.setText(item.parentVid + "  " + item.parentVinfo);
            typeView.setText(item.voteTypeInfo);
            // Only non-normal vote types show the required selection count taken from
            // accumulatedNo.
            if (item.voteType == VoteType.TYPE_NORMAL) {
                chooseCountView.setVisibility(View.GONE);
            } else {
                chooseCountView.setVisibility(View.VISIBLE);
                chooseCountView.setText("投票应选数：" + item.accumulatedNo);
            }
        }
    }

    public final class VoteChoiceHolder extends VoteBaseHolder implements RadioGroup.OnCheckedChangeListener {
        RadioGroup radioGroup;
        RadioButton agreeButton;
        RadioButton disagreeButton;
        RadioButton abandonButton;
        View dividerBar;
        View dividerLine;
        boolean updating = false;

        public VoteChoiceHolder(final View view, boolean bySh) {
            super(view);
            dividerBar = view.findViewById(R.id.dividerBar);
            dividerLine = view.findViewById(R.id.dividerLine);
            // The divider style is fixed when the holder is created, because each view type always
            // gets the same flag.
            if (bySh) { //左侧显示竖条
                dividerBar.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
            } else {//否则显示横线
                dividerBar.setVisibility(View.GONE);
                dividerLine.setVisibility(View.VISIBLE);
            }
            radioGroup = view.findViewById(R.id.radioGroup);
            // This listener also fires for the setChecked and clearCheck calls in bindItem, which
            // is why the updating flag exists.
            radioGroup.setOnCheckedChangeListener(this);
            agreeButton = view.findViewById(R.id.agree);
            disagreeButton = view.findViewById(R.id.disagree);
            abandonButton = view.findViewById(R.id.abandon);
        }

        @Override
        protected void bindItem(VoteItem item) {
            nameView.setText(item.vid + "  " + item.voteInfo);
            // Without this guard, binding would write the stored code back into the item and
            // notify the listener on every scroll.
            updating = true;
            // Codes "1", "2" and "3" select agree, disagree and abandon; any other code leaves all
            // three unchecked.
            switch (item.voteCode) {
                case "1":
                    agreeButton.setChecked(true);
                    break;
                case "2":
                    disagreeButton.setChecked(true);
                    break;
                case "3":
                    abandonButton.setChecked(true);
                    break;
                default:
                    radioGroup.clearCheck();
                    break;
            }
            updating = false;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (updating) {
                return;
            }

            VoteItem item = getItem(position);
            if (item == null) {
                return;
            }

            // If checkedId matches none of the three buttons, voteCode stays unchanged, but the
            // listener is still notified.
            if (checkedId == R.id.agree) {
                item.voteCode = "1";
            } else if (checkedId == R.id.disagree) {
                item.voteCode = "2";
            } else if (checkedId == R.id.abandon) {
                item.voteCode = "3";
            }

            listener.onVoteChanged();
        }
    }

    public final class VoteInputHolder extends VoteBaseHolder {
        EditText inputEdit;
        boolean updating = false;

        public VoteInputHolder(final View view) {
            super(view);
            inputEdit = view.findViewById(R.id.input);
            // Attached once per holder, so a recycled holder keeps the same keyboard binding for
            // whatever item it shows.
            keyboard.attach(mActivity, inputEdit, KeyboardMode.MODE_6, null, null, true);
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // setText in bindItem also triggers this callback; the flag keeps it from
                    // writing back and notifying.
                    if (updating) {
                        return;
                    }

                    VoteItem item = getItem(position);
                    if (item != null) {
                        // Stores the raw text with no parsing or checks, so an empty field becomes
                        // an empty voteNum.
                        item.voteNum = inputEdit.getText().toString();
                        listener.onVoteChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        @Override
        protected void bindItem(VoteItem item) {
            nameView.setText(item.vid + "  " + item.voteInfo);
            // Brackets setText so that showing the stored value is not mistaken for user input.
            updating = true;
            inputEdit.setText(item.voteNum);
            updating = false;
        }
    }
}
