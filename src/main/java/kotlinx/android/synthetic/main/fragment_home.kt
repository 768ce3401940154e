// Hand-written replacement of the kotlinx.android.synthetic accessors for layout fragment_home.xml (see SyntheticViews).
package kotlinx.android.synthetic.main.fragment_home

import androidx.fragment.app.Fragment
import com.ddjs.qdt.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each property runs a new lookup on every read, with no caching. So it is null before
 * onCreateView returns a view and after that view is destroyed.
 */
val Fragment.tv_answer1 get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_answer1)
val Fragment.tv_answer2 get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_answer2)
val Fragment.tv_answer3 get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_answer3)
/**
 * Nothing ties these properties to fragment_home. Called on any fragment, they search that
 * fragment's view and give null when the id is not in it.
 */
val Fragment.tv_continue_count get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_continue_count)
val Fragment.tv_main_red_tips get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_main_red_tips)
val Fragment.tv_main_bottom_tips get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_main_bottom_tips)
val Fragment.tv_main_daily_withdraw get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_main_daily_withdraw)
val Fragment.tv_question_right_num get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_question_right_num)
val Fragment.tv_question_num get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_question_num)
val Fragment.tv_question get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_question)
/**
 * The type argument is the cast. If the id names a view of another class, the failure shows where
 * the result is used, not here.
 */
val Fragment.iv_main_daily_withdraw get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.iv_main_daily_withdraw)
val Fragment.iv_main_red_tips get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.iv_main_red_tips)
val Fragment.iv_answer_more get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.iv_answer_more)
/**
 * Typed as LottieAnimationView, so callers reach its methods without a cast.
 */
val Fragment.home_lottie_view get() = SyntheticViews.find<com.airbnb.lottie.LottieAnimationView>(this, R.id.home_lottie_view)
val Fragment.lottie_view_red get() = SyntheticViews.find<com.airbnb.lottie.LottieAnimationView>(this, R.id.lottie_view_red)
val Fragment.cb_dan_mu get() = SyntheticViews.find<android.widget.CheckBox>(this, R.id.cb_dan_mu)
val Fragment.main_progress_view get() = SyntheticViews.find<com.belranex.answer.view.ProgressView>(this, R.id.main_progress_view)
val Fragment.cl_error get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_error)
/**
 * The fragment_mine accessors declare the same cl_content in their own package. Both look up
 * R.id.cl_content in whatever view the fragment has, and the import picks which one a caller uses.
 */
val Fragment.cl_content get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_content)
val Fragment.main_top_marquee_view get() = SyntheticViews.find<com.belranex.answer.view.MarqueeView>(this, R.id.main_top_marquee_view)
