/*
 * Shows a legal-agreement web page inside the app. The page is picked by the "param_type" extra on
 * the host activity's intent. initView sets up the WebView and the back button in the title bar.
 * initData then reads the title and type extras and closes the screen when no type is given.
 * Otherwise loadApkXy loads the page. It uses the URLs already cached in AppConfig, or first
 * fetches them through the activity-scoped AnswerViewModel and caches them. When no title was
 * passed, the loaded page's own title fills the header.
 */
package com.belranex.answer.middle.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.gallatix.keeplive.ad.log
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.middle.view.PublicTitleBar
import common.base.app.data.config.AppConfig
import app.core.lib.ui.base.BaseFragment
import lib.core.app.common.util.ActivityUtils

class BaseWebViewFragment : BaseFragment() {

    /**
     * 页面标题
     */
    private var title:String = ""

    /**
     * Scoped to the host activity, so the fetched agreement data is shared with other fragments of
     * that activity. It is lazy because requireActivity only works once the fragment is attached.
     */
    private val mViewModel by lazy { ViewModelProvider(requireActivity()).get(AnswerViewModel::class.java) }

    override fun getLayoutId(): Int {
        return com.ddjs.qdt.R.layout.layout_base_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initOnCreate()
    }

    override fun initView() {
        super.initView()
        configureWebView()
        requireView().findViewById<PublicTitleBar>(R.id.title_bar)
            .setBackOnClickListener {
                finish()
            }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        requireView().findViewById<WebView>(R.id.web_view)
            .settings.apply {
                // Scripts and DOM storage are enabled for pages that need them. File access and
                // saved form data stay off.
                javaScriptEnabled = true
                setSupportZoom(false)
                builtInZoomControls = true
                blockNetworkImage = false
                allowFileAccess = false
                setSaveFormData(false)
                domStorageEnabled = true

            }
        requireView().findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // title is filled in initData. When the caller passed none (empty string), the
                // page's own document title is copied into tv_title once loading finishes.
                if (TextUtils.isEmpty(title)) {
                    this@BaseWebViewFragment.view?.findViewById<TextView>(R.id.tv_title)?.text = view?.title
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets this WebView follow links itself instead of handing them to
                // another app.
                return false
            }
        }
        requireView().findViewById<WebView>(R.id.web_view).webChromeClient = WebChromeClient()
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes "", which the empty check in onPageFinished relies on.
        title = activity?.intent?.getStringExtra("param_title") ?: ""
        val type = activity?.intent?.getStringExtra("param_type")
        log("initData: title: $title, url: $type,", "BaseWebViewFragment::")
        requireView().findViewById<PublicTitleBar>(R.id.title_bar)
            .setTitle(title)
        // Without a type there is nothing to show, so the screen is closed.
        if (type.isNullOrEmpty()) {
            finish()
        } else {
            loadApkXy(type)
        }
    }

    private fun loadApkXy(type: String?) {
        with(AppConfig) {
            // Both URLs are stored together, so an empty userAgreementUrl means neither has been
            // fetched yet.
            if (userAgreementUrl.isEmpty()) {
                mViewModel.fetchApkXy({
                /**
                 * [OPTION] yhxy : 用户协议
                 * [OPTION] ysxy: 隐私协议
                 */
                userAgreementUrl = it.yhxy
                privacyPolicyUrl = it.ysxy
                // "1" selects the user agreement. Any other non-empty type, for example "2", loads
                // the privacy policy.
                if ("1" == type) {
                    requireView().findViewById<WebView>(R.id.web_view)
                        .loadUrl(userAgreementUrl)
                } else {
                    requireView().findViewById<WebView>(R.id.web_view)
                        .loadUrl(privacyPolicyUrl)
                }

            }, { msg ->
                Toast.makeText(requireActivity(), msg ?: "加载异常", Toast.LENGTH_SHORT)
                    .show()
            })
            } else {
                // Same selection as in the fetch callback, but using the URLs cached by an earlier
                // fetch.
                if ("1" == type) {
                    requireView().findViewById<WebView>(R.id.web_view)
                        .loadUrl(userAgreementUrl)
                } else {
                    requireView().findViewById<WebView>(R.id.web_view)
                        .loadUrl(privacyPolicyUrl)
                }
            }
        }

    }

    companion object {
        /**
         * title defaults to "", which makes the page show the loaded document's own title.
         */
        fun startActivity(context: Context, title: String = "",type:String) {
            ActivityUtils.startActivity(context, BaseWebViewFragment()) { intent ->
                intent.putExtra("param_title", title)
                intent.putExtra("param_type",type)
            }
        }
    }
}
