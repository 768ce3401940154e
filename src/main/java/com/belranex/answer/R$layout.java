/*
 * Lists layout resource IDs, which code hands to LayoutInflater.inflate or Activity.setContentView
 * to build a view tree from the matching layout. The 37 values run consecutively from 2131493148
 * (0x7F0C011C) to 2131493184 (0x7F0C0140), all with type byte 0x0C.
 */
package com.belranex.answer;

public final class R$layout {
    /**
     * After one of these layouts is inflated, findViewById with IDs from the id class succeeds
     * only for views that this layout actually declares; for any other ID it returns null.
     */
    public static final int mbridge_bt_container = 2131493148;
    
    public static final int mbridge_cm_alertview = 2131493149;
    
    public static final int mbridge_cm_feedbackview = 2131493150;
    
    public static final int mbridge_download_notify_layout = 2131493151;
    
    public static final int mbridge_interstitial_activity = 2131493152;
    
    public static final int mbridge_jscommon_authoritylayout = 2131493153;
    
    public static final int mbridge_more_offer_activity = 2131493154;
    
    public static final int mbridge_nativex_fullbasescreen = 2131493155;
    
    public static final int mbridge_nativex_fullscreen_top = 2131493156;
    
    public static final int mbridge_nativex_mbmediaview = 2131493157;
    
    public static final int mbridge_nativex_playerview = 2131493158;
    
    public static final int mbridge_playercommon_player_view = 2131493159;
    
    public static final int mbridge_reward_activity_video_templete = 2131493160;
    
    /**
     * This entry and the one above it are separate layouts with adjacent IDs, 2131493160 and
     * 2131493161. Whichever ID the caller passes decides which tree is built.
     */
    public static final int mbridge_reward_activity_video_templete_transparent = 2131493161;
    
    public static final int mbridge_reward_clickable_cta = 2131493162;
    
    public static final int mbridge_reward_end_card_layout_landscape = 2131493163;
    
    public static final int mbridge_reward_end_card_layout_portrait = 2131493164;
    
    public static final int mbridge_reward_end_card_more_offer_item = 2131493165;
    
    public static final int mbridge_reward_endcard_h5 = 2131493166;
    
    public static final int mbridge_reward_endcard_native_half_landscape = 2131493167;
    
    public static final int mbridge_reward_endcard_native_half_portrait = 2131493168;
    
    public static final int mbridge_reward_endcard_native_hor = 2131493169;
    
    public static final int mbridge_reward_endcard_native_land = 2131493170;
    
    public static final int mbridge_reward_endcard_vast = 2131493171;
    
    public static final int mbridge_reward_layer_floor = 2131493172;
    
    /**
     * The numbers inside these names are part of the names only and have no relation to their ID
     * values, which are 2131493173 and 2131493174.
     */
    public static final int mbridge_reward_layer_floor_302 = 2131493173;
    
    public static final int mbridge_reward_layer_floor_802 = 2131493174;
    
    public static final int mbridge_reward_layer_floor_bottom = 2131493175;
    
    public static final int mbridge_reward_more_offer_view = 2131493176;
    
    public static final int mbridge_reward_videoend_cover = 2131493177;
    
    public static final int mbridge_reward_videoview_item = 2131493178;
    
    public static final int mbridge_reward_view_tag_item = 2131493179;
    
    public static final int mbridge_same_choice_one_layout_landscape = 2131493180;
    
    public static final int mbridge_same_choice_one_layout_portrait = 2131493181;
    
    public static final int mbridge_same_download_progress_bar_layout = 2131493182;
    
    public static final int mbridge_splash_landscape = 2131493183;
    
    /**
     * Last layout: entry 0x0140, which is 36 above the first, so 37 fields with no gap.
     */
    public static final int mbridge_splash_portrait = 2131493184;
}
