/* Stand-in for the ToggleButton library (com.zcw.togglebutton), not served here: an on/off switch. */
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleButton extends android.widget.ToggleButton {
    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
