/*
 * Wraps an inflated item view in a FrameLayout built on the item's own context. The item must not
 * already have a parent, or addView throws.
 */
package app.core.ui.view.list.base;

import android.view.View;
import android.widget.FrameLayout;

/**
 * A list item view that wraps an already inflated item layout.
 */
public class BaseItemView extends FrameLayout {
    protected final View itemView;

    public BaseItemView(View itemView) {
        super(itemView.getContext());
        this.itemView = itemView;
        addView(itemView);
    }
}
