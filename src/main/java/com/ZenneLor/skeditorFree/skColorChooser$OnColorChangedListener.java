/*
 * Callback that receives a chosen color along with a string key.
 */
package com.ZenneLor.skeditorFree;

public interface skColorChooser$OnColorChangedListener
{
  void colorChanged(String key, int color);
}
