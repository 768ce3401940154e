package app.core.ui.view.list.contract;

/**
 * Marks a primary list item view.
 */
public interface PrimaryItemContract {
}
