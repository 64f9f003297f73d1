/*
 * Stand-in for the material-dialogs library's GravityEnum (not served here with what it needs):
 * where MaterialDialog's stand-in places its title.
 */
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    CENTER(Gravity.CENTER);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
