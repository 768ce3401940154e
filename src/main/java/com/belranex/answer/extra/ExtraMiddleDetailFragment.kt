/*
 * Shows one item's description and picture, read from the "desc" and "imgUrl" extras of the
 * hosting activity's intent, with a back icon that calls finish(). Callers open it through the
 * companion startActivity, which writes those same two extras, so the keys in both places must
 * stay identical.
 */
package com.belranex.answer.extra

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.bumptech.glide.Glide
import app.core.lib.ui.base.BaseFragment
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard

class ExtraMiddleDetailFragment : BaseFragment() {

    private val viewModel: AnswerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AnswerViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_extra_middle_detail

    override fun initData() {
        super.initData()

        // A missing extra becomes an empty string, not null.
        val desc = activity?.intent?.getStringExtra("desc") ?: ""
        val imgUrl = activity?.intent?.getStringExtra("imgUrl") ?: ""

        requireView().findViewById<TextView>(R.id.tv_content).text = desc

        Log.d("ExtraDetailFragment::", "initData: desc: $desc, imgUrl: $imgUrl")

        // Glide loads the picture asynchronously and ties the request to the activity's lifecycle.
        Glide.with(requireActivity()).load(imgUrl).into(requireView().findViewById<ImageView>(R.id.iv_picture))

        requireView().findViewById<ImageView>(R.id.iv_back).apply {
            ClickGuard.addTouchEffect(this)
            setOnClickListener {
                finish()
            }
        }
    }

    companion object {
        fun startActivity(context: Context, desc: String,imgUrl: String) {
            Log.d("ExtraDetailFragment::", "startActivity: desc: $desc, imgUrl: $imgUrl")
            // The lambda fills the launch intent; its keys must match the ones read in initData.
            ActivityUtils.startActivity(context, ExtraMiddleDetailFragment()) { intent ->
                intent.putExtra("desc", desc)
                intent.putExtra("imgUrl", imgUrl)
            }        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
