/*
 * The layout extension properties all go through find. It searches the fragment's current root
 * view on every call and casts the result to the type the caller names.
 */
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * View lookup behind the hand-written kotlinx.android.synthetic accessors (the compiler plugin that generated them
 * is not served for this Kotlin). The result is a platform type to Kotlin, as the plugin's was: null when the
 * fragment has no view or the layout has no such id.
 */
public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
