/*
 * Connects PhotoPIPActivity's layout to its fields and click handlers. inject looks up each view
 * by ID in the source, casts it into the matching field of the target, and for clickable views
 * attaches a debouncing listener that forwards the click to an activity method. reset nulls the
 * fields again. inject has to run after the activity's layout is set, because every lookup is
 * required and fails when the ID is absent.
 */
package pixel.photo.pro.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pixel.photo.pro.R;

/**
 * The type parameter lets the same binder serve PhotoPIPActivity or a subclass, since it touches
 * only fields and methods the activity declares.
 */
public class PhotoPIPActivity$$ViewInjector<T extends PhotoPIPActivity> implements ButterKnife.Injector<T> {
  /**
   * Each description string names the field or method being bound and appears in the error raised
   * when a view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlMainScreen, "field 'rlMainScreen'");
    target.rlMainScreen = finder.castView(view, R.id.rlMainScreen, "field 'rlMainScreen'");
    // The field llStylePIP is filled from the view whose ID is llStyleABC, so renaming either side
    // alone breaks this binding.
    view = finder.findRequiredView(source, R.id.llStyleABC, "field 'llStylePIP'");
    target.llStylePIP = finder.castView(view, R.id.llStyleABC, "field 'llStylePIP'");
    view = finder.findRequiredView(source, R.id.llSubToolBlur, "field 'llSubToolBlur'");
    target.llSubToolBlur = finder.castView(view, R.id.llSubToolBlur, "field 'llSubToolBlur'");
    view = finder.findRequiredView(source, R.id.llSubToolEffect, "field 'llSubToolEffect'");
    target.llSubToolEffect = finder.castView(view, R.id.llSubToolEffect, "field 'llSubToolEffect'");
    view = finder.findRequiredView(source, R.id.llToolChoicePhoto, "field 'llToolChoicePhoto'");
    target.llToolChoicePhoto = finder.castView(view, R.id.llToolChoicePhoto, "field 'llToolChoicePhoto'");
    // llBoth, llBackground and llForeground are both stored in fields and made clickable, and
    // their clicks choose which picture effects apply to.
    view = finder.findRequiredView(source, R.id.llBoth, "field 'llBoth' and method 'onBothChoice'");
    target.llBoth = finder.castView(view, R.id.llBoth, "field 'llBoth'");
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBothChoice();
        }
      });
    view = finder.findRequiredView(source, R.id.llBackground, "field 'llBackground' and method 'onBackgroundChoice'");
    target.llBackground = finder.castView(view, R.id.llBackground, "field 'llBackground'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackgroundChoice();
        }
      });
    view = finder.findRequiredView(source, R.id.llForeground, "field 'llForeground' and method 'onForegroundChoice'");
    target.llForeground = finder.castView(view, R.id.llForeground, "field 'llForeground'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onForegroundChoice();
        }
      });
    view = finder.findRequiredView(source, R.id.discreteSeekBarBlur, "field 'discreteSeekBarBlur'");
    target.discreteSeekBarBlur = finder.castView(view, R.id.discreteSeekBarBlur, "field 'discreteSeekBarBlur'");
    // The four tool buttons from here on are bound only for clicks and get no field, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.llToolPhoto, "method 'onChangePhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChangePhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.llToolBlur, "method 'onShowBlurTool'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed on so the handler can recolour that same button as pressed
          // or normal.
          target.onShowBlurTool(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llToolEffect, "method 'onEffect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEffect(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llToolSave, "method 'onSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSave();
        }
      });
  }

  /**
   * Clears only the stored view fields, while the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.rlMainScreen = null;
    target.llStylePIP = null;
    target.llSubToolBlur = null;
    target.llSubToolEffect = null;
    target.llToolChoicePhoto = null;
    target.llBoth = null;
    target.llBackground = null;
    target.llForeground = null;
    target.discreteSeekBarBlur = null;
  }
}
