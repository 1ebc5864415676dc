// Stand-in for material-dialogs 0.9's DialogAction (library not served here): which button was clicked.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
