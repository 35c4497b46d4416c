/*
 * Shows the outcome of a level-2 purchase as an icon, a message title and a two-column list.
 * newInstance packs every value into the arguments bundle. This class reads back only "iserror"
 * and "msgtitle"; the other keys are not read here. onCreateView assigns the inherited rootView,
 * recyclerView and adapter fields for this layout. onViewCreated then chooses the success or
 * failure image through isSuccess.
 */
package cn.com.ralvilix.l2perms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.orderquery.DualColumnFragment;
import cn.com.ralvilix.trade.query.DualListAdapter;

import java.util.ArrayList;

public class MineLevel2BuyResultFragment extends DualColumnFragment {

    private TextView messageTitleView;
    private ImageView titleImage;

    private String resultCode;//0成功, 其它失败
    private String resultMessageTitle;

    /**
     * loginType and data are stored as Serializable values and the rest as strings. iserror
     * carries the result code that isSuccess tests.
     */
    public static MineLevel2BuyResultFragment newInstance(LoginType loginType,
                                                          ArrayList<ColumnInfo> data,
                                                          String unlist,
                                                          String colorlist,
                                                          String title,
                                                          String iserror,
                                                          String msgtitle) {
        final MineLevel2BuyResultFragment fragment = new MineLevel2BuyResultFragment();
        final Bundle arg = new Bundle();
        arg.putSerializable("loginType", loginType);
        arg.putSerializable("data", data);
        arg.putString("unlist", unlist);
        arg.putString("colorlist", colorlist);
        arg.putString("title", title);
        arg.putString("iserror", iserror);
        arg.putString("msgtitle", msgtitle);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments both fields stay null, which gives an empty title and the failure
        // image.
        if (bundle != null) {
            resultCode = bundle.getString("iserror");
            resultMessageTitle = bundle.getString("msgtitle");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns the inherited rootView, recyclerView and adapter so they refer to this layout's
        // list. The layout root must be a LinearLayout or the cast throws.
        rootView = (LinearLayout) inflater.inflate(R.layout.mine_level2_buyresult_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.rcvView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        HorizontalDividerDecoration horizontalDividerDecoration = new HorizontalDividerDecoration(getActivity());
        recyclerView.addItemDecoration(horizontalDividerDecoration);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new DualListAdapter();
        recyclerView.setAdapter(adapter);

        titleImage = rootView.findViewById(R.id.titleIv);
        messageTitleView = rootView.findViewById(R.id.msgTitleTv);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so both views exist, and after onCreate, so the arguments have
        // been read.
        messageTitleView.setText(resultMessageTitle);
        if (isSuccess()) {
            titleImage.setImageResource(R.drawable.level2_buy_succ);
        } else {
            titleImage.setImageResource(R.drawable.levle2_buy_failure);
        }
    }

    /**
     * Only the exact string "0" counts as success; null, "", "00" or any other value gives the
     * failure image.
     */
    public final boolean isSuccess() {
        final String resultCode = this.resultCode;
        return resultCode != null && resultCode.equals("0");
    }

}
