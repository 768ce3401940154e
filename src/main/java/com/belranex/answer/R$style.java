/*
 * Maps six theme and style resources to the consecutive IDs 2131886840 (0x7F1202F8) through
 * 0x7F1202FD, for calls such as Activity.setTheme or a Dialog constructor that takes a theme ID.
 */
package com.belranex.answer;

public final class R$style {
    public static final int mbridge_common_activity_style = 2131886840;
    
    public static final int mbridge_dialog_fullscreen_bottom = 2131886841;
    
    public static final int mbridge_download_bottom_dialog_style = 2131886842;
    
    public static final int mbridge_reward_theme = 2131886843;
    
    public static final int mbridge_transparent_common_activity_style = 2131886844;
    
    public static final int mbridge_transparent_theme = 2131886845;
}
