/*
 * Connects the paywall layout to its generated binding classes for the data binding library. A
 * layout resource id is first translated to an internal constant, then the root view's tag picks
 * the default or the sw600dp binding. Tags also resolve back to layout ids, and property ids back
 * to names. Bindings from other modules come through the listed dependency mapper.
 */
package com.telvavan.translate;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvavan.translate.databinding.ActivityPaywallBindingImpl;
import com.telvavan.translate.databinding.ActivityPaywallBindingSw600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPAYWALL = 1;

  /**
   * Maps R layout ids to internal constants; SparseIntArray.get returns 0 for an unknown id, which
   * is why callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telvavan.translate.R.layout.activity_paywall, LAYOUT_ACTIVITYPAYWALL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag on the inflated root names which resource variant was used, e.g.
      // "layout-sw600dp/activity_paywall_0" for the wide-screen layout; without it the binding
      // class cannot be chosen.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_ACTIVITYPAYWALL: {
          if("layout/activity_paywall_0".equals(tag)) {
            return new ActivityPaywallBindingImpl(bindingComponent, view);
          }
          if("layout-sw600dp/activity_paywall_0".equals(tag)) {
            return new ActivityPaywallBindingSw600dpImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_paywall is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here uses the multi-root form, so after the tag check every id falls through to
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Both the default and sw600dp tags resolve to the same activity_paywall id; an unknown tag
    // gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_paywall_0", com.telvavan.translate.R.layout.activity_paywall);
      sKeys.put("layout-sw600dp/activity_paywall_0", com.telvavan.translate.R.layout.activity_paywall);
    }
  }
}
