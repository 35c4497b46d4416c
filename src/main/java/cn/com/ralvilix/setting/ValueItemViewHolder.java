/*
 * Fills a settings row with a value text and a forward arrow. The text is chosen by item type from
 * app settings, the active server link, the stored phone number or the version title. Subclasses
 * such as CacheSizeItem reuse setValue and setArrowVisible and call super.update() first.
 */
package cn.com.ralvilix.setting;

import android.view.View;
import android.widget.TextView;

import com.talvirex.net.ServerAddress;
import com.talvirex.net.ServiceGroup;
import com.talvirex.net.android.EnoAndroidEnv;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.settings.MenuTab;
import cn.com.ralvilix.model.store.LoginUtil;

class ValueItemViewHolder extends SettingViewHolder {
    private TextView valueView;
    private View nextArrow;

    public ValueItemViewHolder(View itemView) {
        super(itemView);
        nextArrow =  itemView.findViewById(R.id.next);
        valueView = (TextView) itemView.findViewById(R.id.value);
    }

    @Override
    public SettingItem getItemType() {
        return super.getItemType();
    }

    protected final void setValue(String text) {
        valueView.setText(text);
    }

    protected final void setArrowVisible(boolean visible) {
        // Hidden arrows use INVISIBLE rather than GONE, so they still take up their space in the
        // layout.
        nextArrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void update() {
        // Clearing first means item types without a case below show an empty value next to the
        // arrow.
        setValue(null);
        setArrowVisible(true);
        switch (itemType) {
            case REFRESH_RATE:
                // Zero or negative shows the not_refresh text; e.g. 5 shows "5" plus the second
                // unit text.
                if (AppSettings.getFontSize() <= 0) {
                    setValue(getString(R.string.not_refresh));
                } else {
                    setValue(AppSettings.getFontSize() + getString(R.string.second));
                }
                break;
            case UP_DOWN_COLOR:
                if (AppSettings.isRedForRise()) {
                    setValue(getString(R.string.red_grenn));
                } else {
                    setValue(getString(R.string.green_red));
                }
                break;
            case TRADE_WEBSITE:
            case HQ_WEBSITE:
                ServiceGroup activeLink = EnoAndroidEnv.getActiveLink();
                // TRADE_WEBSITE rows read link group 1 and HQ_WEBSITE rows group 0; the host shown
                // is the one at that group's current index.
                int linkType = itemType == SettingItem.TRADE_WEBSITE ? 1 : 0;
                if (activeLink != null) {
                    ServerAddress address = activeLink.getOrCreate(linkType).getHosts()[activeLink.getOrCreate(linkType).getCurrentIndex()];
                    if (address != null) {
                        setValue(address.name);
                    }
                }
                break;
            case DEFAULT_MENU:
                MenuTab currentMenu = MenuTab.getCurrentMenu();
                setValue(currentMenu.title);
                break;
            case REGIST_INFO:
                if (LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
                    String phone = PhoneHolder.getPhoneNum();
                    // Masks the middle digits, keeping the first three and everything from index
                    // 7; an 11-digit number 12345678901 shows as 123****8901.
                    setValue(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                    setArrowVisible(true);
                } else {
                    setValue(getString(R.string.regist));
                    // Without a valid number the row shows the regist text and hides the arrow.
                    setArrowVisible(false);
                }
                break;
            case VERSION:
                setValue(NoticeConfig.noticeTitle);
                break;
            case SERVICE:
                setValue("555-0100");
                break;
            default:
                break;
        }
    }
}
