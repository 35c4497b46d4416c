/*
 * Shows one of two fixed text pages, chosen by the intent's "func" extra, under a back button.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hq.detail.R;

/**
 * The N-Grid text pages NGridNavigator.openCommon opens: "introduction" (how the grid works) and
 * "riskTip" (the risk notice).
 */
public class NGridCommonActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ngrid_common_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        // Any value other than "riskTip", including a missing extra, shows the introduction;
        // calling equals on the literal keeps a null extra from throwing.
        boolean risk = "riskTip".equals(getIntent().getStringExtra("func"));
        ((TextView) findViewById(R.id.title)).setText(risk ? R.string.ngrid_risk_title : R.string.ngrid_intro_title);
        ((TextView) findViewById(R.id.content)).setText(risk ? R.string.ngrid_risk_text : R.string.ngrid_intro_text);
    }
}
