/*
 * Binds the personal center activity's views from the layout into its fields and routes clicks to
 * its onClick method. For each view id, bind looks up the required view, casts it to the field's
 * type and assigns it to the target. Five of the views (avatar, name, mobile, consult and
 * leave-message) also get a debouncing click listener that forwards the clicked view to
 * target.onClick. unbind sets all eleven fields back to null.
 */
package holdtime.xlxc.activities.personalcenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import holdtime.xlxc.R;

public class PersonalCenterActivity$$ViewBinder<T extends PersonalCenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent from the source, and the quoted description
   * names the field and method in that error, so a layout missing any of these ids fails here
   * rather than with a null field later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarImg' and method 'onClick'");
    target.avatarImg = finder.castView(view, R.id.avatar, "field 'avatarImg'");
    // ButterKnife's debouncing listener drops a second click that arrives before the main thread
    // re-enables clicks, so a quick double tap calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.center_xy_name, "field 'studentNameTV' and method 'onClick'");
    target.studentNameTV = finder.castView(view, R.id.center_xy_name, "field 'studentNameTV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.center_xy_mobile, "field 'studentMobileTV' and method 'onClick'");
    target.studentMobileTV = finder.castView(view, R.id.center_xy_mobile, "field 'studentMobileTV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The manager card views and the list are only assigned; they get no click handling here.
    view = finder.findRequiredView(source, R.id.gj_bk, "field 'managerBgImg'");
    target.managerBgImg = finder.castView(view, R.id.gj_bk, "field 'managerBgImg'");
    view = finder.findRequiredView(source, R.id.avatar1, "field 'managerAvatarImg'");
    target.managerAvatarImg = finder.castView(view, R.id.avatar1, "field 'managerAvatarImg'");
    view = finder.findRequiredView(source, R.id.gj_name, "field 'managerNameTV'");
    target.managerNameTV = finder.castView(view, R.id.gj_name, "field 'managerNameTV'");
    view = finder.findRequiredView(source, R.id.gj_wechat, "field 'managerWechatTV'");
    target.managerWechatTV = finder.castView(view, R.id.gj_wechat, "field 'managerWechatTV'");
    view = finder.findRequiredView(source, R.id.gj_mobile, "field 'managerMobileTV'");
    target.managerMobileTV = finder.castView(view, R.id.gj_mobile, "field 'managerMobileTV'");
    view = finder.findRequiredView(source, R.id.gj_consult, "field 'consultBtn' and method 'onClick'");
    target.consultBtn = finder.castView(view, R.id.gj_consult, "field 'consultBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gj_liuyan, "field 'leaveMessageBtn' and method 'onClick'");
    target.leaveMessageBtn = finder.castView(view, R.id.gj_liuyan, "field 'leaveMessageBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Only the field references are cleared; this runs against the same target passed to bind.
   */
  @Override public void unbind(T target) {
    target.avatarImg = null;
    target.studentNameTV = null;
    target.studentMobileTV = null;
    target.managerBgImg = null;
    target.managerAvatarImg = null;
    target.managerNameTV = null;
    target.managerWechatTV = null;
    target.managerMobileTV = null;
    target.consultBtn = null;
    target.leaveMessageBtn = null;
    target.listView = null;
  }
}
