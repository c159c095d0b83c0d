package com.easemob.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer
  extends Chronometer
{
  public MyChronometer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  /**
   * Since hidden windows are never reported, ticking continues off screen until
   * stop() is called.
   */
  protected void onWindowVisibilityChanged(int visibility)
  {
    // Always report the window as visible so the chronometer keeps ticking
    super.onWindowVisibilityChanged(VISIBLE);
  }
  
  public MyChronometer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public MyChronometer(Context context)
  {
    super(context);
  }
}
