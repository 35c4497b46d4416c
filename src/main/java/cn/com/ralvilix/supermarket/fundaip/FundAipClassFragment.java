/*
 * Shows a single text notice. Once the view exists, it asks InfoMsgQuery for the
 * "aip_educationtips" notice, and onInfo puts the returned content into the text view, sized by
 * the user's text size level from TextSizeHelper.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.text.TextSizeHelper;

public class FundAipClassFragment extends Fragment implements InfoMsgQuery.NoticeCallback {
    public TextView contentView;

    private InfoMsgQuery tipsLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it already exists when onViewCreated sends the query.
        tipsLoader = new InfoMsgQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fund_aip_class_fragment, container, false);
        contentView = view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tipsLoader.queryInfo("aip_educationtips");
    }

    @Override
    public final void onInfo(NoticeInfo data) {
        // The reply can arrive after the activity has finished, and then no views are touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        contentView.setText(data.content);
        float textSize = TextSizeHelper.getDimensionForLevel(getContext(), TextSizeHelper.getTextSize());
        // The value from getDimensionForLevel is applied as raw pixels, so it is not scaled a
        // second time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
