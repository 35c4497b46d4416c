/*
 * Result page for a batch subscription: it shows the success and failure counts and the list of
 * returned details, all read from the fragment arguments. The OK button and each resume are
 * reported to the host activity, which must implement ResultListener; onAttach enforces this. The
 * page itself only displays data.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class NewStockSgMoreResultFra extends BaseTradeFragment {
    private ArrayList<StockDetail> resultList;
    private ResultListener listener;
    private TextView tipText;
    private RecyclerView recyclerView;
    /**
     * Both counts stay 0 when there are no arguments, and Bundle.getInt also returns 0 for a
     * missing key.
     */
    private int sucCount = 0;
    private int failedCount = 0;

    public interface ResultListener{
        void onResultPageShown();
        void onOkClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            listener=(ResultListener)context;
        }catch (ClassCastException e){
            // A host that does not implement ResultListener fails here at attach time.
            throw new ClassCastException(context.toString() + " must implement OnSgMoreResultListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            resultList = (ArrayList<StockDetail>) args.getSerializable("resultList");//可能为null
            sucCount = args.getInt("sucCount");
            failedCount = args.getInt("failedCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.newstock_sgmore_result_fra, container, false);
        tipText = root.findViewById(R.id.orderCountTipTv);
        recyclerView = root.findViewById(R.id.rclView);
        Button resultSureButton = root.findViewById(R.id.okBtn);
        resultSureButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // Leaving the page is up to the host, which is told here and nothing more.
                if(listener!=null) listener.onOkClicked();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, 2 successes and 1 failure give "提交成功2笔,失败1笔".
        String tip="提交成功"+sucCount+"笔,失败"+failedCount+"笔";
        tipText.setText(tip);
        Context context = getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);//LinearLayoutManager 布局管理器
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        NewStockResultAdapter adapter = new NewStockResultAdapter();
        recyclerView.setAdapter(adapter);
        // The list is handed to the adapter as is, so a null from the arguments reaches the
        // adapter unchanged.
        adapter.items = resultList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is told each time this page resumes.
        if(listener!=null)
            listener.onResultPageShown();
    }
}
