/*
 * Shows a remote PDF that the user must read and accept, then returns the contract id to the host
 * activity. Settings arrive as one JSON string in the arguments and are parsed in onCreate.
 * onViewCreated validates the URL and starts loading. onLoadComplete then reveals the acceptance
 * checkbox, either at once or after a countdown. Ticking the checkbox enables the OK button, whose
 * click sets RESULT_OK with the id and finishes the activity.
 */
package cn.com.ralvilix.infoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.widget.PdfDownloadViewer;
import cn.com.ralvilix.widget.CountdownTimer;
import cn.com.ralvilix.widget.ThrottledClickListener;

import org.json.JSONObject;

public class PDFSignFragment extends Fragment implements View.OnClickListener, PdfDownloadViewer.PdfViewerListener {
    private String jsonParam;
    private PdfDownloadViewer pdfViewer;
    CheckBox acceptCheckBox;
    private String url;
    private String contractId;
    String title;
    private String tips;
    /**
     * Countdown length read from the JSON; zero or less means no countdown.
     */
    private int countDown = 0;
    /**
     * Created at most once, on the first successful load with a positive countdown, and stopped in
     * onDestroy.
     */
    private CountdownTimer countDownTimer = null;
    protected Button okButton = null;
    protected TextView countDownTv;

    /**
     * Keeps the raw JSON unparsed in the arguments Bundle, so the fragment can be rebuilt from it.
     */
    public static Fragment newInstance(String jsonParam) {
        Bundle bundle = new Bundle();
        bundle.putString("jsonParam", jsonParam);
        Fragment fragment = new PDFSignFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            jsonParam = bundle.getString("jsonParam");
            // Missing keys fall back to 0 or an empty string; a string that cannot be parsed lands
            // in the catch and leaves all fields unset.
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                countDown = jsonObject.optInt("countdown");
                tips = jsonObject.optString("tips");
                title = jsonObject.optString("title");
                url = jsonObject.optString("url");
                contractId = jsonObject.optString("contractid");
            } catch (Exception e) {}
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.pdf_sign_fragment, viewGroup, false);
        pdfViewer = view.findViewById(R.id.pdfView);
        this.pdfViewer.setPdfViewerListener(this);
        countDownTv = view.findViewById(R.id.showTimeTv);
        acceptCheckBox = view.findViewById(R.id.acceptedCb);
        acceptCheckBox.setOnClickListener(this);
        // The checkbox starts disabled and hidden and the OK button disabled; onLoadComplete and
        // onClick open them up step by step.
        acceptCheckBox.setEnabled(false);
        acceptCheckBox.setVisibility(View.GONE);
        okButton = view.findViewById(R.id.okBtn);
        // OK clicks reach onClick through ThrottledClickListener, while checkbox clicks arrive
        // directly.
        okButton.setOnClickListener(new ThrottledClickListener(this));
        okButton.setEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean validUrl = false;

        if (url == null || url.isEmpty()) {
            Interactives.forFragment(this).showError("内容地址为空");
        } else {
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                Interactives.forFragment(this).showError("内容地址不存在");
            } else {
                validUrl = url.startsWith("http://") || url.startsWith("https://");
            }
        }

        if (!validUrl) {
            return;
        }

        pdfViewer.loadUrl(url);

        // Tips replace the checkbox label only after the URL has passed; when tips are empty the
        // layout's label stays.
        if (tips != null && tips.length() > 0) {
            acceptCheckBox.setText(tips);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    @Override
    public void onClick(View view) {
        // Ticking the box enables OK and unticking disables it again.
        if (view.equals(acceptCheckBox)) {
            okButton.setEnabled( acceptCheckBox.isChecked());
        } else if (view.equals(okButton)) {
            // The result carries the contract id under the extra key contractId.
            Intent intent = new Intent();
            intent.putExtra("contractId", contractId);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    final public void onLoadComplete(boolean success) {
        // A failed load changes nothing, so the checkbox stays disabled and hidden and OK cannot
        // be enabled.
        if (success) {
            acceptCheckBox.setEnabled(true);
            if (countDown > 0) {
                if (countDownTimer == null) {
                    // A countdown of 5 passes 5 * 1000 = 5000 to the timer; each tick rewrites the
                    // label with the title and the seconds left, and onFinish swaps the label for
                    // the checkbox.
                    countDownTimer = new CountdownTimer(countDown * 1000) {
                        @Override
                        final public void onTick(int secondsLeft) {
                            String msg = "请阅读" + (title == null ? "" : title) + "，倒计时：" + secondsLeft + " 秒";
                            countDownTv.setText(msg);
                        }

                        @Override
                        final public void onFinish() {
                            countDownTv.setVisibility(View.GONE);
                            acceptCheckBox.setVisibility(View.VISIBLE);
                        }
                    };
                    countDownTimer.start();
                    if (countDownTv != null) {
                        countDownTv.setVisibility(View.VISIBLE);
                    }
                    if (acceptCheckBox != null) {
                        acceptCheckBox.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no countdown the checkbox is shown straight away.
                if (countDownTv != null) {
                    countDownTv.setVisibility(View.GONE);
                }
                if (acceptCheckBox != null) {
                    acceptCheckBox.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
