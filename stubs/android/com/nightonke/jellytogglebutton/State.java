// Stand-in for JellyToggleButton's State (library not served here): the two settled positions the app checks.
package com.nightonke.jellytogglebutton;

public enum State {
    LEFT, RIGHT
}
