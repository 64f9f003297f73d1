/*
 * Stand-in for the material-dialogs library's Theme (not served here with what it needs): the
 * Android dialog theme that MaterialDialog's stand-in is shown with.
 */
package com.afollestad.materialdialogs;

public enum Theme {
    DARK(android.R.style.Theme_Holo_Dialog_NoActionBar);

    final int style;

    Theme(int style) {
        this.style = style;
    }
}
