/*
 * Inflates the title bar layout into itself at construction. setTitle writes the centred title and
 * setBackOnClickListener wires the back icon to a Kotlin lambda.
 */
package com.belranex.answer.middle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ddjs.qdt.R

/**
 * The title bar of secondary pages: a back button and a centred title.
 */
class PublicTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_public_title_bar, this, true)
    }

    fun setTitle(title: String) {
        // The view is looked up on every call rather than kept in a field.
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setBackOnClickListener(listener: () -> Unit) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { listener() }
    }
}
