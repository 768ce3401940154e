/*
 * Each constant pairs a View property's name with a direct write through set, so the values of a
 * state can be applied to a view at once without animating.
 */
package common.core.anim.property

import android.view.View

/**
 * A view property that an [common.core.anim.state.AnimState] sets.
 */
enum class ViewProperty(val propertyName: String) {
    TRANSLATE_X("translationX"),
    TRANSLATE_Y("translationY"),
    SCALE_X("scaleX"),
    SCALE_Y("scaleY"),
    ALPHA("alpha");

    fun set(view: View, value: Float) {
        when (this) {
            TRANSLATE_X -> view.translationX = value
            TRANSLATE_Y -> view.translationY = value
            SCALE_X -> view.scaleX = value
            SCALE_Y -> view.scaleY = value
            ALPHA -> view.alpha = value
        }
    }
}
