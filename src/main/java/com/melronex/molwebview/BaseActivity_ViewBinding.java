/*
 * Looks up the bottom menu panel in the activity's view tree and stores it in BaseActivity's
 * field, then clears that field again on unbind. The one-argument constructor searches the
 * window's decor view, so it works only once the activity's content view has been set.
 */
package com.melronex.molwebview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hlofficial.baitienganhgiaotiephangngay.R;

/**
 * Binds the views that BaseActivity declares; the screens' bindings extend it.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.rltLayoutMenu = Utils.findRequiredViewAsType(source, R.id.rltLayoutMenu, "field 'rltLayoutMenu'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Clearing the target first makes a second unbind throw instead of touching fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltLayoutMenu = null;
  }
}
