/*
 * Binds ResultActivity's view fields to the views of its layout: after the base class binds its
 * own fields, each field is filled by looking up its id in the source view, which defaults to the
 * window's decor view. unbind nulls the same fields and refuses to run twice.
 */
package com.melronex.molwebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.hlofficial.baitienganhgiaotiephangngay.R;
import com.melronex.molwebview.util.MaterialPlayPauseButton;

public class ResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResultActivity target;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target) {
    // The default source is the decor view, so the content view must already be set, as onCreate
    // does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target, View source) {
    // BaseActivity's fields are bound first.
    super(target, source);

    this.target = target;

    // Each lookup fails, naming the quoted field, when the id is missing from the layout or the
    // view has a different type.
    target.webviewHead = Utils.findRequiredViewAsType(source, R.id.webview2, "field 'webviewHead'", ObservableWebView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.adLayoutBottom = Utils.findRequiredViewAsType(source, R.id.adLayoutBottom, "field 'adLayoutBottom'", LinearLayout.class);
    target.adLayoutTop = Utils.findRequiredViewAsType(source, R.id.adLayoutTop, "field 'adLayoutTop'", LinearLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
    target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.playPauseBtn, "field 'playPauseBtn'", MaterialPlayPauseButton.class);
    target.mSeekBar1 = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'mSeekBar1'", SeekBar.class);
    target.textViewTime1 = Utils.findRequiredViewAsType(source, R.id.textViewTime1, "field 'textViewTime1'", TextView.class);
    target.playPauseBtn1 = Utils.findRequiredViewAsType(source, R.id.playPauseBtn1, "field 'playPauseBtn1'", MaterialPlayPauseButton.class);
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewHead = null;
    target.btnBack = null;
    target.adLayoutBottom = null;
    target.adLayoutTop = null;
    target.mSeekBar = null;
    target.textViewTime = null;
    target.playPauseBtn = null;
    target.mSeekBar1 = null;
    target.textViewTime1 = null;
    target.playPauseBtn1 = null;

    // Base fields are cleared after this class's own.
    super.unbind();
  }
}
