/*
 * Renders a shareable profit card from the ProfitParcel passed in the arguments under "shareitem",
 * and on a button press captures the card as a PNG and passes its path to a share dialog. onCreate
 * reads the parcel. onCreateView fills the star row, the date title, the profit rate, the
 * highlighted comparison sentence and the thumb-up line, and it wires the button only when the
 * parcel is present. The click draws the shareBg layout into a bitmap, writes it to the app's
 * files directory and dispatches the file path.
 */
package cn.com.ralvilix.assets.portrait;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.ProfitParcel;
import cn.com.ralvilix.share.ShareHelper;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.io.File;
import java.io.FileOutputStream;

public class PortraitShareFragment extends GlobalBaseTradeFragment {
    /**
     * The card layout whose current drawing becomes the shared image.
     */
    private LinearLayout shareBg;
    /**
     * Filled by PortraitMonthlyBillFragment.onShare, where profitDate carries the year and
     * profitTitle the month.
     */
    private ProfitParcel shareItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        shareItem = args.getParcelable("shareitem");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.portrait_share_fragment, container, false);
        RecyclerViewIgnoreSizeHint starRecycler = (RecyclerViewIgnoreSizeHint) rootView.findViewById(R.id.starRcv);
        TextView pkCsRateTv = (TextView) rootView.findViewById(R.id.pkCsRateText);
        TextView thumbUpNumTv = (TextView) rootView.findViewById(R.id.thumbUpNum);
        TextView rateTv = (TextView) rootView.findViewById(R.id.rateTv);
        TextView dateTv = (TextView) rootView.findViewById(R.id.dateTv);
        shareBg = rootView.findViewById(R.id.shareBg);
        if (shareItem != null) {
            double pkRate;
            try {
                pkRate = Double.parseDouble(shareItem.pkCsRate);
            } catch (Exception e) {
                pkRate = 0;
            }

            // An unparseable rate becomes 0, which is still in range, so the star row is built
            // with 0 rather than hidden; out-of-range values leave the row without an adapter.
            if (0 <= pkRate && 100 >= pkRate) {
                RateStarAdapter adapter = new RateStarAdapter(pkRate);
                starRecycler.setAdapter(adapter);
            }

            // The month part is dropped when profitTitle is null, which leaves a year-only title;
            // nothing is set when there is no year.
            if (shareItem.profitDate != null) {
                if (shareItem.profitTitle != null) {
                    dateTv.setText(shareItem.profitDate + "年" + shareItem.profitTitle + "月账户收益率");
                } else {
                    dateTv.setText(shareItem.profitDate + "年账户收益率");
                }
            }

            TextViewUtils.setTextOrDash(rateTv, shareItem.profitRate);
            if (shareItem.pkCsRate != null) {
                String strDesc = "我的收益战胜了 " + shareItem.pkCsRate + "% 的银河客户";
                SpannableString ss = new SpannableString(strDesc);
                // the rate starts right after the 8-character prefix
                int start = 8;
                ss.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_warn)),
                    start, start+shareItem.pkCsRate.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Fixed size in pixels, whereas the star view uses a dimension resource.
                int size = 60;
                ss.setSpan(new AbsoluteSizeSpan(size), start,
                    start+shareItem.pkCsRate.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pkCsRateTv.setText(ss);
            }

            // Shown whenever the count is a non-empty string, without parsing it, unlike the star
            // view, which requires a positive number. Otherwise the line is removed from the
            // layout.
            if (shareItem.thumbUpNum != null && !StringUtil2.isEmpty(shareItem.thumbUpNum)) {
                thumbUpNumTv.setVisibility(View.VISIBLE);
                String strThumbUpNum = "银河为我 点赞 " + shareItem.thumbUpNum;
                Drawable image = getResources().getDrawable(R.drawable.icon_thumbup);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
                SpannableString thumbUpSS = new SpannableString(strThumbUpNum);
                // Same icon span as in the star view, covering indices 5 and 6.
                thumbUpSS.setSpan(span, 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                thumbUpNumTv.setText(thumbUpSS);
            } else {
                thumbUpNumTv.setVisibility(View.GONE);
            }

            Button shareBtn = (Button) rootView.findViewById(R.id.bmpButton);
            shareBtn.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick( final View v) {
                    Bitmap bitmap = null;
                    View viewLayout = shareBg;
                    // The bitmap takes the card's current laid-out width and height.
                    bitmap = Bitmap.createBitmap(viewLayout.getWidth(), viewLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    viewLayout.draw(canvas);
                    if (bitmap != null) {
                        try {
                            File imageFile;
                            // 创建PNG图片文件
                            imageFile = new File(getSaveDir(), "screenshot.png");
                            // The file name is fixed, so each share overwrites the previous
                            // screenshot.
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            // 将bitmap对象的字节码写到文件中
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            // Rebuilds the same path as imageFile; getSaveDir ends with a slash,
                            // so plain concatenation gives the full file path.
                            String img = getSaveDir() + "screenshot.png";
                            ShareHelper shareHelper = ShareHelper2.newShareDialog(getActivity());
                            if (img != null && img.length() != 0) {
                                // The share dialog receives a fixed title, empty content and no
                                // tip, with the local image path under IMAGE_LOCAL.
                                Bundle bundle = new Bundle();
                                bundle.putString("TITLE", "分享图片");
                                bundle.putString("CONTENT", "");
                                bundle.putString("IMAGE_LOCAL", img);
                                bundle.putString("TIP", null);
                                shareHelper.dispatch(bundle);
                            }
                            // Any exception while writing or dispatching is reported with a toast,
                            // and the bitmap is recycled either way.
                        } catch (Exception e) {
                            Toast.makeText(v.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                        } finally {
                            bitmap.recycle();
                        }
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Returns the app's private files directory with a trailing slash, so callers can append a
     * file name directly.
     */
    private String getSaveDir() {
        return getContext().getFilesDir().getAbsolutePath() + "/";
    }
}
