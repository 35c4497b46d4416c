/*
 * Runs one OCR job for the images handed over in its arguments, then looks up the stock codes
 * found in the text. Images are recognized one at a time through the shared OcrRecognizer. Each
 * success parses the JSON into OcrResultBean and adds the codes found in its words to stockCodes.
 * It then either sends the next image or, after the last one, sends a single quote query for all
 * codes. The query answer is filtered by category and shown as the Result page. Failures report
 * statistics and show Failed, except a network error, which offers a retry. Meanwhile a timer
 * animates dots in the status text.
 */
package cn.com.ralvilix.ocr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.ocr.bean.OcrResultBean;
import cn.com.ralvilix.ocr.bean.StockItem;
import cn.com.ralvilix.ocr.code.StockCodeQuery;

import com.baidu.ocr.sdk.exception.OCRError;
import com.talvirex.net.ErrorKind;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OcrLoadingFragment extends Fragment implements OcrRecognizer.OcrCallback,
        StockCodeQuery.ResultCallback {
    private InteractivePageHost interactiveView;
    /**
     * Codes gathered from every image so far. They are kept after the query is sent, so a retry
     * can resend them without recognizing the images again.
     */
    private ArrayList<String> stockCodes;
    private TextView statusText;
    private RelativeLayout loadingLayout;
    private ArrayList<String> imagePaths;
    /**
     * Number of images whose recognition has succeeded. It is also the index of the next image to
     * send.
     */
    private int count;
    private OcrRecognizer ocrManager;
    private StockCodeQuery stockQuery;
    private Gson resultParser;
    /**
     * OcrStatistics source constant. It stays 0 when imageSource is neither "camera" nor "phone".
     */
    private int sourceType;
    private String imageSource;
    private Timer dotTimer;

    /**
     * The timer thread never changes the view. It only sends a message, and the text changes here
     * on the handler's looper thread. Message 1 sets one dot, 2 sets two, and anything else sets
     * three.
     */
    private Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == 1) {
                statusText.setText(".");
            } else if (message.what == 2) {
                statusText.setText("..");
            } else {
                statusText.setText("...");
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ocrManager = OcrRecognizer.getInstance();
        interactiveView = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.ocr_loading_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        resultParser = new Gson();
        stockQuery = new StockCodeQuery(this);
        ImageView coverImage = view.findViewById(R.id.ocr_loading_fg);
        loadingLayout = view.findViewById(R.id.ocr_loading_rl);
        statusText = view.findViewById(R.id.ocr_loading_text);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotaterepeat);
        animation.setInterpolator(new LinearInterpolator());
        coverImage.startAnimation(animation);
        stockCodes = new ArrayList<>();
        dotTimer = new Timer();
        // After a 500 ms delay, and every 500 ms after that, moves the text one step. "..."
        // becomes ".", "." becomes "..", and anything else, such as ".." or the layout's first
        // text, becomes "...".
        dotTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                String countText = (String) statusText.getText();

                if (countText.equals("...")) {
                    mHandler.sendEmptyMessage(1);
                } else if (countText.equals(".")) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    mHandler.sendEmptyMessage(3);
                }

            }
        }, 500L, 500L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dotTimer != null) {
            // Stops the ticks and drops queued messages, so no setText runs against a destroyed
            // view.
            dotTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again whenever the page returns to the foreground. A non-null list means
        // the run has already started, so it is not restarted.
        if (imagePaths != null) {
            return;
        }
        // Both keys are set by OcrMainFragment. imageSource must be non-null because equals is
        // called on it below.
        imageSource = getArguments().getString("imageSource");
        imagePaths = getArguments().getStringArrayList("imageList");
        if (imageSource.equals("camera")) {
            sourceType = OcrStatistics.ImageSource.CAMERA;
        } else if (imageSource.equals("phone")) {
            sourceType = OcrStatistics.ImageSource.ALBUM;
        }
        count = 0;
        recognizeNext(imagePaths);
    }

    private void recognizeNext(ArrayList<String> imagePaths) {
        // Sends only the image at index count. The next image is sent from onSuccess once this one
        // returns, so requests never overlap.
        if (count < imagePaths.size()) {
            ocrManager.recognize(getActivity().getApplicationContext(), imagePaths.get(count), this);
        }
    }

    private void queryStockCodes() {
        if (stockCodes.size() > 0) {
            ArrayList<String> codes = this.stockCodes;
            String code = "";

            int i;

            // Joins the codes with "|" between them and none at the end; for example
            // ["600000","000001"] gives "600000|000001".
            for (i = 0; i < codes.size(); ++i) {
                if (i == codes.size() - 1) {
                    code = code + codes.get(i);
                } else {
                    code = code + codes.get(i) + "|";
                }
            }

            StockCodeQuery stockQuery = this.stockQuery;
            // One request covers every code. The answer is handled by stockQuery, which was built
            // with this fragment as its callback.
            HqRequestSender.send("zxgquery", "tc_mfuncno=1100&tc_sfuncno=329" + StockCodeQuery.buildFieldParam() + "&code=" + code, stockQuery);
        } else {
            // No code was found in any image, so the query is skipped and the run ends as failed
            // with zero results.
            OcrStatistics.reportOcrResult(imagePaths.size(), sourceType, false, "没有符合的股票代码", 0);
            ((OcrLoadingActivity) getActivity()).showPage("Failed", null);
        }
    }

    @Override
    public final void onStocksParsed(List<EnumMap<QuoteField, Object>> stocks) {
        // The activity may be finishing by the time the query returns; in that case nothing is
        // shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ArrayList<StockItem> resultCodes = new ArrayList<>();
        EnumMap<QuoteField, Object> elements;
        String code;
        String exchid;
        String classid;
        String name;

        for (int i = 0; i < stocks.size(); i++) {
            elements = stocks.get(i);
            code = elements.get(QuoteField.CODE).toString();
            exchid = elements.get(QuoteField.EXCHID).toString();
            classid = elements.get(QuoteField.CLASSID).toString();
            name = elements.get(QuoteField.NAME).toString();

            // Only entries whose class id passes isValidCategory reach the result list. parseInt
            // throws NumberFormatException for a non-numeric class or exchange id.
            int cId = Integer.parseInt(classid);
            Integer.parseInt(exchid);

            if (StockCodeQuery.isValidCategory(cId)) {
                resultCodes.add(new StockItem(exchid, classid, code, name));
            }
        }

        // Reports success with the filtered count, even when that count is zero and the page shown
        // is Failed.
        OcrStatistics.reportOcrResult(imagePaths.size(), sourceType, true, null, resultCodes.size());
        Bundle bundle = new Bundle();
        if (resultCodes.size() > 0) {
            bundle.putParcelableArrayList("OptionalStock", resultCodes);
            ((OcrLoadingActivity) getActivity()).showPage("Result", bundle);
        } else {
            ((OcrLoadingActivity) getActivity()).showPage("Failed", null);
        }
    }

    @Override
    public final void onError(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // On query failure the message is shown to the user and recorded before the page
            // switches to Failed.
            interactiveView.showError(message);
            OcrStatistics.reportOcrResult(imagePaths.size(), sourceType, false, message, 0);
            ((OcrLoadingActivity) getActivity()).showPage("Failed", null);
        }
    }

    @Override
    public final void onData(ErrorKind error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Hides the spinner while the retry view is up. Clicking retry restores it and resends
            // the same stockCodes without running OCR again.
            loadingLayout.setVisibility(View.INVISIBLE);
            OcrStatistics.reportOcrResult(imagePaths.size(), sourceType, false, "网络错误", 0);
            interactiveView.showRetry((ViewGroup) this.getView(), (String) null, (View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    interactiveView.hideNoData();
                    loadingLayout.setVisibility(View.VISIBLE);
                    queryStockCodes();
                }
            }));
        }
    }

    @Override
    public final void onSuccess(String result) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            // Counted before the checks below. With three images, the first success makes count 1
            // and sends image 1. The third makes count 3 and sends the query instead.
            count+=1;
            OcrResultBean resultBean = resultParser.fromJson(result, OcrResultBean.class);

            // Codes from every line of every image accumulate in the one stockCodes list.
            for (int i = 0; i < resultBean.getWords_result().size(); ++i) {
                ArrayList<String> codes = this.stockCodes;
                StockCodeQuery.extractCodes(resultBean.getWords_result().get(i).words, codes);
            }

            if (count == imagePaths.size()) {
                this.queryStockCodes();
            }

            if (count < imagePaths.size()) {
                recognizeNext(imagePaths);
            }
        }
    }

    @Override
    public final void onError(OCRError error) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            String tips;
            // Each listed SDK error code maps to its own tip text, and any other code gets the
            // default. The tip is only recorded in statistics, and the remaining images are not
            // recognized.
            switch (error.getErrorCode()) {
                case 283504:
                    tips = "网络错误";
                    break;
                case 283700:
                    tips = "图片识别服务器内部错误";
                    break;
                case 283505:
                    tips = "图片识别服务器返回数据异常";
                    break;
                default:
                    tips = "图片识别初始化失败";
                    break;
            }

            OcrStatistics.reportOcrResult(imagePaths.size(), sourceType, false, tips, 0);
            ((OcrLoadingActivity) this.getActivity()).showPage("Failed", null);
        }
    }
}
