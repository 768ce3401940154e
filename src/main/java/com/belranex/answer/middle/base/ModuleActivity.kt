/*
 * Hosts a fragment whose class is named by the "fragmentName" intent extra and creates it by
 * reflection. It records that name with AnswerApplication while the activity lives and removes it
 * in onDestroy.
 */
package com.belranex.answer.middle.base

import com.gallatix.keeplive.ad.log
import com.belranex.answer.AnswerApplication
import app.core.lib.ui.base.BaseFragment

class ModuleActivity : BaseFragmentActivity() {
    private var fragmentName: String? = null

    /**
     * Builds the fragment only once, reusing the inherited fragment field. Any failure, such as a
     * missing extra, an unknown class, no no-arg constructor or a non-BaseFragment class, is
     * caught and printed, and null is returned.
     */
    fun initFragment(): BaseFragment? {
        if (fragment == null) {
            try {
                fragmentName = intent.getStringExtra("fragmentName")

                //记录目前被打开的详情界面
                AnswerApplication.requireInstance().addResumeFragment(fragmentName ?: "")
                fragment = Class.forName(fragmentName!!)
                    .newInstance() as BaseFragment
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        log("displayed: " + fragment?.javaClass?.name, "ModuleActivity::")
        return fragment
    }

    override fun createFragment(): BaseFragment? {
        return initFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same name that was registered. It passes null if the extra was never read.
        AnswerApplication.requireInstance().removeResumeFragment(fragmentName)
    }
}
