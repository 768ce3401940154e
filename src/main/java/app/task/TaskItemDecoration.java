/*
 * Gives each task-list row a top margin and equal left and right margins, read from dimension
 * resources. Only the last adapter position also gets a bottom margin of the same size as the top.
 */
package app.task;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ddjs.qdt.R;

import app.common.helper.ResourceHelper;

public final class TaskItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position yields -1 (NO_POSITION). That matches count - 1 only
        // when there is no adapter and count is 0.
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int marginTop = ResourceHelper.Companion.getDimensionPixelSize(R.dimen.task_item_margin_top);
        int leftRightMargin = ResourceHelper.Companion.getDimensionPixelSize(R.dimen.public_content_margin);
        outRect.top = marginTop;
        outRect.left = leftRightMargin;
        outRect.right = leftRightMargin;
        // extra bottom spacing after the last item
        if (pos == count - 1) {
            outRect.bottom = marginTop;
        }
    }
}
