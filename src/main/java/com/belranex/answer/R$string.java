/*
 * Holds the IDs of string resources, which code resolves with Context.getString or
 * Resources.getString so the displayed text comes from the values for the device's current
 * configuration. The 40 values are consecutive, from 2131820674 (0x7F110082) to 2131820713
 * (0x7F1100A9), all with type byte 0x11.
 */
package com.belranex.answer;

/**
 * getString(int, Object...) formats the stored text by String.format rules. For any of these
 * strings whose text holds format specifiers, the caller must pass matching arguments or an
 * IllegalFormatException is thrown.
 */
public final class R$string {
    public static final int mbridge_cm_feedback_btn_text = 2131820674;
    
    public static final int mbridge_cm_feedback_dialog_close_close = 2131820675;
    
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131820676;
    
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131820677;
    
    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131820678;
    
    public static final int mbridge_cm_feedback_dialog_content_other = 2131820679;
    
    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131820680;
    
    public static final int mbridge_cm_feedback_dialog_title = 2131820681;
    
    public static final int mbridge_cm_progress_status_descri_default = 2131820682;
    
    public static final int mbridge_cm_progress_status_descri_ins = 2131820683;
    
    public static final int mbridge_cm_progress_status_descri_open = 2131820684;
    
    public static final int mbridge_cm_progress_status_descri_pause = 2131820685;
    
    /**
     * The download-notify IDs run without a gap from 2131820686 to 2131820702. Each is a separate
     * string, even where names share a prefix.
     */
    public static final int mbridge_download_notify_cancel = 2131820686;
    
    public static final int mbridge_download_notify_continue = 2131820687;
    
    public static final int mbridge_download_notify_download_failed = 2131820688;
    
    public static final int mbridge_download_notify_download_finish_to_install = 2131820689;
    
    public static final int mbridge_download_notify_download_interrupt = 2131820690;
    
    public static final int mbridge_download_notify_downloading = 2131820691;
    
    public static final int mbridge_download_notify_ins = 2131820692;
    
    public static final int mbridge_download_notify_ins_progress_des = 2131820693;
    
    public static final int mbridge_download_notify_network_error = 2131820694;
    
    public static final int mbridge_download_notify_open = 2131820695;
    
    public static final int mbridge_download_notify_open_progress_des = 2131820696;
    
    public static final int mbridge_download_notify_pause = 2131820697;
    
    public static final int mbridge_download_notify_prefix_download = 2131820698;
    
    public static final int mbridge_download_notify_prefix_pause = 2131820699;
    
    public static final int mbridge_download_notify_start_download = 2131820700;
    
    public static final int mbridge_download_notify_update_finish_to_install = 2131820701;
    
    public static final int mbridge_download_notify_update_package = 2131820702;
    
    public static final int mbridge_reward_appdesc = 2131820703;
    
    public static final int mbridge_reward_apptitle = 2131820704;
    
    public static final int mbridge_reward_clickable_cta_btntext = 2131820705;
    
    public static final int mbridge_reward_endcard_ad = 2131820706;
    
    public static final int mbridge_reward_endcard_vast_notice = 2131820707;
    
    public static final int mbridge_reward_install = 2131820708;
    
    public static final int mbridge_reward_video_view_reward_time_complete = 2131820709;
    
    public static final int mbridge_reward_video_view_reward_time_left = 2131820710;
    
    /**
     * These three names are separate strings with IDs 2131820711 to 2131820713. Choosing among
     * them is up to the caller; this class does not relate them.
     */
    public static final int mbridge_splash_count_time_can_skip = 2131820711;
    
    public static final int mbridge_splash_count_time_can_skip_not = 2131820712;
    
    /**
     * Last entry: 39 above the first value, so no ID in the range is skipped.
     */
    public static final int mbridge_splash_count_time_can_skip_s = 2131820713;
}
