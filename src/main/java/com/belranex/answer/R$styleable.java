/*
 * Arrays of attribute IDs in ascending order, for obtainStyledAttributes; the returned TypedArray
 * uses the same order, so index i reads attribute i.
 */
package com.belranex.answer;

public final class R$styleable {
    public static final int[] ScrollWheelView = new int[] { 
        2130968969, 2130968970, 2130968977, 2130968978, 2130968979, 2130968980
      };
    
    public static final int[] mbridge_cm_circleview = new int[] { 2130969483, 2130969484, 2130969709, 2130969710, 2130969714 };
}
