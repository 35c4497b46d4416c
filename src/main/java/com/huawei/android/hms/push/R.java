package com.huawei.android.hms.push;

public final class R
{
  public static final class color
  {
    public static final int upsdk_black = 2131100150;
    public static final int upsdk_blue_text_007dff = 2131100151;
    public static final int upsdk_category_button_select_pressed = 2131100152;
    public static final int upsdk_white = 2131100153;

    private color() {}
  }
  
  public static final class dimen
  {
    public static final int upsdk_dialog_content_size = 2131165990;
    public static final int upsdk_dialog_subtitle_size = 2131165991;

    private dimen() {}
  }
  
  public static final class drawable
  {
    public static final int upsdk_btn_emphasis_normal_layer = 2131231701;
    public static final int upsdk_cancel_normal = 2131231702;
    public static final int upsdk_cancel_pressed = 2131231703;
    public static final int upsdk_third_download_bg = 2131231704;
    public static final int upsdk_update_all_button = 2131231705;

    private drawable() {}
  }
  
  public static final class id
  {
    public static final int action = 2131361850;
    public static final int appsize_textview = 2131361928;
    public static final int big_pic = 2131362023;
    public static final int cancel_imageview = 2131362136;
    public static final int content_layout = 2131362293;
    public static final int content_textview = 2131362294;
    public static final int divider = 2131362462;
    public static final int download_info_progress = 2131362488;
    public static final int hms_message_text = 2131362925;
    public static final int hms_progress_bar = 2131362926;
    public static final int hms_progress_text = 2131362927;
    public static final int icon = 2131362971;
    public static final int line1 = 2131363205;
    public static final int line3 = 2131363207;
    public static final int linear_buttons = 2131363209;
    public static final int linear_icons = 2131363210;
    public static final int name = 2131363475;
    public static final int name_layout = 2131363483;
    public static final int name_textview = 2131363484;
    public static final int right_btn = 2131364020;
    public static final int size = 2131364300;
    public static final int size_layout = 2131364301;
    public static final int small_btn = 2131364307;
    public static final int smallicon = 2131364308;
    public static final int status_bar_latest_event_content = 2131364363;
    public static final int text = 2131364538;
    public static final int third_app_dl_progress_text = 2131364561;
    public static final int third_app_dl_progressbar = 2131364562;
    public static final int third_app_warn_text = 2131364563;
    public static final int title = 2131364589;
    public static final int version = 2131364882;
    public static final int version_layout = 2131364886;
    public static final int version_textview = 2131364887;

    private id() {}
  }
  
  public static final class layout
  {
    public static final int hms_download_progress = 2131558785;
    public static final int hwpush_buttons_layout = 2131558932;
    public static final int hwpush_icons_layout = 2131558933;
    public static final int hwpush_layout2 = 2131558934;
    public static final int hwpush_layout4 = 2131558935;
    public static final int hwpush_layout7 = 2131558936;
    public static final int hwpush_layout8 = 2131558937;
    public static final int upsdk_app_dl_progress_dialog = 2131559933;
    public static final int upsdk_ota_update_view = 2131559934;

    private layout() {}
  }
  
  public static final class string
  {
    public static final int connect_server_fail_prompt_toast = 2131755202;
    public static final int getting_message_fail_prompt_toast = 2131755388;
    public static final int hms_abort = 2131755440;
    public static final int hms_abort_message = 2131755441;
    public static final int hms_bindfaildlg_message = 2131755442;
    public static final int hms_bindfaildlg_title = 2131755443;
    public static final int hms_cancel = 2131755444;
    public static final int hms_check_failure = 2131755445;
    public static final int hms_check_no_update = 2131755446;
    public static final int hms_checking = 2131755447;
    public static final int hms_confirm = 2131755448;
    public static final int hms_download_failure = 2131755449;
    public static final int hms_download_no_space = 2131755450;
    public static final int hms_download_retry = 2131755451;
    public static final int hms_downloading = 2131755452;
    public static final int hms_downloading_loading = 2131755453;
    public static final int hms_downloading_new = 2131755454;
    public static final int hms_gamebox_name = 2131755455;
    public static final int hms_install = 2131755456;
    public static final int hms_install_message = 2131755457;
    public static final int hms_push_channel = 2131755458;
    public static final int hms_retry = 2131755459;
    public static final int hms_update = 2131755460;
    public static final int hms_update_message = 2131755461;
    public static final int hms_update_message_new = 2131755462;
    public static final int hms_update_title = 2131755463;
    public static final int no_available_network_prompt_toast = 2131755861;
    public static final int third_app_dl_cancel_download_prompt_ex = 2131756414;
    public static final int third_app_dl_install_failed = 2131756415;
    public static final int third_app_dl_sure_cancel_download = 2131756416;
    public static final int upsdk_app_dl_installing = 2131756482;
    public static final int upsdk_app_download_info_new = 2131756483;
    public static final int upsdk_app_size = 2131756484;
    public static final int upsdk_app_version = 2131756485;
    public static final int upsdk_cancel = 2131756486;
    public static final int upsdk_checking_update_prompt = 2131756487;
    public static final int upsdk_choice_update = 2131756488;
    public static final int upsdk_detail = 2131756489;
    public static final int upsdk_install = 2131756490;
    public static final int upsdk_ota_app_name = 2131756491;
    public static final int upsdk_ota_cancel = 2131756492;
    public static final int upsdk_ota_force_cancel_new = 2131756493;
    public static final int upsdk_ota_notify_updatebtn = 2131756494;
    public static final int upsdk_ota_title = 2131756495;
    public static final int upsdk_update_check_no_new_version = 2131756496;
    public static final int upsdk_updating = 2131756497;

    private string() {}
  }
  
  public static final class style
  {
    public static final int upsdkDlDialog = 2131821335;

    private style() {}
  }
}
