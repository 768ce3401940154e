package com.belranex.answer.mine

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The withdraw options grid: laid out in full inside the page's scroll view, so it does not scroll itself.
 */
class MineGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false
}
