/*
 * Shows the short-selling seat breakdown for one stock: a pie chart with a colored legend, summary
 * texts and a paged member list. Loading starts when the page resumes while visible or becomes
 * visible, but loadData sends the first request only while rawJson is empty, so a page that
 * already has data is not fetched again. onShortSell fills the page from the first reply and keeps
 * its rows in firstPage; the more button then asks moreRequest for further rows, keyed by the
 * postStr of the last row held, and onData or onEnd handle the results. Request failures swap the
 * content for a retry prompt in rootLayout.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.SeatListRequest;
import cn.com.ralvilix.hq.detail.f10.model.ShortSellRequest;
import cn.com.ralvilix.hq.detail.f10.widget.PieChartView;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.recyclerview.WrapContentLayoutManager;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HkSeatFragment extends BaseFragment implements ShortSellRequest.ShortSellCallback,
        FootAdapter.FootListener, PagedListLoader.PagedListListener<ShortSellRequest.ShortSellMember> {
    /**
     * Stock code from the stock_item argument; stays null if the argument holds no item, which
     * makes every load and more-click return early.
     */
    private String mCode;
    private PieChartView pieChart;
    private RecyclerView seatList;
    private RecyclerViewIgnoreSizeHint footList;
    private TextView dataText;
    private TextView holderPercentText;
    private TextView holdNumText;
    private TextView moreButton;
    /**
     * Twenty legend colors; the same list as JSON goes to the pie chart, so index i in both names
     * one color.
     */
    private String[] colors;
    private SeatLegendAdapter legendAdapter;
    private FootAdapter footAdapter;
    private ShortSellRequest dataRequest;
    /**
     * First reply's members, kept so onData can put them ahead of each later page.
     */
    private List<ShortSellRequest.ShortSellMember> firstPage;
    private List<ShortSellRequest.ShortSellMember> allItems;
    private JSONArray colorJson;
    /**
     * Holds the series data of the last reply, not the whole reply; a non-empty value makes
     * loadData skip the request.
     */
    private String rawJson; //原始json数据
    private SeatListRequest moreRequest;
    private LinearLayout rootLayout;
    private ScrollView contentView;


    private InteractivePageHost stateLayout;
    /**
     * Gate deciding whether an error notice is shown; retry prompts are installed regardless.
     */
    private ThrottleGate loginHelper = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stateLayout = Interactives.forFragment(this);
        dataRequest = new ShortSellRequest(this);
        moreRequest = new SeatListRequest(this);
        allItems = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        StockItem stockItem = args.getParcelable("stock_item");
        if (stockItem != null) {
            mCode = stockItem.stockCode;
        }

        colors = new String[]{"#FF5D5D", "#FFA05F", "#FFDE62", "#26BBFF",
                "#508CEE", "#A66BFF", "#A6ACFF", "#878FFA", "#98D9EF", "#71CCD9",
                "#45BCD5", "#D2DAE8", "#E4C3DB", "#E8A1C5",
                "#EA79AE", "#E9C135", "#E4F164", "#F1FC7F", "#6CDD9D",
                "#39A49F"};
        try {
            colorJson = new JSONArray("['#FF5D5D','#FFA05F', '#FFDE62', '#26BBFF', " +
                    "'#508CEE','#A66BFF', '#A6ACFF', '#878FFA','#98D9EF', '#71CCD9'," +
                    "'#45BCD5', '#D2DAE8', '#E4C3DB','#E8A1C5', '#EA79AE'," +
                    "'#E9C135', '#E4F164', '#F1FC7F','#6CDD9D', '#39A49F']");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hk_seat_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pieChart = view.findViewById(R.id.hk_seat_PCV);
        seatList = view.findViewById(R.id.hk_seat_rv);
        footList = view.findViewById(R.id.hk_seat_foot_rv);
        dataText = view.findViewById(R.id.hk_seat_data);
        holderPercentText = view.findViewById(R.id.hk_seat_holderper);
        holdNumText = view.findViewById(R.id.hk_seat_holdnum);
        rootLayout = view.findViewById(R.id.root_view);
        contentView = view.findViewById(R.id.content_view);
        moreButton = view.findViewById(R.id.add_move);
        // Content stays hidden until onShortSell shows it.
        contentView.setVisibility(View.INVISIBLE);
        // A new view starts empty, so the first page must be fetched again to refill it.
        rawJson = null;

        InfoMsgViewStatic infoMsg = view.findViewById(R.id.info_msg);
        infoMsg.setInfoKey("hk_gkxw_mzsm");
        seatList.setLayoutManager(new WrapContentLayoutManager());
        legendAdapter = new SeatLegendAdapter();
        seatList.setAdapter(legendAdapter);

        footList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        footAdapter = new FootAdapter(this);
        footList.setAdapter(footAdapter);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stockCode = mCode;
                if (stockCode == null || stockCode.equals("")){
                    return;
                }
                // Paging needs the postStr of the last row shown as the cursor for the next page,
                // so nothing is sent while no rows are held.
                if (allItems==null || allItems.isEmpty()){
                    return;
                }
                stateLayout.showToastCode(null,0);
                // For example, with 20 rows held, the 20th row's postStr is sent.
                moreRequest.loadNext("&stkcode="+stockCode+"&poststr="+allItems.get(allItems.size()-1).postStr);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the page is also the one the user sees; setUserVisibleHint covers the
        // case where it becomes visible later.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        }
    }
    @Override
    public void onError4(final String errMsg) {
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        stateLayout.dismissDialogs();
        contentView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        // The notice is shown only when the gate lets it through; the retry prompt below is added
        // either way.
        if (loginHelper.tryAcquire()) {
            stateLayout.showNotice(errMsg, null);
        }
        stateLayout.showRetry((ViewGroup)rootLayout,null, new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // A retry goes through loadData, which still skips the request if data arrived
                // meanwhile.
                loadData();
            }
        });
    }

    @Override
    public void onNetworkError(ErrorKind errorKind) {
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        stateLayout.dismissDialogs();
        contentView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        if (loginHelper.tryAcquire()) {
            stateLayout.showRequestError(errorKind);
        }
        stateLayout.showRetry((ViewGroup)rootLayout,null, new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                loadData();
            }
        });
    }

    private void loadData(){
        // Clears earlier no-data and loading states and hides the retry area before deciding
        // whether to fetch.
        stateLayout.hideNoData();
        stateLayout.hideLoading();
        rootLayout.setVisibility(View.GONE);
        String stockCode = mCode;
        if (stockCode == null || stockCode.equals("")){
            return;
        }

        String json = rawJson;
        // Data is already shown for this view, so no request is sent.
        if (json != null && !json.equals("")) {
            return;
        } else {
            stateLayout.showToastCode(null,0);
            dataRequest.query(mCode);
        }
    }
    @Override
    public void onShortSell(final List<ShortSellRequest.ShortSellMember> members,
                            String dataText, final String seriesData, String holdeRatioStr, String holdNumStr) {
        // All five values null is treated as no data; any other mix fills the page.
        if (seriesData == null && dataText == null && holdeRatioStr == null && holdNumStr == null && members == null){
            stateLayout.dismissDialogs();
            contentView.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
            stateLayout.showLoadingText(rootLayout,"暂无数据");
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        // The chart keeps the series and colors as pending values and draws now only if its page
        // has already loaded.
        pieChart.pendingSeriesData = seriesData;
        pieChart.pendingLabelData = colorJson.toString();
        if (pieChart.pageLoaded) {
            pieChart.setData(seriesData);
        }
        this.dataText.setText(dataText);
        this.holderPercentText.setText(holdeRatioStr);
        this.holdNumText.setText(holdNumStr);
        legendAdapter.setData(seriesData, colors);
        allItems.clear();
        allItems.addAll(members); //备份，备用查询
        footAdapter.setData(allItems);
        // An empty member list never binds a last row, so onLastItemBound cannot dismiss the
        // dialogs and it is done here.
        if (members.isEmpty()) {
            stateLayout.dismissDialogs();
        }
        // Storing the series marks the page as loaded for loadData; a null or empty series leaves
        // later loads fetching again.
        rawJson = seriesData;
        firstPage = members;
        // A first page of 20 or more rows suggests more exist: 20 rows shows the button, 19 leaves
        // it as it was.
        if (members.size() >= 20){
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnd() {
        stateLayout.dismissDialogs();
        moreButton.setVisibility(View.GONE);
    }

    @Override
    public void onData(ArrayList<ShortSellRequest.ShortSellMember> members) {
        moreButton.setVisibility(View.VISIBLE);
        // The list is rebuilt as the first page followed by the page just received, for example 20
        // plus 20 gives 40 rows.
        allItems.clear();
        allItems.addAll(firstPage);
        allItems.addAll(members);
        if(allItems!=null && allItems.size()>0)
            footAdapter.setData(allItems);
    }


    @Override
    public void onFailure(String errMsg) {
        stateLayout.dismissDialogs();
        stateLayout.showToastWithTitle(null, errMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        stateLayout.dismissDialogs();
        stateLayout.showError("网络异常");
    }
    @Override
    public void onLastItemBound() {
        stateLayout.dismissDialogs();
    }

}
