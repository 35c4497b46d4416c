/*
 * Edits the shared kline settings in portrait. Two tab pairs pick the fill style (solid or hollow)
 * and the fq type (bfq or qfq), and five setting items, built from the landscape item layout, hold
 * text inputs. Each tab tap writes its field and saves AppSettings at once. A SoftKeyboardHelper
 * links the item inputs and is released with the view.
 */
package cn.com.ralvilix.hq.detail.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.core.quote.model.FillStyle;
import cn.com.ralvilix.core.quote.model.FqType;
import cn.com.ralvilix.core.setting.AppSettings;
import cn.com.ralvilix.core.setting.KLineSettings;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.util.ThemeUtils;
import com.ralvilix.softkeyboard.SoftKeyboardHelper;

public class KLineSettingPortraitFragment extends Fragment
  implements View.OnClickListener
{
  private TextView bfqView;
  /**
   * Public so KLineSettingActivity's reset button can redraw the items; null until onCreate, with
   * its slots filled in onViewCreated.
   */
  public KLineSettingItemView[] settingItems;
  private TextView qfqView;
  private TextView hollowView;
  private TextView solidView;
  private SoftKeyboardHelper softKeyboard;

  /**
   * Same tab coloring as the landscape dialog: the theme's tab text color and selected tab text
   * color, each passed twice to createColorStateList.
   */
  private static void applyTabTextColor(TextView view)
  {
    int[] attrs = new int[2];
    attrs[0] = cn.com.ralvilix.common.R.attr.tradeTypeTabTextColor;
    attrs[1] = cn.com.ralvilix.common.R.attr.tradeTypeTabSelectedTextColor;
    int[] colors = ThemeUtils.getAttrColors(view.getContext(), attrs);
    view.setTextColor(ThemeUtils.createColorStateList(colors[0], colors[0], colors[1], colors[1]));
  }

  @Override
  public void onClick(View view)
  {
    // Each tab writes its setting only when it differs from the stored value, saves at once and
    // swaps the selection within its pair; a repeat tap on the active tab does nothing. Example:
    // with fqType NOFQ, tapping qfq sets FORWARDFQ, saves, selects qfq and deselects bfq.
    KLineSettings settings = AppSettings.getKLineSettings();
    if (view.equals(this.solidView))
    {
      if (settings.fillStyle != FillStyle.SOLID)
      {
        settings.fillStyle = FillStyle.SOLID;
        AppSettings.save();
        this.solidView.setSelected(true);
        this.hollowView.setSelected(false);
      }
      return;
    }
    if (view.equals(this.hollowView))
    {
      if (settings.fillStyle != FillStyle.HOLLOW)
      {
        settings.fillStyle = FillStyle.HOLLOW;
        AppSettings.save();
        this.solidView.setSelected(false);
        this.hollowView.setSelected(true);
      }
      return;
    }
    if (view.equals(this.bfqView))
    {
      if (settings.fqType != FqType.NOFQ)
      {
        settings.fqType = FqType.NOFQ;
        AppSettings.save();
        this.bfqView.setSelected(true);
        this.qfqView.setSelected(false);
      }
      return;
    }
    if (view.equals(this.qfqView))
    {
      if (settings.fqType != FqType.FORWARDFQ)
      {
        settings.fqType = FqType.FORWARDFQ;
        AppSettings.save();
        this.bfqView.setSelected(false);
        this.qfqView.setSelected(true);
      }
      return;
    }
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Five items; this length drives the loops in onViewCreated and the activity's reset loop.
    this.settingItems = new KLineSettingItemView[5];
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    return inflater.inflate(R.layout.kline_setting_portrait_fragment, container, false);
  }

  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    // A new helper is made in each onViewCreated, so the old one is released along with its view.
    this.softKeyboard.release();
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    this.softKeyboard = new SoftKeyboardHelper(getContext());
    this.solidView = ((TextView)view.findViewById(R.id.solid));
    this.solidView.setOnClickListener(this);
    applyTabTextColor(this.solidView);
    this.hollowView = ((TextView)view.findViewById(R.id.hollow));
    this.hollowView.setOnClickListener(this);
    applyTabTextColor(this.hollowView);
    this.bfqView = ((TextView)view.findViewById(R.id.bfq));
    this.bfqView.setOnClickListener(this);
    applyTabTextColor(this.bfqView);
    this.qfqView = ((TextView)view.findViewById(R.id.qfq));
    this.qfqView.setOnClickListener(this);
    applyTabTextColor(this.qfqView);
    ViewGroup listView = (ViewGroup)view.findViewById(R.id.list);
    for (int j = 0; j < this.settingItems.length; j++)
    {
      // Items reuse the landscape item layout and are indexed 0 to 4; update(j) loads the values
      // for slot j.
      View itemView = LayoutInflater.from(listView.getContext()).inflate(R.layout.kline_setting_landscape_item, listView, false);
      KLineSettingItemView item = new KLineSettingItemView(itemView, getActivity(), this.softKeyboard);
      this.settingItems[j] = item;
      item.update(j);
      listView.addView(itemView);
    }
    // Chain the inputs so the soft keyboard can move between neighbouring items
    for (int i = 0; i < this.settingItems.length; i++)
    {
      // Items i and i+1 are linked in both calls, giving four pairs for five items; the last item
      // has no next field.
      int j = i + 1;
      if ((j < this.settingItems.length) && (this.settingItems[j] != null))
      {
        this.softKeyboard.linkPrevious(this.settingItems[j].inputView, this.settingItems[i].inputView);
        this.softKeyboard.linkNext((EditText)this.settingItems[i].inputView, (EditText)this.settingItems[j].inputView);
      }
    }
    // Each pair starts with exactly one tab selected: any fill style other than SOLID selects
    // hollow, and any fqType other than NOFQ selects qfq.
    KLineSettings settings = AppSettings.getKLineSettings();
    if (settings.fillStyle == FillStyle.SOLID)
      this.solidView.setSelected(true);
    else
      this.hollowView.setSelected(true);
    if (settings.fqType == FqType.NOFQ)
      this.bfqView.setSelected(true);
    else
      this.qfqView.setSelected(true);
  }
}
