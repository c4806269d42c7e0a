/*
 * Hides the soft keyboard for whichever view in the activity has focus. If no view has focus,
 * there is no window token to use, so the method returns early.
 */
package daltara.max.appollution.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utills {

    /** Closes the soft keyboard of the activity's focused view. */
    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused == null) return;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
