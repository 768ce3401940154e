/*
 * Holds the integer IDs that Android code uses to look up the color resources named here, for
 * example by passing one of these constants to Resources.getColor or ContextCompat.getColor. Each
 * value follows the platform's 0xPPTTEEEE resource ID layout: a package byte, then a type byte,
 * then a 16-bit entry index.
 */
package com.belranex.answer;

/**
 * The class has only static constants, so no instance is needed to read a value. Each field is a
 * compile-time constant, which Java copies into every class that reads it, so a changed value here
 * only reaches callers once they are rebuilt.
 */
public final class R$color {
    /**
     * Worked example of the ID layout: 2131099837 minus 0x7F000000 (2130706432) is 393405, which
     * is 0x600BD. That gives package 0x7F, type 0x06 and entry 0x00BD, and every constant in this
     * class shares the 0x7F06 prefix.
     */
    public static final int mbridge_black_alpha_50 = 2131099837;
    
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131099838;
    
    public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131099839;
    
    public static final int mbridge_color_999999 = 2131099840;
    
    public static final int mbridge_color_cc000000 = 2131099841;
    
    public static final int mbridge_common_white = 2131099842;
    
    public static final int mbridge_cpb_blue = 2131099843;
    
    public static final int mbridge_cpb_blue_dark = 2131099844;
    
    /**
     * The values rise by exactly one per field, so the 52 entries fill the unbroken range
     * 0x7F0600BD to 0x7F0600F0 and no two names share a value.
     */
    public static final int mbridge_cpb_complete_state_selector = 2131099845;
    
    public static final int mbridge_cpb_error_state_selector = 2131099846;
    
    public static final int mbridge_cpb_green = 2131099847;
    
    public static final int mbridge_cpb_green_dark = 2131099848;
    
    public static final int mbridge_cpb_grey = 2131099849;
    
    public static final int mbridge_cpb_idle_state_selector = 2131099850;
    
    public static final int mbridge_cpb_red = 2131099851;
    
    public static final int mbridge_cpb_red_dark = 2131099852;
    
    public static final int mbridge_cpb_white = 2131099853;
    
    public static final int mbridge_interstitial_black = 2131099854;
    
    public static final int mbridge_interstitial_white = 2131099855;
    
    public static final int mbridge_more_offer_list_bg = 2131099856;
    
    public static final int mbridge_nativex_cta_txt_nor = 2131099857;
    
    public static final int mbridge_nativex_cta_txt_pre = 2131099858;
    
    public static final int mbridge_nativex_land_cta_bg_nor = 2131099859;
    
    public static final int mbridge_nativex_por_cta_bg_nor = 2131099860;
    
    public static final int mbridge_nativex_por_cta_bg_pre = 2131099861;
    
    public static final int mbridge_nativex_sound_bg = 2131099862;
    
    public static final int mbridge_reward_black = 2131099863;
    
    public static final int mbridge_reward_cta_bg = 2131099864;
    
    public static final int mbridge_reward_desc_textcolor = 2131099865;
    
    public static final int mbridge_reward_endcard_hor_bg = 2131099866;
    
    public static final int mbridge_reward_endcard_land_bg = 2131099867;
    
    public static final int mbridge_reward_endcard_line_bg = 2131099868;
    
    public static final int mbridge_reward_endcard_vast_bg = 2131099869;
    
    public static final int mbridge_reward_kiloo_background = 2131099870;
    
    public static final int mbridge_reward_layer_text_bg = 2131099871;
    
    public static final int mbridge_reward_minicard_bg = 2131099872;
    
    public static final int mbridge_reward_six_black_transparent = 2131099873;
    
    public static final int mbridge_reward_six_black_transparent1 = 2131099874;
    
    public static final int mbridge_reward_six_black_transparent2 = 2131099875;
    
    public static final int mbridge_reward_title_textcolor = 2131099876;
    
    public static final int mbridge_reward_white = 2131099877;
    
    public static final int mbridge_splash_count_time_skip_text_color = 2131099878;
    
    public static final int mbridge_video_common_alertview_bg = 2131099879;
    
    public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131099880;
    
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131099881;
    
    public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131099882;
    
    public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131099883;
    
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131099884;
    
    public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131099885;
    
    public static final int mbridge_video_common_alertview_content_textcolor = 2131099886;
    
    public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131099887;
    
    /**
     * Last entry: 2131099888 is 0x7F0600F0, which is 51 above the first value. Code should pass
     * these names to resource lookups, because a lookup with an integer that matches no color
     * resource throws Resources.NotFoundException.
     */
    public static final int mbridge_video_common_alertview_title_textcolor = 2131099888;
}
