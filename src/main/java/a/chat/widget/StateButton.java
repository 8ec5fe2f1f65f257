/*
 * Builds a pressed/normal background in code for buttons whose layout sets no android:background,
 * using two rounded colour shapes from resources. The shorter constructors delegate to the
 * three-argument one, where the choice is made.
 */
package a.chat.widget;

import a.law12348.R;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background follows its state: one colour normally, a darker one while pressed.
 * A background given in the layout is kept.
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getAttributeValue reads only attributes written on the tag, so a background coming from
        // a style or theme does not count and is replaced. With null attrs, as for a button built
        // in code, the drawable is always applied.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            StateListDrawable background = new StateListDrawable();
            // The pressed entry must come before the empty state set. StateListDrawable picks the
            // first matching entry, and the empty set matches every state, so the reverse order
            // would never show the pressed colour.
            background.addState(new int[]{android.R.attr.state_pressed}, shape(R.color.chat_button_pressed));
            background.addState(new int[]{}, shape(R.color.chat_button_normal));
            setBackground(background);
            setTextColor(ContextCompat.getColor(context, R.color.chat_button_text));
        }
    }

    private GradientDrawable shape(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), colorRes));
        // 4dp converted to pixels: at density 2.0 the radius is 8px, at 3.0 it is 12px.
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return drawable;
    }
}
