/*
 * Title row for a fund ranking list, with a middle text column and a right column that is a
 * checkbox with a pop-up icon. The constructor inflates the row layout into this view and looks up
 * its parts. Checking or unchecking the right column is forwarded to a RankFieldClickListener,
 * while the text and the icon are set by the owning fragment.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.supermarket.R;

public class OpenFundRankTitleView extends LinearLayout {
    public OpenFundRankTitleView(Context context) {
        this(context, null);
    }

    public OpenFundRankTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as parent, so the findViewById calls below find the children
        // inside it.
        inflater.inflate(R.layout.openfund_ranklist_title, this);

        rootView = findViewById(R.id.rootView);
        midColView = findViewById(R.id.midCol);
        rightColCheckBox = findViewById(R.id.rightCol);
        popIconView = findViewById(R.id.popIcon);
    }

    public void setRankFieldClickListener(final RankFieldClickListener listener) {
        // A null listener leaves any existing check listener in place; a non-null one replaces it.
        if (listener != null) {
            rightColCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Passes the whole row as the anchor view, and the new checked state as
                    // whether the picker is opening.
                    listener.onFieldClick(rootView, rightColCheckBox, isChecked);}
            });
        }
    }

    public final void setColumnTexts(String midColTitle, String rightColTitle) {
        midColView.setText(midColTitle);
        // The right column's title is the checkbox's own text.
        rightColCheckBox.setText(rightColTitle);
    }

    public void setRightColTitle(String rightColTitle) {
        rightColCheckBox.setText(rightColTitle);
    }

    public void setRightColIcon(int resId) {
        popIconView.setImageResource(resId);
        // The icon is hidden until the first call, and it is never hidden again from here.
        popIconView.setVisibility(VISIBLE);
    }

    private View rootView;
    private TextView midColView;
    private CheckBox rightColCheckBox;
    private ImageView popIconView;

    public interface RankFieldClickListener {
        void onFieldClick(View rootView, CheckBox v, boolean opened);
    }
}
