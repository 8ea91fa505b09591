package de.mirarex.wififixer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The buttons of the layouts: the RippleEffect library's view under the name the layouts and
 * fragments use.
 */
public class RippleView extends com.andexert.library.RippleView {
	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
