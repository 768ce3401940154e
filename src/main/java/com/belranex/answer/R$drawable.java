/*
 * Lists the integer IDs of drawable resources, which code passes to calls such as
 * ContextCompat.getDrawable or ImageView.setImageResource to load the matching image or shape.
 * Every value has the form 0x7F08EEEE, with package 0x7F and type 0x08. The 147 fields take
 * consecutive entries 0x0166 through 0x01F8 in the order they are declared, so each name maps to
 * exactly one ID.
 */
package com.belranex.answer;

/**
 * The class holds no state or behaviour. All members are public static final ints, so reading one
 * needs no instance, and Java inlines the value at each place that uses it.
 */
public final class R$drawable {
    /**
     * Worked value: 2131231078 minus 2130706432 is 524646, which is 0x80166. That gives type 0x08
     * and entry 0x0166, the lowest entry in this class; each later field adds one.
     */
    public static final int mbridge_banner_close = 2131231078;
    
    public static final int mbridge_bottom_media_control = 2131231079;
    
    public static final int mbridge_cm_alertview_bg = 2131231080;
    
    public static final int mbridge_cm_alertview_cancel_bg = 2131231081;
    
    /**
     * The bare name and its suffixed variants are separate resources with their own IDs:
     * 2131231081, 2131231082 and 2131231083 differ by one, and nothing in this class links them.
     * Any connection between them exists only in the resources themselves or in the code that
     * picks one.
     */
    public static final int mbridge_cm_alertview_cancel_bg_nor = 2131231082;
    
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131231083;
    
    public static final int mbridge_cm_alertview_confirm_bg = 2131231084;
    
    public static final int mbridge_cm_alertview_confirm_bg_nor = 2131231085;
    
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131231086;
    
    public static final int mbridge_cm_backward = 2131231087;
    
    public static final int mbridge_cm_backward_disabled = 2131231088;
    
    public static final int mbridge_cm_backward_nor = 2131231089;
    
    public static final int mbridge_cm_backward_selected = 2131231090;
    
    public static final int mbridge_cm_circle_50black = 2131231091;
    
    public static final int mbridge_cm_end_animation = 2131231092;
    
    public static final int mbridge_cm_exits = 2131231093;
    
    public static final int mbridge_cm_exits_nor = 2131231094;
    
    public static final int mbridge_cm_exits_selected = 2131231095;
    
    public static final int mbridge_cm_feedback_btn_bg = 2131231096;
    
    public static final int mbridge_cm_feedback_choice_btn_bg = 2131231097;
    
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131231098;
    
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131231099;
    
    public static final int mbridge_cm_feedback_dialog_view_bg = 2131231100;
    
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131231101;
    
    /**
     * This group repeats the pattern of the backward group above, four IDs in a row from
     * 2131231102 to 2131231105. Swapping one name for its neighbour compiles fine but loads a
     * different image, because the only check is that the integer exists.
     */
    public static final int mbridge_cm_forward = 2131231102;
    
    public static final int mbridge_cm_forward_disabled = 2131231103;
    
    public static final int mbridge_cm_forward_nor = 2131231104;
    
    public static final int mbridge_cm_forward_selected = 2131231105;
    
    public static final int mbridge_cm_head = 2131231106;
    
    public static final int mbridge_cm_highlight = 2131231107;
    
    public static final int mbridge_cm_progress = 2131231108;
    
    public static final int mbridge_cm_progress_drawable = 2131231109;
    
    public static final int mbridge_cm_progress_icon = 2131231110;
    
    public static final int mbridge_cm_refresh = 2131231111;
    
    public static final int mbridge_cm_refresh_nor = 2131231112;
    
    public static final int mbridge_cm_refresh_selected = 2131231113;
    
    public static final int mbridge_cm_tail = 2131231114;
    
    public static final int mbridge_cpb_background = 2131231115;
    
    public static final int mbridge_demo_star_nor = 2131231116;
    
    public static final int mbridge_demo_star_sel = 2131231117;
    
    public static final int mbridge_download_message_dialog_button_shape = 2131231118;
    
    public static final int mbridge_download_message_dialog_close = 2131231119;
    
    public static final int mbridge_download_message_dialog_expand = 2131231120;
    
    public static final int mbridge_download_message_dialog_hide = 2131231121;
    
    public static final int mbridge_download_message_dialog_line_shape = 2131231122;
    
    public static final int mbridge_download_message_dialog_star_sel = 2131231123;
    
    public static final int mbridge_download_message_dilaog_star_nor = 2131231124;
    
    public static final int mbridge_download_notice_content_icon_download = 2131231125;
    
    public static final int mbridge_download_progress_drawable = 2131231126;
    
    public static final int mbridge_downlod_diaolog_background = 2131231127;
    
    public static final int mbridge_finger_media_control = 2131231128;
    
    public static final int mbridge_ic_action_accept = 2131231129;
    
    public static final int mbridge_ic_action_cancel = 2131231130;
    
    public static final int mbridge_icon_play_bg = 2131231131;
    
    public static final int mbridge_interstitial_close = 2131231132;
    
    public static final int mbridge_interstitial_over = 2131231133;
    
    public static final int mbridge_native_advanced_close_icon = 2131231134;
    
    public static final int mbridge_native_bg_loading_camera = 2131231135;
    
    public static final int mbridge_nativex_close = 2131231136;
    
    public static final int mbridge_nativex_cta_land_nor = 2131231137;
    
    public static final int mbridge_nativex_cta_land_pre = 2131231138;
    
    public static final int mbridge_nativex_cta_por_nor = 2131231139;
    
    public static final int mbridge_nativex_cta_por_pre = 2131231140;
    
    public static final int mbridge_nativex_full_land_close = 2131231141;
    
    public static final int mbridge_nativex_full_protial_close = 2131231142;
    
    public static final int mbridge_nativex_fullview_background = 2131231143;
    
    public static final int mbridge_nativex_pause = 2131231144;
    
    public static final int mbridge_nativex_play = 2131231145;
    
    public static final int mbridge_nativex_play_bg = 2131231146;
    
    public static final int mbridge_nativex_play_progress = 2131231147;
    
    /**
     * The eight numbered entries run from 2131231148 to 2131231155 in the order of their suffix,
     * so suffix n maps to 2131231147 + n. An ID computed that way only stays correct while the
     * fields keep this order; referring to each name avoids that coupling.
     */
    public static final int mbridge_nativex_sound1 = 2131231148;
    
    public static final int mbridge_nativex_sound2 = 2131231149;
    
    public static final int mbridge_nativex_sound3 = 2131231150;
    
    public static final int mbridge_nativex_sound4 = 2131231151;
    
    public static final int mbridge_nativex_sound5 = 2131231152;
    
    public static final int mbridge_nativex_sound6 = 2131231153;
    
    public static final int mbridge_nativex_sound7 = 2131231154;
    
    public static final int mbridge_nativex_sound8 = 2131231155;
    
    public static final int mbridge_nativex_sound_animation = 2131231156;
    
    public static final int mbridge_nativex_sound_bg = 2131231157;
    
    public static final int mbridge_nativex_sound_close = 2131231158;
    
    public static final int mbridge_nativex_sound_open = 2131231159;
    
    /**
     * The same run continues here. 2131231160 is entry 0x01B8, which is 82 above the first
     * drawable, and 82 is also this field's position counting from zero.
     */
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131231160;
    
    public static final int mbridge_reward_close = 2131231161;
    
    public static final int mbridge_reward_close_ec = 2131231162;
    
    public static final int mbridge_reward_end_close_shape_oval = 2131231163;
    
    public static final int mbridge_reward_end_land_shape = 2131231164;
    
    public static final int mbridge_reward_end_pager_logo = 2131231165;
    
    public static final int mbridge_reward_end_shape_oval = 2131231166;
    
    public static final int mbridge_reward_flag_cn = 2131231167;
    
    public static final int mbridge_reward_flag_en = 2131231168;
    
    public static final int mbridge_reward_notice = 2131231169;
    
    public static final int mbridge_reward_shape_choice = 2131231170;
    
    public static final int mbridge_reward_shape_choice_rl = 2131231171;
    
    public static final int mbridge_reward_shape_end_pager = 2131231172;
    
    public static final int mbridge_reward_shape_mf_selector = 2131231173;
    
    public static final int mbridge_reward_shape_mof_like_normal = 2131231174;
    
    public static final int mbridge_reward_shape_mof_like_pressed = 2131231175;
    
    public static final int mbridge_reward_shape_progress = 2131231176;
    
    public static final int mbridge_reward_shape_videoend_buttonbg = 2131231177;
    
    public static final int mbridge_reward_sound_close = 2131231178;
    
    public static final int mbridge_reward_sound_open = 2131231179;
    
    /**
     * The fourteen paired entries ending in _land or _por, plus the two without that suffix, are
     * each separate drawables with consecutive IDs 2131231180 through 2131231195. Choosing among
     * them is left to the caller, since this class only supplies the numbers.
     */
    public static final int mbridge_reward_two_title_arabia_land = 2131231180;
    
    public static final int mbridge_reward_two_title_arabia_por = 2131231181;
    
    public static final int mbridge_reward_two_title_en_land = 2131231182;
    
    public static final int mbridge_reward_two_title_en_por = 2131231183;
    
    public static final int mbridge_reward_two_title_france_land = 2131231184;
    
    public static final int mbridge_reward_two_title_france_por = 2131231185;
    
    public static final int mbridge_reward_two_title_germany_land = 2131231186;
    
    public static final int mbridge_reward_two_title_germany_por = 2131231187;
    
    public static final int mbridge_reward_two_title_japan_land = 2131231188;
    
    public static final int mbridge_reward_two_title_japan_por = 2131231189;
    
    public static final int mbridge_reward_two_title_korea_land = 2131231190;
    
    public static final int mbridge_reward_two_title_korea_por = 2131231191;
    
    public static final int mbridge_reward_two_title_russian_land = 2131231192;
    
    public static final int mbridge_reward_two_title_russian_por = 2131231193;
    
    public static final int mbridge_reward_two_title_zh = 2131231194;
    
    public static final int mbridge_reward_two_title_zh_trad = 2131231195;
    
    public static final int mbridge_reward_user = 2131231196;
    
    public static final int mbridge_reward_vast_end_close = 2131231197;
    
    public static final int mbridge_reward_vast_end_ok = 2131231198;
    
    public static final int mbridge_reward_video_progressbar_bg = 2131231199;
    
    public static final int mbridge_reward_video_time_count_num_bg = 2131231200;
    
    /**
     * The values keep climbing by one here as well: 2131231201 is entry 0x01E1, the field at
     * zero-based position 123.
     */
    public static final int mbridge_shape_btn = 2131231201;
    
    public static final int mbridge_shape_corners_bg = 2131231202;
    
    public static final int mbridge_shape_line = 2131231203;
    
    public static final int mbridge_shape_splash_circle_14 = 2131231204;
    
    public static final int mbridge_shape_splash_corners_14 = 2131231205;
    
    public static final int mbridge_shape_splash_rightbottom_corners_10 = 2131231206;
    
    public static final int mbridge_splash_ad_right_bottom_corner_en = 2131231207;
    
    public static final int mbridge_splash_ad_right_bottom_corner_zh = 2131231208;
    
    public static final int mbridge_splash_btn_arrow_right = 2131231209;
    
    public static final int mbridge_splash_btn_circle = 2131231210;
    
    public static final int mbridge_splash_btn_finger = 2131231211;
    
    public static final int mbridge_splash_btn_go = 2131231212;
    
    public static final int mbridge_splash_btn_light = 2131231213;
    
    public static final int mbridge_splash_btn_shake = 2131231214;
    
    public static final int mbridge_splash_button_bg_gray = 2131231215;
    
    public static final int mbridge_splash_button_bg_green = 2131231216;
    
    /**
     * Entries from here to the end still share type 0x08, so passing one to a lookup for another
     * resource type, such as getString, does not reach the intended resource.
     */
    public static final int mbridge_splash_close_bg = 2131231217;
    
    public static final int mbridge_splash_m_circle = 2131231218;
    
    public static final int mbridge_splash_notice = 2131231219;
    
    public static final int mbridge_splash_popview_close = 2131231220;
    
    public static final int mbridge_splash_popview_default = 2131231221;
    
    public static final int mbridge_video_common_full_star = 2131231222;
    
    public static final int mbridge_video_common_full_while_star = 2131231223;
    
    /**
     * Last drawable: 2131231224 is 0x7F0801F8, which is 146 above the first value and matches 147
     * fields with no gap.
     */
    public static final int mbridge_video_common_half_star = 2131231224;
}
