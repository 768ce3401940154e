/*
 * List item view that passes its item View to BaseItemView and implements PrimaryItemContract,
 * adding no behaviour of its own.
 */
package ui.view.item;

import android.annotation.SuppressLint;
import android.view.View;

import app.core.ui.view.list.base.BaseItemView;
import app.core.ui.view.list.contract.PrimaryItemContract;

@SuppressLint("ViewConstructor")
public class PrimaryItemView extends BaseItemView implements PrimaryItemContract {

    public PrimaryItemView(View itemView) {
        super(itemView);

    }
}
