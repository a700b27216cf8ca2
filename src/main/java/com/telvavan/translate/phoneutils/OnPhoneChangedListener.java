/*
 * Callback that receives a single string result when a phone value changes.
 */
package com.telvavan.translate.phoneutils;

public interface OnPhoneChangedListener {
  void onPhoneChanged(String result);
}
