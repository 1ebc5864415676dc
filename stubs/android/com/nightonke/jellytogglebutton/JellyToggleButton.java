// Replacement for JellyToggleButton (library not served here): a working toggle (click flips it, LEFT = off, RIGHT = on) drawn as a solid state colour.
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class JellyToggleButton extends CompoundButton {
    public interface OnStateChangeListener {
        void onStateChange(float process, State state, JellyToggleButton jtb);
    }

    private OnStateChangeListener listener;

    public JellyToggleButton(Context context) {
        this(context, null);
    }

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (48 * density));
        setMinHeight((int) (28 * density));
        setClickable(true);
        setFocusable(true);
        refreshColour();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedImmediately(checked, true);
    }

    public void setCheckedImmediately(boolean checked, boolean callListener) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        refreshColour();
        if (changed && callListener && listener != null) {
            // Fires once, with process 0 or 1 and State LEFT or RIGHT, whereas the library also
            // reports the steps in between while it animates.
            listener.onStateChange(checked ? 1f : 0f, checked ? State.RIGHT : State.LEFT, this);
        }
    }

    private void refreshColour() {
        setBackgroundColor(isChecked() ? 0xFF4CAF50 : 0xFFBDBDBD);
    }
}
