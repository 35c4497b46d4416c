/*
 * Hosts one of two broadcast screens, chosen by the "Function" extra: "sigle" shows the per-stock
 * fragment, and "zxg", also the default, shows the whole-list fragment. start packs the screen
 * name and an optional argument bundle into the intent, and onCreate hands that bundle to the new
 * fragment.
 */
package cn.com.ralvilix.beacon.largeunit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.model.hq.StockItem;

public class LargeUnitActivity extends BaseActivity {
    private String functionName;

    public static void start(Activity context,String type,Bundle stockBundle) {
        Intent i = new Intent(context, LargeUnitActivity.class);
        i.putExtra("Function", type);
        if (stockBundle != null) {
            i.putExtra("FunctionArgs", stockBundle);
        }

        context.startActivity(i);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.largeunit_activity);
        functionName=getIntent().getStringExtra("Function");
        if(functionName==null){
            functionName="zxg";
        }
        // A fragment is added only when the container is empty, so a recreated activity keeps its
        // restored fragment instead of stacking a new one.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment=null;
                switch (functionName) {
                    case "sigle":
                        fragment=new ZxgLargeUnitSingleFragment();
                        break;
                    case "zxg":
                        fragment=new ZxgLargeUnitFragment();
                        break;
                }
            Bundle bundle= getIntent().getBundleExtra("FunctionArgs");
            // Without a "FunctionArgs" bundle, the "sigle" screen builds its stock from the plain
            // "stkname" and "stkcode" extras instead.
            if (bundle == null) {
                bundle = new Bundle();
                if(functionName.equals("sigle")){
                    StockItem item=new StockItem();
                    item.stockName=getIntent().getStringExtra("stkname");
                    item.stockCode=getIntent().getStringExtra("stkcode");
                    bundle.putParcelable("stockItem",item);
                }
            }
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
      }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one the per-stock fragment uses to launch registration; on
        // success the list screen is opened.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                LargeUnitActivity.start(this,"zxg",null);
            }
        }
    }
}
