// Hand-written replacement of the kotlinx.android.synthetic accessors for layout fragment_mine.xml (see SyntheticViews).
package kotlinx.android.synthetic.main.fragment_mine

import androidx.fragment.app.Fragment
import com.ddjs.qdt.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Like every accessor of this kind, it searches the fragment's view anew on each read and does not
 * check which layout was inflated. A fragment whose view lacks the id gets null.
 */
val Fragment.tv_mine_user_id get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_mine_user_id)
val Fragment.tv_mine_money get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_mine_money)
val Fragment.tv_mine_level get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_mine_level)
val Fragment.tv_mine_bottom_tips get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_mine_bottom_tips)
val Fragment.tv_go_answer get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_go_answer)
val Fragment.tv_withdraw get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_withdraw)
val Fragment.tv_withdraw_record get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_withdraw_record)
val Fragment.tv_go_comment get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_go_comment)
val Fragment.tv_upload_screenshot get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_upload_screenshot)
val Fragment.tv_upload_status get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_upload_status)
val Fragment.tv_bottom_tips get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_bottom_tips)
val Fragment.tv1 get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv1)
val Fragment.tv_luck_draw get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_luck_draw)
val Fragment.tv_luck_draw_tips get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_luck_draw_tips)
val Fragment.tv_can_out_money get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_can_out_money)
val Fragment.tv_can_out_money_tips get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_can_out_money_tips)
val Fragment.tv_question_tips get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_question_tips)
/**
 * The ImageView type must match the view class in the inflated layout, or the cast fails where the
 * result is used.
 */
val Fragment.iv_setting get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.iv_setting)
val Fragment.iv_mine_avatar get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.iv_mine_avatar)
/**
 * Returned as RecyclerView, so an adapter or layout manager can be set without a cast. A value
 * read while the view exists stays valid only until that view is destroyed.
 */
val Fragment.with_draw_recycler_view get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.with_draw_recycler_view)
val Fragment.cl_luck_draw get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_luck_draw)
val Fragment.cl_can_out_money get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_can_out_money)
val Fragment.cl_upload_comment get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_upload_comment)
val Fragment.cl_status get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_status)
/**
 * Same name and id as cl_content for fragment_home, but in a different package, so the import
 * decides which one a caller gets. For the same fragment, both give the same result.
 */
val Fragment.cl_content get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_content)
/**
 * The three ProgressView properties share a type but not an id, so each reads its own view.
 */
val Fragment.progress_luck_draw get() = SyntheticViews.find<com.belranex.answer.view.ProgressView>(this, R.id.progress_luck_draw)
val Fragment.progress_can_out_money get() = SyntheticViews.find<com.belranex.answer.view.ProgressView>(this, R.id.progress_can_out_money)
val Fragment.progress_question get() = SyntheticViews.find<com.belranex.answer.view.ProgressView>(this, R.id.progress_question)
