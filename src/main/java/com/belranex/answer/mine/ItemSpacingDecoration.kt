/*
 * Adds a fixed dimension-resource gap above every item except the first row and left of every item
 * except the first column, for a three-column grid.
 */
package com.belranex.answer.mine

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.helper.ResourceHelper
import com.ddjs.qdt.R

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // 获取 item 的位置

        val position = parent.getChildAdapterPosition(view)

        val spanCount = 3 // 每行的数量

        // Example: position 4 gives row 1, column 1, so it gets both top and left spacing.
        val row = position / spanCount

        val column = position % spanCount

        // 获取 item 之间的间隔

        val spacing = ResourceHelper.getDimensionPixelSize(R.dimen.mine_with_draw_item_margin)

        // 设置 item 的位置

        if (row > 0) {
            outRect.top = spacing

        }

        if (column != 0) {
            outRect.left = spacing

        }
    }
}
