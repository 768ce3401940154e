/*
 * Holds the integer IDs that tie views declared in layouts to code, typically through
 * View.findViewById or Activity.findViewById with these constants. All values share the prefix
 * 0x7F09, meaning type 0x09. The first 163 fields form one consecutive run. The viewIdLower* and
 * viewIdUpper* fields are scattered across the same type, some below that run and some above it.
 */
package com.belranex.answer;

/**
 * The class holds only constants. findViewById returns null when no view in the searched hierarchy
 * carries the given ID, so a caller must check for null or be sure the layout in use declares that
 * view.
 */
public final class R$id {
    /**
     * Worked value: 2131297436 minus 2130706432 is 591004, which is 0x9049C. That gives type 0x09
     * and entry 0x049C, and the mbridge_* IDs continue one by one from here up to entry 0x053E.
     */
    public static final int mbridge_bottom_finger_bg = 2131297436;
    
    public static final int mbridge_bottom_icon_iv = 2131297437;
    
    public static final int mbridge_bottom_item_rl = 2131297438;
    
    public static final int mbridge_bottom_iv = 2131297439;
    
    public static final int mbridge_bottom_play_bg = 2131297440;
    
    public static final int mbridge_bottom_ration = 2131297441;
    
    public static final int mbridge_bottom_title_tv = 2131297442;
    
    public static final int mbridge_bt_container = 2131297443;
    
    public static final int mbridge_bt_container_root = 2131297444;
    
    public static final int mbridge_center_view = 2131297445;
    
    public static final int mbridge_choice_frl = 2131297446;
    
    public static final int mbridge_choice_one_countdown_tv = 2131297447;
    
    public static final int mbridge_cta_layout = 2131297448;
    
    public static final int mbridge_download_notify_continue = 2131297449;
    
    public static final int mbridge_download_notify_download_icon = 2131297450;
    
    public static final int mbridge_download_notify_parent_view = 2131297451;
    
    public static final int mbridge_download_notify_pause = 2131297452;
    
    public static final int mbridge_download_notify_progress = 2131297453;
    
    public static final int mbridge_download_notify_progress_progess = 2131297454;
    
    public static final int mbridge_download_notify_progress_status = 2131297455;
    
    public static final int mbridge_download_notify_target_icon = 2131297456;
    
    public static final int mbridge_download_notify_target_name = 2131297457;
    
    public static final int mbridge_ec_layout_center = 2131297458;
    
    /**
     * IDs from this class are only numbers. If two views in one hierarchy carry the same ID,
     * findViewById returns the first match in its traversal, so each view that code looks up needs
     * its own ID within the tree being searched.
     */
    public static final int mbridge_ec_layout_top = 2131297459;
    
    public static final int mbridge_fb_mediaview_layout = 2131297460;
    
    public static final int mbridge_full_animation_content = 2131297461;
    
    public static final int mbridge_full_animation_player = 2131297462;
    
    public static final int mbridge_full_iv_close = 2131297463;
    
    public static final int mbridge_full_pb_loading = 2131297464;
    
    public static final int mbridge_full_player_parent = 2131297465;
    
    public static final int mbridge_full_rl_close = 2131297466;
    
    public static final int mbridge_full_rl_playcontainer = 2131297467;
    
    public static final int mbridge_full_tv_display_content = 2131297468;
    
    public static final int mbridge_full_tv_display_description = 2131297469;
    
    public static final int mbridge_full_tv_display_icon = 2131297470;
    
    public static final int mbridge_full_tv_display_title = 2131297471;
    
    public static final int mbridge_full_tv_feeds_star = 2131297472;
    
    public static final int mbridge_full_tv_install = 2131297473;
    
    public static final int mbridge_interstitial_iv_close = 2131297474;
    
    public static final int mbridge_interstitial_pb = 2131297475;
    
    public static final int mbridge_interstitial_wv = 2131297476;
    
    public static final int mbridge_iv_adbanner = 2131297477;
    
    public static final int mbridge_iv_adbanner_bg = 2131297478;
    
    public static final int mbridge_iv_appicon = 2131297479;
    
    public static final int mbridge_iv_close = 2131297480;
    
    public static final int mbridge_iv_flag = 2131297481;
    
    public static final int mbridge_iv_icon = 2131297482;
    
    public static final int mbridge_iv_iconbg = 2131297483;
    
    public static final int mbridge_iv_link = 2131297484;
    
    public static final int mbridge_iv_logo = 2131297485;
    
    public static final int mbridge_iv_pause = 2131297486;
    
    public static final int mbridge_iv_play = 2131297487;
    
    public static final int mbridge_iv_playend_pic = 2131297488;
    
    public static final int mbridge_iv_sound = 2131297489;
    
    public static final int mbridge_iv_sound_animation = 2131297490;
    
    public static final int mbridge_iv_vastclose = 2131297491;
    
    public static final int mbridge_iv_vastok = 2131297492;
    
    public static final int mbridge_jscommon_checkBox = 2131297493;
    
    public static final int mbridge_jscommon_okbutton = 2131297494;
    
    public static final int mbridge_jscommon_webcontent = 2131297495;
    
    public static final int mbridge_layout_bottomLayout = 2131297496;
    
    public static final int mbridge_ll_loading = 2131297497;
    
    public static final int mbridge_ll_playerview_container = 2131297498;
    
    public static final int mbridge_more_offer_ll_item = 2131297499;
    
    public static final int mbridge_my_big_img = 2131297500;
    
    public static final int mbridge_native_ec_controller = 2131297501;
    
    public static final int mbridge_native_ec_layout = 2131297502;
    
    public static final int mbridge_native_endcard_feed_btn = 2131297503;
    
    public static final int mbridge_native_pb = 2131297504;
    
    public static final int mbridge_native_rl_root = 2131297505;
    
    public static final int mbridge_nativex_webview_layout = 2131297506;
    
    public static final int mbridge_nativex_webview_layout_webview = 2131297507;
    
    /**
     * A view's ID is also what saves and restores its instance state across configuration changes.
     * Views whose IDs are reused inside one hierarchy can therefore overwrite each other's saved
     * state.
     */
    public static final int mbridge_playercommon_ll_loading = 2131297508;
    
    public static final int mbridge_playercommon_ll_sur_container = 2131297509;
    
    public static final int mbridge_playercommon_rl_root = 2131297510;
    
    public static final int mbridge_progress = 2131297511;
    
    public static final int mbridge_reward_choice_one_like_iv = 2131297512;
    
    public static final int mbridge_reward_click_tv = 2131297513;
    
    public static final int mbridge_reward_desc_tv = 2131297514;
    
    public static final int mbridge_reward_end_card_item_iv = 2131297515;
    
    public static final int mbridge_reward_end_card_item_title_tv = 2131297516;
    
    public static final int mbridge_reward_end_card_like_tv = 2131297517;
    
    public static final int mbridge_reward_end_card_list_rlv = 2131297518;
    
    public static final int mbridge_reward_end_card_more_offer_rl = 2131297519;
    
    public static final int mbridge_reward_end_card_offer_title_rl = 2131297520;
    
    public static final int mbridge_reward_icon_riv = 2131297521;
    
    public static final int mbridge_reward_logo_iv = 2131297522;
    
    public static final int mbridge_reward_stars_mllv = 2131297523;
    
    public static final int mbridge_reward_title_tv = 2131297524;
    
    public static final int mbridge_rl_content = 2131297525;
    
    public static final int mbridge_rl_mediaview_root = 2131297526;
    
    public static final int mbridge_rl_playing_close = 2131297527;
    
    public static final int mbridge_same_download_mbprogress_progress = 2131297528;
    
    public static final int mbridge_same_download_mbprogress_status_desc = 2131297529;
    
    public static final int mbridge_same_download_mbprogress_status_icon = 2131297530;
    
    public static final int mbridge_same_download_mbprogress_status_layout = 2131297531;
    
    public static final int mbridge_sound_switch = 2131297532;
    
    public static final int mbridge_splash_feedback = 2131297533;
    
    public static final int mbridge_splash_iv_foregroundimage = 2131297534;
    
    public static final int mbridge_splash_iv_icon = 2131297535;
    
    public static final int mbridge_splash_iv_image = 2131297536;
    
    public static final int mbridge_splash_iv_image_bg = 2131297537;
    
    public static final int mbridge_splash_iv_link = 2131297538;
    
    public static final int mbridge_splash_landscape_foreground = 2131297539;
    
    public static final int mbridge_splash_layout_appinfo = 2131297540;
    
    public static final int mbridge_splash_layout_foreground = 2131297541;
    
    public static final int mbridge_splash_topcontroller = 2131297542;
    
    public static final int mbridge_splash_tv_adcircle = 2131297543;
    
    public static final int mbridge_splash_tv_adrect = 2131297544;
    
    public static final int mbridge_splash_tv_appinfo = 2131297545;
    
    public static final int mbridge_splash_tv_click = 2131297546;
    
    public static final int mbridge_splash_tv_permission = 2131297547;
    
    public static final int mbridge_splash_tv_privacy = 2131297548;
    
    public static final int mbridge_splash_tv_skip = 2131297549;
    
    public static final int mbridge_splash_tv_title = 2131297550;
    
    public static final int mbridge_sv_starlevel = 2131297551;
    
    public static final int mbridge_tag_icon = 2131297552;
    
    public static final int mbridge_tag_title = 2131297553;
    
    public static final int mbridge_temp_container = 2131297554;
    
    public static final int mbridge_textureview = 2131297555;
    
    public static final int mbridge_title_layout = 2131297556;
    
    public static final int mbridge_top_control = 2131297557;
    
    public static final int mbridge_top_finger_bg = 2131297558;
    
    public static final int mbridge_top_icon_iv = 2131297559;
    
    public static final int mbridge_top_item_rl = 2131297560;
    
    public static final int mbridge_top_iv = 2131297561;
    
    public static final int mbridge_top_play_bg = 2131297562;
    
    public static final int mbridge_top_ration = 2131297563;
    
    public static final int mbridge_top_title_tv = 2131297564;
    
    public static final int mbridge_tv_appdesc = 2131297565;
    
    public static final int mbridge_tv_apptitle = 2131297566;
    
    public static final int mbridge_tv_count = 2131297567;
    
    public static final int mbridge_tv_cta = 2131297568;
    
    public static final int mbridge_tv_desc = 2131297569;
    
    public static final int mbridge_tv_install = 2131297570;
    
    public static final int mbridge_tv_number = 2131297571;
    
    public static final int mbridge_tv_number_layout = 2131297572;
    
    public static final int mbridge_tv_title = 2131297573;
    
    public static final int mbridge_tv_vasttag = 2131297574;
    
    public static final int mbridge_tv_vasttitle = 2131297575;
    
    public static final int mbridge_vec_btn = 2131297576;
    
    public static final int mbridge_vec_iv_close = 2131297577;
    
    public static final int mbridge_vec_iv_icon = 2131297578;
    
    public static final int mbridge_vec_tv_desc = 2131297579;
    
    public static final int mbridge_vec_tv_title = 2131297580;
    
    public static final int mbridge_vfpv = 2131297581;
    
    public static final int mbridge_vfpv_fl = 2131297582;
    
    /**
     * These six alert-dialog IDs are consecutive, from 2131297583 to 2131297588. A lookup by ID
     * finds a view only if the layout inflated into the searched tree declares it.
     */
    public static final int mbridge_video_common_alertview_cancel_button = 2131297583;
    
    public static final int mbridge_video_common_alertview_confirm_button = 2131297584;
    
    public static final int mbridge_video_common_alertview_contentview = 2131297585;
    
    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131297586;
    
    public static final int mbridge_video_common_alertview_line = 2131297587;
    
    public static final int mbridge_video_common_alertview_titleview = 2131297588;
    
    public static final int mbridge_video_progress_bar = 2131297589;
    
    public static final int mbridge_video_templete_container = 2131297590;
    
    public static final int mbridge_video_templete_progressbar = 2131297591;
    
    public static final int mbridge_video_templete_videoview = 2131297592;
    
    public static final int mbridge_video_templete_webview_parent = 2131297593;
    
    public static final int mbridge_videoview_bg = 2131297594;
    
    public static final int mbridge_view_cover = 2131297595;
    
    public static final int mbridge_viewgroup_ctaroot = 2131297596;
    
    public static final int mbridge_windwv_close = 2131297597;
    
    /**
     * Last of the consecutive run: 2131297598 is 0x7F09053E, which is 162 above 0x7F09049C, so the
     * 163 mbridge_* fields leave no gap.
     */
    public static final int mbridge_windwv_content_rl = 2131297598;
    
    /**
     * viewIdLowerA is 2131296442, or 0x7F0900BA, which is 994 entries below the start of the
     * mbridge run. These IDs come after that run in the class but not in value, so field order and
     * value order differ from here on.
     */
    public static final int viewIdLowerA = 2131296442;
    
    /**
     * Each letter has a plain field and a Zero variant, and the letters A to V in the lower group
     * also have a One variant. The One values are the highest in this class: viewIdLowerAOne is
     * 2131298334, or 0x7F09081E.
     */
    public static final int viewIdLowerAOne = 2131298334;
    
    /**
     * viewIdLowerAZero is 2131297689, or 0x7F090599, which lies above the end of the mbridge run
     * at 0x053E. The plain, Zero and One series occupy three separate bands of entries.
     */
    public static final int viewIdLowerAZero = 2131297689;
    
    public static final int viewIdLowerB = 2131296452;
    
    public static final int viewIdLowerBOne = 2131298335;
    
    public static final int viewIdLowerBZero = 2131297690;
    
    public static final int viewIdLowerC = 2131296466;
    
    public static final int viewIdLowerCOne = 2131298338;
    
    public static final int viewIdLowerCZero = 2131297692;
    
    public static final int viewIdLowerD = 2131296478;
    
    public static final int viewIdLowerDOne = 2131298339;
    
    public static final int viewIdLowerDZero = 2131297693;
    
    /**
     * Spacing within a series is uneven: viewIdLowerD is 2131296478 and viewIdLowerE is
     * 2131296479, only one apart. An ID cannot be derived from a neighbour by adding a fixed step.
     */
    public static final int viewIdLowerE = 2131296479;
    
    public static final int viewIdLowerEOne = 2131298342;
    
    public static final int viewIdLowerEZero = 2131297729;
    
    public static final int viewIdLowerF = 2131296480;
    
    public static final int viewIdLowerFOne = 2131298345;
    
    public static final int viewIdLowerFZero = 2131297730;
    
    public static final int viewIdLowerG = 2131296482;
    
    public static final int viewIdLowerGOne = 2131298346;
    
    public static final int viewIdLowerGZero = 2131297731;
    
    public static final int viewIdLowerH = 2131296483;
    
    public static final int viewIdLowerHOne = 2131298347;
    
    public static final int viewIdLowerHZero = 2131297938;
    
    public static final int viewIdLowerI = 2131296485;
    
    public static final int viewIdLowerIOne = 2131298348;
    
    public static final int viewIdLowerIZero = 2131297968;
    
    public static final int viewIdLowerJ = 2131296486;
    
    public static final int viewIdLowerJOne = 2131298349;
    
    public static final int viewIdLowerJZero = 2131298132;
    
    public static final int viewIdLowerK = 2131296487;
    
    public static final int viewIdLowerKOne = 2131298350;
    
    public static final int viewIdLowerKZero = 2131298146;
    
    public static final int viewIdLowerL = 2131296489;
    
    public static final int viewIdLowerLOne = 2131298351;
    
    public static final int viewIdLowerLZero = 2131298176;
    
    public static final int viewIdLowerM = 2131296493;
    
    public static final int viewIdLowerMOne = 2131298352;
    
    public static final int viewIdLowerMZero = 2131298189;
    
    public static final int viewIdLowerN = 2131296495;
    
    public static final int viewIdLowerNOne = 2131298353;
    
    public static final int viewIdLowerNZero = 2131298190;
    
    public static final int viewIdLowerO = 2131296496;
    
    public static final int viewIdLowerOOne = 2131298381;
    
    public static final int viewIdLowerOZero = 2131298191;
    
    /**
     * viewIdLowerP is 2131296607, which is 111 above viewIdLowerO at 2131296496. The gap holds
     * entries that no field in this class names.
     */
    public static final int viewIdLowerP = 2131296607;
    
    public static final int viewIdLowerPOne = 2131298384;
    
    public static final int viewIdLowerPZero = 2131298203;
    
    public static final int viewIdLowerQ = 2131296635;
    
    public static final int viewIdLowerQOne = 2131298389;
    
    public static final int viewIdLowerQZero = 2131298204;
    
    public static final int viewIdLowerR = 2131296641;
    
    public static final int viewIdLowerROne = 2131298390;
    
    public static final int viewIdLowerRZero = 2131298205;
    
    public static final int viewIdLowerS = 2131296679;
    
    public static final int viewIdLowerSOne = 2131298392;
    
    public static final int viewIdLowerSZero = 2131298206;
    
    public static final int viewIdLowerT = 2131296681;
    
    public static final int viewIdLowerTOne = 2131298394;
    
    public static final int viewIdLowerTZero = 2131298218;
    
    public static final int viewIdLowerU = 2131296684;
    
    public static final int viewIdLowerUOne = 2131298405;
    
    public static final int viewIdLowerUZero = 2131298219;
    
    public static final int viewIdLowerV = 2131296686;
    
    public static final int viewIdLowerVOne = 2131298408;
    
    public static final int viewIdLowerVZero = 2131298243;
    
    /**
     * From here the lower group has only plain and Zero fields, so code that expects a One variant
     * for every letter has no constant to use for W to Z.
     */
    public static final int viewIdLowerW = 2131296694;
    
    public static final int viewIdLowerWZero = 2131298246;
    
    public static final int viewIdLowerX = 2131296695;
    
    public static final int viewIdLowerXZero = 2131298247;
    
    public static final int viewIdLowerY = 2131296696;
    
    public static final int viewIdLowerYZero = 2131298250;
    
    public static final int viewIdLowerZ = 2131296697;
    
    public static final int viewIdLowerZZero = 2131298251;
    
    /**
     * In the plain series the upper group follows straight on from the lower one: viewIdLowerZ is
     * 2131296697 and viewIdUpperA is 2131296698. The names differ only in letter case, so mixing
     * up, for example, viewIdLowerO and viewIdUpperO returns a different view or null.
     */
    public static final int viewIdUpperA = 2131296698;
    
    public static final int viewIdUpperAZero = 2131298264;
    
    public static final int viewIdUpperB = 2131296700;
    
    public static final int viewIdUpperBZero = 2131298265;
    
    public static final int viewIdUpperC = 2131296710;
    
    public static final int viewIdUpperCZero = 2131298266;
    
    public static final int viewIdUpperD = 2131296711;
    
    public static final int viewIdUpperDZero = 2131298267;
    
    public static final int viewIdUpperE = 2131296713;
    
    public static final int viewIdUpperEZero = 2131298268;
    
    public static final int viewIdUpperF = 2131296714;
    
    public static final int viewIdUpperFZero = 2131298269;
    
    public static final int viewIdUpperG = 2131296715;
    
    public static final int viewIdUpperGZero = 2131298272;
    
    public static final int viewIdUpperH = 2131296716;
    
    public static final int viewIdUpperHZero = 2131298273;
    
    public static final int viewIdUpperI = 2131296717;
    
    public static final int viewIdUpperIZero = 2131298274;
    
    public static final int viewIdUpperJ = 2131296718;
    
    public static final int viewIdUpperJZero = 2131298275;
    
    public static final int viewIdUpperK = 2131296729;
    
    public static final int viewIdUpperKZero = 2131298277;
    
    public static final int viewIdUpperL = 2131296733;
    
    public static final int viewIdUpperLZero = 2131298278;
    
    public static final int viewIdUpperM = 2131296734;
    
    public static final int viewIdUpperMZero = 2131298290;
    
    public static final int viewIdUpperN = 2131296743;
    
    public static final int viewIdUpperNZero = 2131298298;
    
    public static final int viewIdUpperO = 2131296744;
    
    public static final int viewIdUpperOZero = 2131298301;
    
    public static final int viewIdUpperP = 2131296746;
    
    public static final int viewIdUpperPZero = 2131298302;
    
    public static final int viewIdUpperQ = 2131296755;
    
    public static final int viewIdUpperQZero = 2131298303;
    
    /**
     * viewIdUpperR is 2131297390, or 0x7F09046E, just below the start of the mbridge run at
     * 0x049C. viewIdUpperX, at 2131297657 (0x7F090579), lies above that run's end, so the plain
     * series straddles it.
     */
    public static final int viewIdUpperR = 2131297390;
    
    public static final int viewIdUpperRZero = 2131298310;
    
    public static final int viewIdUpperS = 2131297391;
    
    public static final int viewIdUpperSZero = 2131298312;
    
    public static final int viewIdUpperT = 2131297409;
    
    public static final int viewIdUpperTZero = 2131298319;
    
    public static final int viewIdUpperU = 2131297410;
    
    public static final int viewIdUpperUZero = 2131298320;
    
    public static final int viewIdUpperV = 2131297411;
    
    public static final int viewIdUpperVZero = 2131298329;
    
    public static final int viewIdUpperW = 2131297414;
    
    public static final int viewIdUpperWZero = 2131298330;
    
    public static final int viewIdUpperX = 2131297657;
    
    public static final int viewIdUpperXZero = 2131298331;
    
    public static final int viewIdUpperY = 2131297685;
    
    public static final int viewIdUpperYZero = 2131298332;
    
    public static final int viewIdUpperZ = 2131297687;
    
    /**
     * viewIdUpperZZero is 2131298333, or 0x7F09081D, which is one less than viewIdLowerAOne. The
     * Zero values of the upper group end exactly where the One values begin.
     */
    public static final int viewIdUpperZZero = 2131298333;
}
