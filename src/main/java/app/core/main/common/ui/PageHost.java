/*
 * Contract for a screen that supplies its layout resource id.
 */
package app.core.main.common.ui;

/**
 * A screen that names the layout it shows.
 */
public interface PageHost {
    int getLayoutId();
}
