package cc.kenai.umeng;

public final class R {
    public static final class string {
        public static final int UMAppUpdate = 0x7f0D0000;
        public static final int UMBreak_Network = 0x7f0D0001;
        public static final int UMDialog_InstallAPK = 0x7f0D0002;
        public static final int UMGprsCondition = 0x7f0D0003;
        public static final int UMIgnore = 0x7f0D0004;
        public static final int UMNewVersion = 0x7f0D0005;
        public static final int UMNotNow = 0x7f0D0006;
        public static final int UMTargetSize = 0x7f0D0007;
        public static final int UMToast_IsUpdating = 0x7f0D0008;
        public static final int UMUpdateCheck = 0x7f0D0009;
        public static final int UMUpdateContent = 0x7f0D000A;
        public static final int UMUpdateNow = 0x7f0D000B;
        public static final int UMUpdateSize = 0x7f0D000C;
        public static final int UMUpdateTitle = 0x7f0D000D;
        public static final int umeng_common_action_cancel = 0x7f0D0040;
        public static final int umeng_common_action_continue = 0x7f0D0041;
        public static final int umeng_common_action_info_exist = 0x7f0D0042;
        public static final int umeng_common_action_pause = 0x7f0D0043;
        public static final int umeng_common_download_failed = 0x7f0D0044;
        public static final int umeng_common_download_finish = 0x7f0D0045;
        public static final int umeng_common_download_notification_prefix = 0x7f0D0046;
        public static final int umeng_common_icon = 0x7f0D0047;
        public static final int umeng_common_info_interrupt = 0x7f0D0048;
        public static final int umeng_common_network_break_alert = 0x7f0D0049;
        public static final int umeng_common_patch_finish = 0x7f0D004A;
        public static final int umeng_common_pause_notification_prefix = 0x7f0D004B;
        public static final int umeng_common_silent_download_finish = 0x7f0D004C;
        public static final int umeng_common_start_download_notification = 0x7f0D004D;
        public static final int umeng_common_start_patch_notification = 0x7f0D004E;
    }

    public static final class layout {
        public static final int umeng_common_download_notification = 0x7f030034;
        public static final int umeng_update_dialog = 0x7f030035;
    }

    public static final class id {
        public static final int umeng_common_icon_view = 0x7f0B006C;
        public static final int umeng_common_notification = 0x7f0B0070;
        public static final int umeng_common_notification_controller = 0x7f0B006D;
        public static final int umeng_common_progress_bar = 0x7f0B0073;
        public static final int umeng_common_progress_text = 0x7f0B0072;
        public static final int umeng_common_rich_notification_cancel = 0x7f0B006F;
        public static final int umeng_common_rich_notification_continue = 0x7f0B006E;
        public static final int umeng_common_title = 0x7f0B0071;
        public static final int umeng_update_content = 0x7f0B0076;
        public static final int umeng_update_id_cancel = 0x7f0B0079;
        public static final int umeng_update_id_check = 0x7f0B0077;
        public static final int umeng_update_id_close = 0x7f0B0075;
        public static final int umeng_update_id_ignore = 0x7f0B007A;
        public static final int umeng_update_id_ok = 0x7f0B0078;
        public static final int umeng_update_wifi_indicator = 0x7f0B0074;
    }

    public static final class drawable {
        public static final int umeng_common_gradient_green = 0x7f02017E;
        public static final int umeng_common_gradient_orange = 0x7f02017F;
        public static final int umeng_common_gradient_red = 0x7f020180;
        public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020181;
        public static final int umeng_update_btn_check_off_holo_light = 0x7f020182;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020183;
        public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020184;
        public static final int umeng_update_btn_check_on_holo_light = 0x7f020185;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020186;
        public static final int umeng_update_button_cancel_bg_focused = 0x7f020187;
        public static final int umeng_update_button_cancel_bg_normal = 0x7f020188;
        public static final int umeng_update_button_cancel_bg_selector = 0x7f020189;
        public static final int umeng_update_button_cancel_bg_tap = 0x7f02018A;
        public static final int umeng_update_button_check_selector = 0x7f02018B;
        public static final int umeng_update_button_close_bg_selector = 0x7f02018C;
        public static final int umeng_update_button_ok_bg_focused = 0x7f02018D;
        public static final int umeng_update_button_ok_bg_normal = 0x7f02018E;
        public static final int umeng_update_button_ok_bg_selector = 0x7f02018F;
        public static final int umeng_update_button_ok_bg_tap = 0x7f020190;
        public static final int umeng_update_close_bg_normal = 0x7f020191;
        public static final int umeng_update_close_bg_tap = 0x7f020192;
        public static final int umeng_update_dialog_bg = 0x7f020193;
        public static final int umeng_update_title_bg = 0x7f020194;
        public static final int umeng_update_wifi_disable = 0x7f020195;
    }
}
