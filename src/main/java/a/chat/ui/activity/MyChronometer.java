package a.chat.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * The constructors only forward to Chronometer, so this widget can be declared in layout XML like
 * the base class.
 */
public class MyChronometer extends Chronometer {

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context) {
		super(context);
	}
	/**
	 * Always reports the window as visible so the chronometer keeps ticking while hidden.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(View.VISIBLE);
	}
}
