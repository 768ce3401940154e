package app.shared.core.event;

/**
 * Posted when a task reward was claimed: a common task ([isTask] true, with its money) or the divide-money task.
 */
public final class RewardEvent {
    private final boolean task;
    private final double money;

    public RewardEvent(boolean task, double money) {
        this.task = task;
        this.money = money;
    }

    public RewardEvent(boolean task) {
        this(task, 0.0);
    }

    public boolean isTask() {
        return task;
    }

    public double getMoney() {
        return money;
    }
}
