/*
 * Wires MainActivity's layout views into its fields and click handler. bind looks up each view by
 * id in the source, casts it to the field's type and stores it directly on the target, which works
 * because those fields are package-private in this same package. Eight of the views also get a
 * click listener that forwards to the one target.onClick, which tells them apart by view id.
 * unbind reverses only the field assignments, so the listeners stay on the views.
 */
package holdtime.xlxc.activities.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import holdtime.xlxc.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from the source, so every id here must exist in the
   * layout. The quoted text only names the field, and the method where there is one, for that
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.main_banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.guanjia_logo, "field 'managerImg'");
    target.managerImg = finder.castView(view, R.id.guanjia_logo, "field 'managerImg'");
    view = finder.findRequiredView(source, R.id.numberTextView, "field 'numberTV'");
    target.numberTV = finder.castView(view, R.id.numberTextView, "field 'numberTV'");
    view = finder.findRequiredView(source, R.id.menu1, "field 'learnDriving' and method 'onClick'");
    target.learnDriving = finder.castView(view, R.id.menu1, "field 'learnDriving'");
    // DebouncingOnClickListener filters clicks that arrive in quick succession before calling
    // doClick, so a fast double tap does not reach onClick twice. Every wired view shares this
    // same forwarding shape.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.jishi, "field 'practiceDriving' and method 'onClick'");
    target.practiceDriving = finder.castView(view, R.id.jishi, "field 'practiceDriving'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.xueche_logo, "field 'learnDrivingImg'");
    target.learnDrivingImg = finder.castView(view, R.id.xueche_logo, "field 'learnDrivingImg'");
    view = finder.findRequiredView(source, R.id.menu2, "field 'bookingCar' and method 'onClick'");
    target.bookingCar = finder.castView(view, R.id.menu2, "field 'bookingCar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.yueche_logo, "field 'bookingCarImg'");
    target.bookingCarImg = finder.castView(view, R.id.yueche_logo, "field 'bookingCarImg'");
    view = finder.findRequiredView(source, R.id.arc_menu, "field 'arcMenu'");
    target.arcMenu = finder.castView(view, R.id.arc_menu, "field 'arcMenu'");
    view = finder.findRequiredView(source, R.id.xcgl, "field 'learnDrivingStrategy' and method 'onClick'");
    target.learnDrivingStrategy = finder.castView(view, R.id.xcgl, "field 'learnDrivingStrategy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.jxxx, "field 'messageCenter' and method 'onClick'");
    target.messageCenter = finder.castView(view, R.id.jxxx, "field 'messageCenter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.zjjx, "field 'enterSchool' and method 'onClick'");
    target.enterSchool = finder.castView(view, R.id.zjjx, "field 'enterSchool'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    // The bzfw view is bound without a click listener here. MainActivity sets its listener at run
    // time, depending on which mode the service tile is showing.
    view = finder.findRequiredView(source, R.id.bzfw, "field 'standardService'");
    target.standardService = finder.castView(view, R.id.bzfw, "field 'standardService'");
    view = finder.findRequiredView(source, R.id.xscx, "field 'queryTime' and method 'onClick'");
    target.queryTime = finder.castView(view, R.id.xscx, "field 'queryTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    // Unlike the bzfw view above, bzfwimg is routed through the shared onClick. That handler opens
    // the standard-service screen whatever mode the tile is in.
    view = finder.findRequiredView(source, R.id.bzfwimg, "field 'bzfwimg' and method 'onClick'");
    target.bzfwimg = finder.castView(view, R.id.bzfwimg, "field 'bzfwimg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.bzfw_title, "field 'bzfwtitle'");
    target.bzfwtitle = finder.castView(view, R.id.bzfw_title, "field 'bzfwtitle'");
  }

  /**
   * Clears the same sixteen fields that bind set, so the target no longer holds the views. The
   * click listeners are not removed, so a view still alive after unbind can still call
   * target.onClick.
   */
  @Override public void unbind(T target) {
    target.banner = null;
    target.managerImg = null;
    target.numberTV = null;
    target.learnDriving = null;
    target.practiceDriving = null;
    target.learnDrivingImg = null;
    target.bookingCar = null;
    target.bookingCarImg = null;
    target.arcMenu = null;
    target.learnDrivingStrategy = null;
    target.messageCenter = null;
    target.enterSchool = null;
    target.standardService = null;
    target.queryTime = null;
    target.bzfwimg = null;
    target.bzfwtitle = null;
  }
}
