package app.task;

import android.view.View;
import android.widget.TextView;

import com.ddjs.qdt.R;

/**
 * The last row of the task list: how many more right answers the next task needs.
 */
public final class TaskFooterViewHolder extends TaskViewHolder {
    private final TextView countView;

    public TaskFooterViewHolder(View itemView) {
        super(itemView);
        countView = itemView.findViewById(R.id.tv_footer_count);
    }

    @Override
    public void bind(int position, TaskGroupItem data) {
        countView.setText("再答对" + data.getData() + "道题，解锁下一个任务");
    }
}
