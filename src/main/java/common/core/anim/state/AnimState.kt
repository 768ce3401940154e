package common.core.anim.state

import common.core.anim.property.ViewProperty

/**
 * A named set of property values that a view is placed at or animated to.
 */
class AnimState(val name: String) {
    val values = LinkedHashMap<ViewProperty, Float>()

    fun put(property: ViewProperty, value: Float): AnimState {
        values[property] = value
        return this
    }
}
