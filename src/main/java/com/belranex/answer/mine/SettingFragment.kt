/*
 * Shows an account settings screen: it shows or hides rows by guest status, fills in the profile
 * rows, and wires clicks to web pages, the about page, logout and account deletion. Behaviour
 * splits on AppConfig.isFullVersion(). In full mode the profile comes from the hosting activity's
 * intent extras, which the companion startActivity puts there, and the screen closes after logout.
 * Otherwise the title bar is hidden and the profile comes from the activity-scoped
 * AnswerViewModel's userInfo LiveData. Logout and deletion results are broadcast as LoginOutEvent
 * on EventBus, and a DeleteShowEvent makes the delete row visible again.
 */
package com.belranex.answer.mine

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.middle.base.BaseWebViewFragment
import com.belranex.answer.middle.view.PublicForm
import lib.app.core.event.DeleteShowEvent
import common.core.answer.event.LoginOutEvent
import common.base.app.data.config.AppConfig
import app.core.lib.ui.base.BaseFragment
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingFragment : BaseFragment() {

    /**
     * Built lazily and keyed to the activity, so every fragment of the same activity gets this
     * same AnswerViewModel; first use must come after attach, since requireActivity throws before
     * that.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(AnswerViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.fragment_setting
    override fun isTitleVisible() = true

    /**
     * Called from initView only when the app is not the full version; it hides the back arrow and
     * the title image.
     */
    fun hideTitleBar() {
        requireView().findViewById<ImageView>(R.id.iv_setting_back).let {
            it.visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.iv_title).let {
            it.visibility = View.GONE
        }
    }


    override fun initView() {
        super.initView()
        if (!AppConfig.isFullVersion()) {
            hideTitleBar()
        }
        // Falls back to false when there is no activity, no intent or no extra, so by default the
        // account rows are shown.
        val isGuest = activity?.intent?.getBooleanExtra("is_guest", false) ?: false

        // Held in a local because the same view also gets a touch effect and a click listener
        // further down.
        val loginOut = requireView().findViewById<TextView>(R.id.tv_setting_login_out).apply {
            visibility = if (!isGuest) View.VISIBLE else View.GONE
        }

        requireView().findViewById<PublicForm>(R.id.pf_nick_name).apply {
            visibility = if (!isGuest) View.VISIBLE else View.GONE

        }

        // Hidden for guests here; onDeleteShowEvent can make it visible again later.
        requireView().findViewById<PublicForm>(R.id.pf_cancel_account).apply {
            visibility = if (isGuest) View.GONE else View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.iv_setting_back).also {
            ClickGuard.addTouchEffect(it)
        }


        ClickGuard.addTouchEffect(loginOut)

        requireView().findViewById<ImageView>(R.id.iv_setting_back).setOnClickListener {
            goBack()
        }

        // The two web rows differ only in the type string handed to BaseWebViewFragment.
        requireView().findViewById<PublicForm>(R.id.pf_web_page_two).setItemOnClickListener {
            BaseWebViewFragment.startActivity(requireActivity(), type = "2")
        }

        requireView().findViewById<PublicForm>(R.id.pf_web_page_one).setItemOnClickListener {
            BaseWebViewFragment.startActivity(requireActivity(), type = "1")
        }

        requireView().findViewById<PublicForm>(R.id.pf_about_us).setItemOnClickListener {
            ActivityUtils.addFragment(this, AboutUsFragment())
        }

        // Logout goes through viewModel.wxLogin with an empty string. The first callback shows a
        // failure toast. The second posts LoginOutEvent, shows a success toast and, in full mode,
        // leaves the screen.
        loginOut.setOnClickListener {
            viewModel.wxLogin(requireActivity(),
                "",
                {
                    ActivityUtils.showToast(activity, "退出登录失败")
                },
                {
                    EventBus.getDefault().post(LoginOutEvent())
                    ActivityUtils.showToast(activity, "退出登录成功")
                    if (AppConfig.isFullVersion()) {
                        goBack()
                    }
                })
        }

        // The positive button only dismisses the dialog. The negative button starts deleteSelf.
        // When deletion succeeds, wxLogin is called, and both of its callbacks show the same
        // success toast and post LoginOutEvent, so the user sees the deletion as done whichever
        // way that second call ends.
        requireView().findViewById<PublicForm>(R.id.pf_cancel_account).setItemOnClickListener {
            val dialog = AlertDialog.Builder(
                requireActivity()
            ).create()
            dialog.setMessage("确认后会实时注销，确认注销吗？")
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消",
                { _, _ -> dialog.dismiss() })
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确认",
                { _, _ ->
                    viewModel.deleteSelf({
                        viewModel.wxLogin(requireActivity(), "", {
                            ActivityUtils.showToast(activity, "注销成功")
                            EventBus.getDefault().post(LoginOutEvent())

                            if (AppConfig.isFullVersion()) {
                                goBack()
                            }

                        }, {
                            ActivityUtils.showToast(activity, "注销成功")
                            EventBus.getDefault().post(LoginOutEvent())
                            if (AppConfig.isFullVersion()) {
                                goBack()
                            }
                        })
                    }, {
                        ActivityUtils.showToast(activity, "注销失败")
                    })
                })

            dialog.show()
        }
        Log.d("SettingFragment:", "initView: " + SplashFragment.getSplashInfo())
    }

    /**
     * Delivered on the main thread because it touches views. If the fragment has no view at that
     * moment, the safe call skips the update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteShowEvent(event: DeleteShowEvent) {
        view?.findViewById<PublicForm>(R.id.pf_cancel_account)?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Both branches look up views with requireView, so this must run while the fragment's view
     * exists.
     */
    override fun initData() {
        super.initData()


        if (AppConfig.isFullVersion()) {
            // Missing extras become empty strings, so the rows show blank text rather than null.
            val id = activity?.intent?.getStringExtra("id") ?: ""
            val name = activity?.intent?.getStringExtra("name") ?: ""
            val avatar = activity?.intent?.getStringExtra("avatar") ?: ""
            val isGuest = activity?.intent?.getBooleanExtra("is_guest", false) ?: false

            requireView().findViewById<PublicForm>(R.id.pf_nick_name).also {
                it.setRightText(name)
            }

            requireView().findViewById<PublicForm>(R.id.pf_user_id).also {
                it.setRightText(id)
            }

            // Guests always get the launcher icon. Others get the avatar string, with the launcher
            // icon as the placeholder while it loads.
            Glide.with(this).load(if (isGuest) R.mipmap.icon_launcher else avatar)
                .placeholder(R.mipmap.icon_launcher)
                .into(requireView().findViewById<ImageFilterView>(R.id.iv_form_avatar))
        } else {



            // Tied to viewLifecycleOwner, so the observer goes away with the view. It runs again
            // on every userInfo change and re-applies the row visibility each time, which
            // overrides what initView set from the intent.
            viewModel.userInfo.observe(viewLifecycleOwner, Observer {
                val isGuest = viewModel.isGuest()
                // An isGuest result of true, or a null user, loads the launcher icon; a null user
                // with a non-guest result loads an empty path instead.
                Glide.with(this)
                    .load(if (isGuest) R.mipmap.icon_launcher else it?.iconPath ?: "")
                    .placeholder(R.mipmap.icon_launcher)
                    .into(requireView().findViewById<ImageFilterView>(R.id.iv_form_avatar))

                requireView().findViewById<PublicForm>(R.id.pf_nick_name).also {
                    it.setRightText(viewModel.userInfo.value?.nikeName ?: "")
                }

                requireView().findViewById<PublicForm>(R.id.pf_user_id).also {
                    it.setRightText(viewModel.userInfo.value?.uuid ?: "")
                }

                requireView().findViewById<TextView>(R.id.tv_setting_login_out).apply {
                    visibility = if (!viewModel.isGuest()) View.VISIBLE else View.GONE
                }

                requireView().findViewById<PublicForm>(R.id.pf_nick_name).apply {
                    visibility = if (!viewModel.isGuest()) View.VISIBLE else View.GONE

                }

                requireView().findViewById<PublicForm>(R.id.pf_cancel_account).apply {
                    visibility = if (viewModel.isGuest()) View.GONE else View.VISIBLE
                }

                // The user id row shows only while there is an id.
                requireView().findViewById<PublicForm>(R.id.pf_user_id).apply {
                    visibility = if (viewModel.userId.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            })
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Puts the four values into the launch intent under the keys that initView and initData
         * read back.
         */
        fun startActivity(
            context: Context, id: String, name: String, avatar: String, isGuest: Boolean
        ) = ActivityUtils.startActivity(context, SettingFragment()) {
            it.putExtra("id", id)
            it.putExtra("name", name)
            it.putExtra("avatar", avatar)
            it.putExtra("is_guest", isGuest)
        }
    }
}
