package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class InboxOpenIndicationIcon_ViewBinding<T extends InboxOpenIndicationIcon> implements Unbinder {
  protected T target;

  public InboxOpenIndicationIcon_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.leftDot = finder.findRequiredView(source, R.id.left_dot, "field 'leftDot'");
    target.rightDot = finder.findRequiredView(source, R.id.right_dot, "field 'rightDot'");
    target.centerDot = finder.findRequiredView(source, R.id.center_dot, "field 'centerDot'");
    target.fullSizeCenterDot = finder.findRequiredView(source, R.id.full_size_center_dot, "field 'fullSizeCenterDot'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftDot = null;
    target.rightDot = null;
    target.centerDot = null;
    target.fullSizeCenterDot = null;

    this.target = null;
  }
}
