/*
 * Binds MainActivity's annotated view fields to views looked up by id in a source view, after the
 * base class has bound its own, and clears them again on unbind.
 */
package com.melronex.molwebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.internal.Utils;

import com.hlofficial.baitienganhgiaotiephangngay.R;

import im.delight.android.webview.AdvancedWebView;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when an id is absent or the view has another type, so a layout
    // change surfaces here at bind time.
    target.mWebViewEnd = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebViewEnd'", AdvancedWebView.class);
    target.mWebViewHead = Utils.findRequiredViewAsType(source, R.id.webview2, "field 'mWebViewHead'", AdvancedWebView.class);
    target.scrollAll = Utils.findRequiredViewAsType(source, R.id.scrollAll, "field 'scrollAll'", ScrollView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loadingPanel, "field 'loading'", RelativeLayout.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adLayout, "field 'adLayout'", LinearLayout.class);
    target.adLayoutBottom = Utils.findRequiredViewAsType(source, R.id.adLayoutBottom, "field 'adLayoutBottom'", LinearLayout.class);
    target.adLayoutTop = Utils.findRequiredViewAsType(source, R.id.adLayoutTop, "field 'adLayoutTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewEnd = null;
    target.mWebViewHead = null;
    target.scrollAll = null;
    target.loading = null;
    target.adLayout = null;
    target.adLayoutBottom = null;
    target.adLayoutTop = null;

    // Subclass fields are cleared before the base class releases its own bindings.
    super.unbind();
  }
}
