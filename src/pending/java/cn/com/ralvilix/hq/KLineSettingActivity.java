/*
 * Shows one of two kline setting screens, chosen by the "type" extra: "kline" gives a
 * KLineSettingPortraitFragment and "ktec" a KTecSettingPortraitFragment. start() packs the type
 * into the launch intent. onCreate reads it to set the toolbar title and, for "kline", a reset
 * button, then puts the matching fragment in the container only if none is there yet. Indicator
 * taps from the ktec fragment arrive through onTecClick and open that indicator's detail. A
 * missing or unknown type leaves a toolbar with just a back button and an empty container.
 */
package cn.com.ralvilix.hq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.core.quote.model.TechIndicator;
import cn.com.ralvilix.core.setting.AppSettings;
import cn.com.ralvilix.home.HomeNavigator;
import cn.com.ralvilix.hq.detail.setting.KLineSettingPortraitFragment;
import cn.com.ralvilix.hq.detail.setting.KTecSettingPortraitFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class KLineSettingActivity extends BaseActivity
  implements KTecSettingPortraitFragment.KTecSettingListener
{
  private Fragment contentFragment;
  private CommonToolBar toolbar;
  private String type;

  /**
   * The type should be "kline" or "ktec"; onCreate recognises no other value.
   */
  public static void start(Context context, String type)
  {
    Intent intent = new Intent(context, KLineSettingActivity.class);
    Bundle extras = new Bundle();
    extras.putString("type", type);
    intent.putExtras(extras);
    context.startActivity(intent);
  }

  @Override
  public final void onTecClick(TechIndicator indicator)
  {
    HomeNavigator.openTecDetail(this, indicator);
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.common_activity);
    this.type = getIntent().getStringExtra("type");
    this.toolbar = ((CommonToolBar)findViewById(R.id.toolbar));
    this.toolbar.showBackButton(true, backListener);
    if (this.type != null)
    {
      switch (this.type)
      {
      case "kline":
        this.toolbar.setTitle("K线设置");
        this.toolbar.setTextButton(CommonToolBar.ToolBarButton.RIGHT1, "恢复默认", new View.OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            // Resets the shared kline settings, then redraws each item of the portrait fragment
            // from index 0 up so the screen shows the new values. settingItems is checked because
            // it stays null until that fragment's onCreate runs.
            AppSettings.getKLineSettings().reset();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if ((fragment != null) && ((fragment instanceof KLineSettingPortraitFragment)))
            {
              KLineSettingPortraitFragment settingFragment = (KLineSettingPortraitFragment)fragment;
              if (settingFragment.settingItems != null)
              {
                for (int i = 0; i < settingFragment.settingItems.length; i++)
                  settingFragment.settingItems[i].update(i);
              }
            }
          }
        });
        break;
      case "ktec":
        this.toolbar.setTitle("K线指标");
        break;
      default:
        break;
      }
    }
    // After a configuration change the fragment manager has already restored the fragment in the
    // container, so a new one is made only when this lookup returns null.
    this.contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
    if (this.contentFragment == null)
    {
      Fragment fragment;
      if (this.type != null)
      {
        switch (this.type)
        {
        case "kline":
          fragment = new KLineSettingPortraitFragment();
          break;
        case "ktec":
          fragment = new KTecSettingPortraitFragment();
          break;
        default:
          fragment = null;
          break;
        }
      }
      else
      {
        fragment = null;
      }
      this.contentFragment = fragment;
      if (this.contentFragment != null)
        getSupportFragmentManager().beginTransaction().replace(R.id.container, this.contentFragment).commit();
    }
  }
}
