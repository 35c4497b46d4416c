/*
 * Lets the user pick a fund and hands it back to the caller as the activity result. The fundType
 * extra chooses the route: hold, fenhong, rengou and change go straight to a fund list built from
 * a fixed query string. shengou and dingtou first show a fund-company list, and the chosen tacode
 * builds the list query. Each fragment factory also rewrites the title bar, and the list's confirm
 * button returns the selected row map with fundType under RESULT_OK.
 */
package cn.galvizo.gui.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.galvizo.gui.base.MapResultFragment;
import cn.galvizo.gui.base.SelectFragment;
import com.sytenia.stock.BaseActivity;

import java.util.HashMap;

public class SelectOpenFundActivity extends BaseActivity{
    /**
     * Read once in onCreate and echoed back in the result, whichever list produced the selection.
     */
    private String fundType=null;

    /**
     * 创建选择基金公司的fragment
     */
    private androidx.fragment.app.Fragment createSubscribeFragment(final String type){
        final MapResultFragment mapFrag = new MapResultFragment();
        mapFrag.setOnResultListener(new MapResultFragment.OnResultListener(){
            @Override
            public void onResult(HashMap<String, String> result) {
                String taCode=result.get("tacode");
                // The chosen company's tacode is appended to the list query, then a status is
                // added by type. For example, dingtou with tacode T1 ends in
                // "&tacode=T1&status=2", and shengou ends in "&status=0".
                String urlParam="tc_mfuncno=500&tc_sfuncno=4004&position=poststr&unlist=|tacode|&tacode="+taCode;
                if(type.equals("dingtou")){
                    urlParam=urlParam+"&status=2";
                }else if (type.equals("shengou")){
                    urlParam=urlParam+"&status=0";
                }
                androidx.fragment.app.Fragment frag = createListFragment(type,urlParam);
                // The list replaces the company picker with a back stack entry, so back returns to
                // the company list.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, frag).addToBackStack("companylist").commit();
            }
        });
        Bundle args = new Bundle();
        args.putString("urlParam", "tc_mfuncno=500&tc_sfuncno=4003");
        args.putString("showFieldName", "taname");
        mapFrag.setArguments(args);
        if (titleBar != null) {
            titleBar.getTitleTV().setText("选择基金公司");
            titleBar.getSearchBtn().setVisibility(View.INVISIBLE);
        }
        return mapFrag;
    }

    /**
     * 创建可选基金列表的fragment
     */
    private androidx.fragment.app.Fragment createListFragment(final String type,String urlParam){
        final SelectFragment fragment = new SelectFragment();
        String title = null;
        // A type without a case leaves title null when it reaches the title bar.
        switch (type) {
            case "hold":
            case "fenhong":
                title = "持仓列表";
                break;
            case "rengou":
                title = "可认购列表";
                break;
            case "shengou":
                title = "可申购列表";
                break;
            case "dingtou":
                title = "可定投列表";
                break;
            case "change":
                title = "可转入列表";
                break;
        }
        final String titleFinal = title;
        Bundle args = new Bundle();
        args.putString("urlParam",urlParam);
        args.putString("fixedField", "ofname");
        fragment.setArguments(args);
        if (titleBar != null) {
            titleBar.getTitleTV().setText(titleFinal);
            // The title bar's search button is reused as the confirm button. Its text and
            // visibility change, its icons are removed and its click listener is replaced.
            titleBar.getSearchBtn().setText("确定");
            titleBar.getSearchBtn().setVisibility(View.VISIBLE);
            titleBar.getSearchBtn().setCompoundDrawables(null, null, null, null);
            titleBar.getSearchBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> fund = fragment.resultList.getSelectedMap();
                    // Nothing happens while no row is selected. The result carries the fundType
                    // field, not the type parameter of this factory.
                    if(fund.size()!=0){
                        Intent data = new Intent();
                        data.putExtra("data", fund);
                        data.putExtra("fundType", fundType);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
        return fragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // fundType must be present, because a switch on a null String throws NullPointerException.
        fundType = intent.getStringExtra("fundType");
        final String taCode = intent.getStringExtra("taCode");
        String urlParam = null;
        if (titleBar != null) {
            titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        androidx.fragment.app.Fragment frag = null;
        // A type with no case leaves frag null, so no fragment is added.
        switch (fundType) {
            case "hold":
                urlParam="tc_mfuncno=500&tc_sfuncno=41&status=3&unlist=|tacode|";
                frag = createListFragment(fundType,urlParam);
                break;
            case "fenhong":
                urlParam="tc_mfuncno=500&tc_sfuncno=41&status=4&unlist=|tacode|";
                frag = createListFragment(fundType,urlParam);
                break;
            case "rengou":
                urlParam="tc_mfuncno=500&tc_sfuncno=4004&status=1&position=poststr&unlist=|tacode|";
                frag = createListFragment(fundType,urlParam);
                break;
            case "shengou":
                frag = createSubscribeFragment(fundType);
                break;
            case "dingtou":
                frag = createSubscribeFragment(fundType);
                break;
            case "change":
                // Only change takes its tacode from the starting intent. shengou and dingtou get
                // it from the company picker instead.
                urlParam="tc_mfuncno=500&tc_sfuncno=4004&position=poststr&unlist=|tacode|&tacode="+taCode;
                frag = createListFragment(fundType,urlParam);
                break;
        }
        // On recreation the fragment manager restores its fragments itself, so adding only when
        // savedInstanceState is null avoids a second copy.
        if (frag != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commit();
        }
    }
}
