package net.fennora.carman.carmanlib;

public final class R {
  private R() {}

  public static final class raw {
    public static int service_tsl=2131951694;
    private raw() {}
  }

  public static final class string {
    public static int app_name=2132017616;
    public static int cannot_reverse_control=2132017791;
    public static int fennora_mirror_fail_for_single_app=2132018000;
    public static int fennora_mirror_loss=2132018001;
    public static int foreground_notification_ec_running=2132018152;
    public static int foreground_notification_location_running=2132018153;
    public static int foreground_notification_micro_phone_running=2132018154;
    public static int foreground_notification_projection_running=2132018155;
    public static int locked_tips=2132018336;
    public static int locked_tips_1=2132018337;
    public static int locked_tips_2=2132018338;
    public static int locked_tips_n=2132018339;
    public static int phone_app_vm=2132018914;
    public static int phone_app_vm_gwm05=2132018915;
    public static int please_operation_phone=2132019134;
    public static int please_unlock_phone_first=2132019137;
    public static int reversing_control=2132019225;
    public static int true_mirror_service_running=2132019599;
    public static int wifi_p2p_error_100001=2132019827;
    public static int wifi_p2p_error_100002=2132019828;
    public static int wifi_p2p_error_100003=2132019829;
    public static int wifi_p2p_error_100004=2132019830;
    public static int wifi_p2p_error_100005=2132019831;
    public static int wifi_p2p_error_100006=2132019832;
    public static int wifi_p2p_error_100007=2132019833;
    public static int wifi_p2p_error_100008=2132019834;
    public static int wifi_p2p_error_100009=2132019835;
    public static int wifi_p2p_error_100010=2132019836;
    public static int wifi_p2p_error_100011=2132019837;
    public static int wifi_p2p_error_100012=2132019838;
    public static int wifi_p2p_error_100013=2132019839;
    private string() {}
  }

  public static final class style {
    public static int BackgroundNoTitleBar=2132082709;
    private style() {}
  }
}
