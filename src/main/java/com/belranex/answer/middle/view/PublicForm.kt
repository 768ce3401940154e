/*
 * Inflates a settings row and fills its title and right-hand text from XML attributes.
 * setRightText changes the value later, and setItemOnClickListener makes the whole row clickable.
 */
package com.belranex.answer.middle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ddjs.qdt.R

/**
 * A settings row: a title on the left (attribute form_title) and a value on the right.
 */
class PublicForm @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_public_form, this, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.PublicForm)
        // getString returns null for an attribute that is not set; it is shown as an empty string.
        findViewById<TextView>(R.id.tv_form_title).text = a.getString(R.styleable.PublicForm_form_title) ?: ""
        setRightText(a.getString(R.styleable.PublicForm_form_right_text) ?: "")
        // The TypedArray is recycled only after both getString reads, since it must not be read
        // after recycle.
        a.recycle()
    }

    fun setRightText(text: String) {
        findViewById<TextView>(R.id.tv_form_right).text = text
    }

    fun setItemOnClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
