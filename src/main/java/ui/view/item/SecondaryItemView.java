/*
 * List item view that passes its item View to BaseItemView and implements SecondaryItemContract,
 * adding no behaviour of its own.
 */
package ui.view.item;

import android.annotation.SuppressLint;
import android.view.View;

import app.core.ui.view.list.base.BaseItemView;
import app.core.ui.view.list.contract.SecondaryItemContract;

@SuppressLint("ViewConstructor")
public class SecondaryItemView extends BaseItemView implements SecondaryItemContract {

    public SecondaryItemView(View itemView) {
        super(itemView);

    }
}
