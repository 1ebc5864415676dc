// Stand-in for overscroll-decor (library not served here): the bounce effect is not rebuilt, so setting it up does nothing.
package me.everything.android.ui.overscroll;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
