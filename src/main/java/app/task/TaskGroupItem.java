/*
 * Holds a TaskGroupType together with a payload of any type. Both fields are final, set once in
 * the constructor, and exposed directly and through getters.
 */
package app.task;

import com.belranex.answer.task.TaskGroupType;

public final class TaskGroupItem{
    public final TaskGroupType type;
    public final Object data;

    public TaskGroupItem(TaskGroupType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public TaskGroupType getType() {
        return type;
    }
}
