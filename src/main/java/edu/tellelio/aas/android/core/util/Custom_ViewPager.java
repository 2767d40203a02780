/*
 * A ViewPager that can switch off swipe paging. While paging is disabled it neither intercepts nor
 * handles touch events, so drags pass to its children and swiping does not change pages.
 */
package edu.tellelio.aas.android.core.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom {@code ViewPager} which handles touch paging only if paging is enabled.
 */
public class Custom_ViewPager extends ViewPager {

  private boolean Enabled = true;

  public Custom_ViewPager(Context context, AttributeSet attribute) {
    super(context, attribute);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.Enabled)
      return super.onTouchEvent(event);

    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (this.Enabled)
      return super.onInterceptTouchEvent(event);

    return false;
  }

  /**
   * Takes effect on the next touch event, and paging starts out enabled.
   */
  public void set_Paging_Enabled(boolean enabled) {
    this.Enabled = enabled;
  }

  public boolean is_Paging_Enabled() {
    return Enabled;
  }
}
