/*
 * Maps the dimension resources named here to integer IDs for lookups such as
 * Resources.getDimensionPixelSize, which converts the stored value to whole pixels for the current
 * display.
 */
package com.belranex.answer;

public final class R$dimen {
    /**
     * This is the first of 11 consecutive IDs, from 2131165583 (0x7F07018F) up to 2131165593
     * (0x7F070199), all under type byte 0x07.
     */
    public static final int mbridge_video_common_alertview_bg_padding = 2131165583;
    
    public static final int mbridge_video_common_alertview_button_height = 2131165584;
    
    public static final int mbridge_video_common_alertview_button_margintop = 2131165585;
    
    public static final int mbridge_video_common_alertview_button_radius = 2131165586;
    
    public static final int mbridge_video_common_alertview_button_textsize = 2131165587;
    
    public static final int mbridge_video_common_alertview_button_width = 2131165588;
    
    public static final int mbridge_video_common_alertview_content_margintop = 2131165589;
    
    public static final int mbridge_video_common_alertview_content_size = 2131165590;
    
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165591;
    
    public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165592;
    
    public static final int mbridge_video_common_alertview_title_size = 2131165593;
}
