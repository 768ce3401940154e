package app.core.ui.view.list.contract;

/**
 * Marks a secondary list item view.
 */
public interface SecondaryItemContract {
}
