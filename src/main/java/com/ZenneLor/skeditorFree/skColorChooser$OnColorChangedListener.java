package com.ZenneLor.skeditorFree;

public abstract interface skColorChooser$OnColorChangedListener
{
  /**
   * The chooser view always passes an empty key.
   */
  public abstract void colorChanged(String key, int color);
}
