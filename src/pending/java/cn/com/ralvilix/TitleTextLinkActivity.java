/*
 * Shows a title and one content fragment chosen from the launch extras: plain text with links, a
 * URL-id page, a PDF, a web page, or a page looked up by key. When "BROWSER" is true, link taps go
 * to InterceptHandler; otherwise they push a web view onto the back stack. Intercepted URLs are
 * handed to InterceptHandler, and the activity closes only when interception succeeds.
 */
package cn.com.ralvilix;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.widget.TextView;

import cn.com.ralvilix.base.R;
import cn.com.ralvilix.common.InterceptUrlWebViewFragment;
import cn.com.ralvilix.common.OnLinkClickListener;
import cn.com.ralvilix.common.PDFViewFragment;
import cn.com.ralvilix.common.TitleTextLinkFragment;
import cn.com.ralvilix.common.UrlWebViewByKeyFragment;
import cn.com.ralvilix.common.UrlWebViewFragment;
import cn.com.ralvilix.data.InterceptRule;

public class TitleTextLinkActivity extends BaseActivity
  implements InterceptUrlWebViewFragment.OnUrlInterceptListener, OnLinkClickListener {
  private boolean openInBrowser;

  @Override
  public void onLinkClick(String url) {
    if (openInBrowser) {
      InterceptHandler.INSTANCE.handleUrl(this, url);
    } else {
      Fragment f = UrlWebViewFragment.newInstance(url);
      // The web view goes on the back stack, so Back returns to the text page.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, f).addToBackStack(null).commitAllowingStateLoss();
    }
  }

  /**
   * 拦截，finish当前页面
   * 无法拦截，继续显示网页内容
   */
  @Override
  public void onIntercept(boolean canIntercept, InterceptRule rule) {
    // The rule is handled whether or not it can be intercepted.
    InterceptHandler.INSTANCE.handleRule(this, rule);
    if (canIntercept) finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_activity);
    String title = getIntent().getStringExtra("TITLE");
    String text = getIntent().getStringExtra("TEXT");
    String link = getIntent().getStringExtra("LINK");
    String urlId = getIntent().getStringExtra("URLID");
    String linkType = getIntent().getStringExtra("TYPE");
    openInBrowser = getIntent().getBooleanExtra("BROWSER", false);

    findViewById(R.id.backBtn).setOnClickListener(backClickListener);
    TextView tvTitle = (TextView)findViewById(R.id.title);
    tvTitle.setText(title);

    Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
    if (f == null) {
      // The cases are checked in order and the first match wins. For example, an empty TEXT with a
      // LINK starting "https" and TYPE "P" gives a PDF view, because "https" also starts with
      // "http". TYPE "URLKEY" is reached only when TEXT, URLID and an http LINK are all absent,
      // and then LINK is passed as the key. If nothing matches, the container stays empty.
      if (text != null && text.length() != 0) {
        f = new TitleTextLinkFragment();
        f.setArguments(getIntent().getExtras());
      } else if (urlId != null && urlId.length() > 0) {
        f = InterceptUrlWebViewFragment.newInstance(urlId);
      } else if (link != null && link.startsWith("http")) {
        if (linkType != null && linkType.equals("P")) {
          f = PDFViewFragment.newInstance(link);
        } else {
          f = UrlWebViewFragment.newInstance(link);
        }
      } else if (linkType != null && linkType.equals("URLKEY")) {
        f = UrlWebViewByKeyFragment.newInstance(link);
      }
      if (f != null) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
      }
    }
  }
}
