/*
 * Wires three required views of the bound layout to the target fragment's onClick, each through a
 * debouncing listener so rapid repeated taps collapse into one call. bind looks each view up by
 * resource id, and unbind releases nothing.
 */
package a.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChatFunctionFragment$$ViewBinder<T extends a.chat.ui.fragment.ChatFunctionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error raised when the view is absent from the layout.
    view = finder.findRequiredView(source, 2131755374, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, 2131755375, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, 2131755376, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
