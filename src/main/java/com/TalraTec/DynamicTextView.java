/*
 * TextView that fits its font to its width. Each text change sets a flag, and the next draw then
 * sets a pixel size of 70% of the view height. If the measured text is wider than 95% of the view
 * width, the size is scaled down in proportion.
 */
package com.TalraTec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class DynamicTextView extends TextView {
	  private boolean needsResize = true;

	  public DynamicTextView(Context context, AttributeSet atts) {
	    super(context, atts);
	  }

	  public DynamicTextView(Context context) {
	    super(context);
	  }

	  @Override
	  protected void onTextChanged(final CharSequence text, final int start,
	      final int lengthBefore, final int lengthAfter) {
	    super.onTextChanged(text, start, lengthBefore, lengthAfter);
	    needsResize = true;
	  }

	  @Override
	  protected void onDraw(Canvas canvas) {
	    if (needsResize) {
	      // For example, a height of 100 px gives 70 px. If that text measures 200 px in a view
	      // 100 px wide, the new size is 70 × 95 / 200 = 33.25 px.
	      float size = 0.7F * getHeight();
	      float realSize = 0;

	      setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	      Rect textBounds = new Rect();
	      String text = getText().toString();

	      getPaint().getTextBounds(text, 0, text.length(), textBounds);

	      if (textBounds.width() > 0.95F * getWidth()) {
	        realSize = size * (getWidth() * 0.95F / textBounds.width());
	        setTextSize(TypedValue.COMPLEX_UNIT_PX, realSize);
	      }

	      // Only a text change sets the flag again, so a later change in the view's size keeps the
	      // current font size.
	      needsResize = false;
	    }

	    super.onDraw(canvas);
	  }
	}
