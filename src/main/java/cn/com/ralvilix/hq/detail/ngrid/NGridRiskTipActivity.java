package cn.com.ralvilix.hq.detail.ngrid;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.hq.detail.R;

/**
 * The risk notice RiskTipHelper shows before the first use of N-Grid: agreeing stores the
 * "ngrid_risktip" preference and answers RESULT_OK; declining or going back answers nothing.
 */
public class NGridRiskTipActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ngrid_risktip_activity);
        ((TextView) findViewById(R.id.content)).setText(R.string.ngrid_risk_text);
        findViewById(R.id.agree).setOnClickListener(v -> {
            LegacyPrefs.putString("pref_hq-detail", "ngrid_risktip", "1");
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.disagree).setOnClickListener(v -> finish());
    }
}
