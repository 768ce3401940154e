/*
 * Shows withdrawal amounts in a RecyclerView, choosing tag, amount text and countdown from each
 * WithDrawBean's type (1 to 4) and the adapter's flags. setData swaps in the list and posts a full
 * refresh. When the list has a type-2 item, the first such call also starts a one-second repeating
 * task on a background scheduler; it posts to the main thread to rebind type-2 rows. Clicks and
 * expired countdowns go to the Callback set by setListener. The flags are read at bind time, so
 * changing them takes effect on the next rebind.
 */
package app.withdraw;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.ddjs.qdt.R;
import com.belranex.answer.model.WithDrawBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.common.util.ClickGuard;
import app.common.util.CountdownFormatter;
import app.common.helper.ResourceHelper;

public class WithDrawAdapter extends RecyclerView.Adapter<WithDrawAdapter.WithDrawViewHolder> {
    public Context context;
    public List<WithDrawBean> items;

    /**
     * Type-1 rows: when true, the real amount shows with a one-time tag; when false, the amount is
     * masked as "??元".
     */
    public boolean singleOnly = false;
    /**
     * Type-3 rows: when false, the tag is hidden and the amount shows as "??元".
     */
    public boolean nextDayEnabled = false;
    /**
     * Type-4 rows: when true, the tag switches to the grey colour and the withdrawn background.
     */
    public boolean withdrawn = false;
    /**
     * While null, clicks and expired countdowns are dropped.
     */
    public Callback listener;
    /**
     * Single background thread. Its task only posts to mainHandler, so adapter notifications
     * happen on the main thread.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * setData sets this when it schedules the repeating task. Once it is true, setData schedules
     * no further repeating task.
     */
    public boolean executing = false;

    public WithDrawAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    private void refreshList(){
        notifyDataSetChanged();
    }

    /**
     * Runs on the scheduler thread. It hands the work to the main looper because RecyclerView
     * adapter notifications belong on the main thread.
     */
    private void postDailyRefresh(List<WithDrawBean> withDrawBeans) {
        mainHandler.post(() -> markDailyItemsChanged(withDrawBeans));
    }

    /**
     * Each tick rebinds only the type-2 rows of the current items. bind reads the clock again, so
     * their countdown text moves forward.
     */
    private void markDailyItemsChanged(List<WithDrawBean> withDrawBeans) {
        executing = true;
        // Positions are collected first and notified afterwards. For example, item types [1, 2, 3,
        // 2] notify positions 1 and 3 and leave rows 0 and 2 alone.
        List<Integer> dailyPositions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            WithDrawBean item = items.get(i);
            if(item.getType() == 2) {
                dailyPositions.add(i);
            }
        }
        for(Integer pos : dailyPositions) {
            notifyItemChanged(pos);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against items being set to null through the public field. setData itself never
        // stores null.
        return items == null ? 0 : items.size();
    }

    @Override
    public WithDrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false for attachToRoot lets the RecyclerView add the view itself while the
        // parent's layout params still apply.
        View view = inflater.inflate(getItemLayoutId(), parent, false);
        return new WithDrawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WithDrawViewHolder holder, int position) {
        WithDrawBean bean = items.get(position);
        holder.bind(position, bean);
    }

    /**
     * Keeps the given list by reference and posts a full refresh. A null list is ignored and the
     * current list stays. The repeating task reads the current list at each tick.
     */
    public void setData(List<WithDrawBean> withDrawBeans) {
        if(withDrawBeans != null) {
            this.items = withDrawBeans;
            // notifyDataSetChanged runs later on the main looper, not inside this call. The views
            // catch up with the new list only after the current main-thread work ends.
            mainHandler.post(() -> {refreshList();});
            boolean hasDaily = false;
            // The scan keeps going after a match. hasDaily is true if any item has type 2; for
            // example, types [1, 3] leave it false and no timer starts.
            for (int i = 0; i < withDrawBeans.size(); i++) {
                WithDrawBean item = withDrawBeans.get(i);
                if(item.getType() == 2) {
                    hasDaily = true;
                }
            }
            Log.d("WithDrawAdapter::", "setData: hasDaily: " + hasDaily + ", mIsExecuting: " + executing);
            // refresh the daily countdown items once per second
            if(!executing && hasDaily) {
                // First tick one second from now, then once per second. A later setData list with
                // no type-2 item still gets ticks, which then notify nothing.
                scheduler.scheduleAtFixedRate(() -> postDailyRefresh(withDrawBeans), 1, 1, TimeUnit.SECONDS);
                executing = true;
            }
        }
    }

    public void setWithdrawn(boolean isWithdrawn) {
        this.withdrawn = isWithdrawn;
    }

    public void setSingleOnly(boolean singleOnly) {
        this.singleOnly = singleOnly;
    }

    public void setNextDayEnabled(boolean nextDayEnabled) {
        this.nextDayEnabled = nextDayEnabled;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @LayoutRes
    public final int getItemLayoutId() {
        return R.layout.layout_with_draw_item;
    }

    public int getSmallestOneTimeMoney() {
        return 300;
    }

    public class WithDrawViewHolder extends RecyclerView.ViewHolder {
        public final TextView moneyView;
        public final TextView tagView;
        public final TextView countDownView;

        public WithDrawViewHolder(View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(R.id.tv_money);
            tagView = itemView.findViewById(R.id.tv_tag);
            countDownView = itemView.findViewById(R.id.tv_count_down);
        }

        /**
         * Looks up the bean when the click arrives, using the position captured in bind, so it
         * reads whatever list items holds at that moment.
         */
        private void onItemClick(int position, View v) {
            if(listener != null) {
                WithDrawBean bean = items.get(position);
                listener.onItemClick(position, bean);
            }
        }

        public void bind(int position, WithDrawBean bean) {
            ClickGuard.addTouchEffect(itemView);
            // Each bind sets a new click listener that replaces the previous one, so a recycled
            // holder reports its latest position.
            itemView.setOnClickListener(v -> onItemClick(position, v));
            // Default amount text. Types 1 and 3 may overwrite it with a masked value.
            moneyView.setText(bean.getMoney() + "元");
            moneyView.setSelected(bean.isSelected());
            // The tag colour and background are reset on every bind because a recycled type-4 row
            // may carry the grey colour and the withdrawn background.
            tagView.setTextColor(ResourceHelper.Companion.getColor(R.color.public_white_color));
            tagView.setBackgroundResource(R.drawable.shape_mine_left_bg);
            if(bean.getType() == 1) {
                // one-time withdrawal
                tagView.setVisibility(View.VISIBLE);
                if(singleOnly) {
                    tagView.setText("仅一次");
                } else {
                    tagView.setText("20题");
                    moneyView.setText("??元");
                }
                countDownView.setVisibility(View.GONE);
            }else if(bean.getType() == 2) {
                // daily withdrawal with countdown
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("每日提现");
                long now = System.currentTimeMillis();
                // Whole seconds, truncated toward zero. An endTime 2500 ms ahead gives 2; one 800
                // ms ahead gives 0, which already counts as finished and hides the countdown.
                long left = (bean.getEndTime() - now) / 1000;
                // Once time is up, onCountdownFinished fires after every bind of this row, including
                // each 1-second tick. It is posted, as the listener removes rows, which a bind
                // during layout must not do.
                if(left > 0) {
                    countDownView.setVisibility(View.VISIBLE);
                    countDownView.setText(CountdownFormatter.formatter.format(left));
                } else {
                    countDownView.setVisibility(View.GONE);
                    mainHandler.post(() -> {
                        if(listener != null) {
                            listener.onCountdownFinished();
                        }
                    });
                }
            }else if(bean.getType() == 3) {
                // next-day withdrawal
                countDownView.setVisibility(View.GONE);
                // The text is set even when the tag is hidden, so enabling nextDayEnabled needs
                // only a rebind to show it.
                tagView.setText("次日提现");
                if(nextDayEnabled) {
                    tagView.setVisibility(View.VISIBLE);
                    moneyView.setText(bean.getMoney() + "元");
                } else {
                    tagView.setVisibility(View.GONE);
                    moneyView.setText("??元");
                }
            }else if(bean.getType() == 4) {
                // new-user withdrawal
                countDownView.setVisibility(View.GONE);
                moneyView.setText(bean.money + "元");
                tagView.setVisibility(View.VISIBLE);
                if(withdrawn) {
                    tagView.setText("已提现");
                    tagView.setTextColor(ResourceHelper.Companion.getColor(R.color.public_form_sub_title_text_color));
                    tagView.setBackgroundResource(R.drawable.shape_has_with_draw);
                }else{
                    tagView.setText("新人专享");
                    tagView.setTextColor(ResourceHelper.Companion.getColor(R.color.public_white_color));
                    tagView.setBackgroundResource(R.drawable.shape_mine_left_bg);
                }
            }
        }

    }

    /**
     * onItemClick receives the position captured at bind time and its bean. onCountdownFinished
     * takes no argument, so the listener cannot tell which type-2 row expired.
     */
    public interface Callback{
        void onItemClick(int position, WithDrawBean bean);
        void onCountdownFinished();
    }

}
