package com.google.android.gms.appindexing;

public final class R
{
  private R()
  {
  }
  
  public static final class attr
  {
    public static final int buttonSize = 2130968677;
    public static final int circleCrop = 2130968725;
    public static final int colorScheme = 2130968756;
    public static final int imageAspectRatio = 2130968936;
    public static final int imageAspectRatioAdjust = 2130968937;
    public static final int scopeUris = 2130969147;
    
    private attr()
    {
    }
  }
  
  public static final class color
  {
    public static final int common_action_bar_splitter = 2131099802;
    public static final int common_google_signin_btn_text_dark = 2131099803;
    public static final int common_google_signin_btn_text_dark_default = 2131099804;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099805;
    public static final int common_google_signin_btn_text_dark_focused = 2131099806;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099807;
    public static final int common_google_signin_btn_text_light = 2131099808;
    public static final int common_google_signin_btn_text_light_default = 2131099809;
    public static final int common_google_signin_btn_text_light_disabled = 2131099810;
    public static final int common_google_signin_btn_text_light_focused = 2131099811;
    public static final int common_google_signin_btn_text_light_pressed = 2131099812;
    public static final int common_plus_signin_btn_text_dark = 2131099813;
    public static final int common_plus_signin_btn_text_dark_default = 2131099814;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131099815;
    public static final int common_plus_signin_btn_text_dark_focused = 2131099816;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131099817;
    public static final int common_plus_signin_btn_text_light = 2131099818;
    public static final int common_plus_signin_btn_text_light_default = 2131099819;
    public static final int common_plus_signin_btn_text_light_disabled = 2131099820;
    public static final int common_plus_signin_btn_text_light_focused = 2131099821;
    public static final int common_plus_signin_btn_text_light_pressed = 2131099822;
    
    private color()
    {
    }
  }
  
  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2131231009;
    public static final int common_google_signin_btn_icon_dark = 2131231010;
    public static final int common_google_signin_btn_icon_dark_disabled = 2131231011;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231012;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231013;
    public static final int common_google_signin_btn_icon_dark_pressed = 2131231014;
    public static final int common_google_signin_btn_icon_light = 2131231015;
    public static final int common_google_signin_btn_icon_light_disabled = 2131231016;
    public static final int common_google_signin_btn_icon_light_focused = 2131231017;
    public static final int common_google_signin_btn_icon_light_normal = 2131231018;
    public static final int common_google_signin_btn_icon_light_pressed = 2131231019;
    public static final int common_google_signin_btn_text_dark = 2131231020;
    public static final int common_google_signin_btn_text_dark_disabled = 2131231021;
    public static final int common_google_signin_btn_text_dark_focused = 2131231022;
    public static final int common_google_signin_btn_text_dark_normal = 2131231023;
    public static final int common_google_signin_btn_text_dark_pressed = 2131231024;
    public static final int common_google_signin_btn_text_light = 2131231025;
    public static final int common_google_signin_btn_text_light_disabled = 2131231026;
    public static final int common_google_signin_btn_text_light_focused = 2131231027;
    public static final int common_google_signin_btn_text_light_normal = 2131231028;
    public static final int common_google_signin_btn_text_light_pressed = 2131231029;
    public static final int common_ic_googleplayservices = 2131231030;
    public static final int common_plus_signin_btn_icon_dark = 2131231031;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2131231032;
    public static final int common_plus_signin_btn_icon_dark_focused = 2131231033;
    public static final int common_plus_signin_btn_icon_dark_normal = 2131231034;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2131231035;
    public static final int common_plus_signin_btn_icon_light = 2131231036;
    public static final int common_plus_signin_btn_icon_light_disabled = 2131231037;
    public static final int common_plus_signin_btn_icon_light_focused = 2131231038;
    public static final int common_plus_signin_btn_icon_light_normal = 2131231039;
    public static final int common_plus_signin_btn_icon_light_pressed = 2131231040;
    public static final int common_plus_signin_btn_text_dark = 2131231041;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131231042;
    public static final int common_plus_signin_btn_text_dark_focused = 2131231043;
    public static final int common_plus_signin_btn_text_dark_normal = 2131231044;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131231045;
    public static final int common_plus_signin_btn_text_light = 2131231046;
    public static final int common_plus_signin_btn_text_light_disabled = 2131231047;
    public static final int common_plus_signin_btn_text_light_focused = 2131231048;
    public static final int common_plus_signin_btn_text_light_normal = 2131231049;
    public static final int common_plus_signin_btn_text_light_pressed = 2131231050;
    
    private drawable()
    {
    }
  }
  
  public static final class id
  {
    public static final int adjust_height = 2131296358;
    public static final int adjust_width = 2131296359;
    public static final int auto = 2131296383;
    public static final int dark = 2131296661;
    public static final int icon_only = 2131296878;
    public static final int light = 2131297108;
    public static final int none = 2131297346;
    public static final int normal = 2131297347;
    public static final int standard = 2131297814;
    public static final int wide = 2131298446;
    public static final int wrap_content = 2131298454;
    
    private id()
    {
    }
  }
  
  public static final class integer
  {
    public static final int google_play_services_version = 2131361800;
    
    private integer()
    {
    }
  }
  
  public static final class string
  {
    public static final int auth_google_play_services_client_facebook_display_name = 2131689603;
    public static final int auth_google_play_services_client_google_display_name = 2131689604;
    public static final int common_google_play_services_api_unavailable_text = 2131689737;
    public static final int common_google_play_services_enable_button = 2131689738;
    public static final int common_google_play_services_enable_text = 2131689739;
    public static final int common_google_play_services_enable_title = 2131689740;
    public static final int common_google_play_services_install_button = 2131689741;
    public static final int common_google_play_services_install_text_phone = 2131689742;
    public static final int common_google_play_services_install_text_tablet = 2131689743;
    public static final int common_google_play_services_install_title = 2131689744;
    public static final int common_google_play_services_invalid_account_text = 2131689745;
    public static final int common_google_play_services_invalid_account_title = 2131689746;
    public static final int common_google_play_services_network_error_text = 2131689747;
    public static final int common_google_play_services_network_error_title = 2131689748;
    public static final int common_google_play_services_notification_ticker = 2131689749;
    public static final int common_google_play_services_restricted_profile_text = 2131689750;
    public static final int common_google_play_services_restricted_profile_title = 2131689751;
    public static final int common_google_play_services_sign_in_failed_text = 2131689752;
    public static final int common_google_play_services_sign_in_failed_title = 2131689753;
    public static final int common_google_play_services_unknown_issue = 2131689754;
    public static final int common_google_play_services_unsupported_text = 2131689755;
    public static final int common_google_play_services_unsupported_title = 2131689756;
    public static final int common_google_play_services_update_button = 2131689757;
    public static final int common_google_play_services_update_text = 2131689758;
    public static final int common_google_play_services_update_title = 2131689759;
    public static final int common_google_play_services_updating_text = 2131689760;
    public static final int common_google_play_services_updating_title = 2131689761;
    public static final int common_google_play_services_wear_update_text = 2131689762;
    public static final int common_open_on_phone = 2131689763;
    public static final int common_signin_button_text = 2131689765;
    public static final int common_signin_button_text_long = 2131689766;
    
    private string()
    {
    }
  }
  
  public static final class styleable
  {
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    public static final int[] LoadingImageView = new int[] { 2130968725, 2130968936, 2130968937 };
    public static final int[] SignInButton = new int[] { 2130968677, 2130968756, 2130969147 };
    
    private styleable()
    {
    }
  }
}
