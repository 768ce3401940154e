/*
 * RecyclerView holder for task rows that keeps the item view. Its bind method takes a position and
 * a TaskGroupItem and leaves the view unchanged.
 */
package app.task;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TaskViewHolder extends RecyclerView.ViewHolder {

    public TaskViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position, TaskGroupItem data) {

    }

}
