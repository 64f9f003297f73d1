/*
 * Converts display metrics to pixel sizes: the screen width, and a dp count scaled by density.
 */
package pixel.photo.pro.helpers;

import android.content.Context;

public class UIHelper {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxFromDp(Context context, int dp) {
        // For example, 3 dp at density 1.5 is 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
