// Hand-written replacement of the kotlinx.android.synthetic accessors for layout fragment_task.xml (see SyntheticViews).
package kotlinx.android.synthetic.main.fragment_task

import androidx.fragment.app.Fragment
import com.ddjs.qdt.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Looked up anew on each read. It is null while the fragment has no view or its view has no such
 * id, so callers that run before the view exists get nothing.
 */
val Fragment.rv_task get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rv_task)
val Fragment.iv_task_empty get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.iv_task_empty)
val Fragment.cl_task_content get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.cl_task_content)
