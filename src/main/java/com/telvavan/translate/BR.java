/*
 * Bindable property ids; the binding mapper turns 0 and 1 back into these names.
 */
package com.telvavan.translate;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
