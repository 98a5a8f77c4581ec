/*
 * Connects SchoolFragment's fields and click handlers to the views of its layout. The constructor
 * finds each required view by id, casts it to the field's type and stores it on the fragment. For
 * each clickable view it wraps the fragment's method in a DebouncingOnClickListener and keeps the
 * view so the listener can be removed later. unbind undoes all of this, and a second call throws
 * IllegalStateException.
 */
package br.com.talrotix.app.school;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;
import br.com.talrotix.app.ui.CustomizableModules;
import br.com.talrotix.app.ui.SchoolModules;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SchoolFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private SchoolFragment target;

  /**
   * Views that carry click listeners, kept only so unbind can detach them.
   */
  private View addressView;
  private View phoneView;
  private View cellphoneView;
  private View emailView;
  private View websiteView;
  private View sophiaView;
  private View seiView;
  private View activeView;
  private View notifyNoStudentView;
  private View exitAppView;
  private View gpsModuleView;

  public SchoolFragment_ViewBinding(final SchoolFragment target, View source) {
    this.target = target;

    // Reused for each lookup that needs both a cast to a field and a click listener.
    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from the layout
    // or the view has another type.
    target.mSchoolLogo = Utils.findRequiredViewAsType(source, R.id.school_logo, "field 'mSchoolLogo'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    // The address view is both a field and a click target, so it is found once, cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.school_address, "field 'mSchoolAddress' and method 'onAddressClick'");
    target.mSchoolAddress = Utils.castView(view, R.id.school_address, "field 'mSchoolAddress'", TextView.class);
    addressView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap reaches onAddressClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.school_phone, "field 'mSchoolPhone' and method 'onPhoneClick'");
    target.mSchoolPhone = Utils.castView(view, R.id.school_phone, "field 'mSchoolPhone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.school_cellphone, "field 'mSchoolCellphone' and method 'onCellphoneClick'");
    target.mSchoolCellphone = Utils.castView(view, R.id.school_cellphone, "field 'mSchoolCellphone'", TextView.class);
    cellphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCellphoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.school_email, "field 'mSchoolEmail' and method 'onEmailClick'");
    target.mSchoolEmail = Utils.castView(view, R.id.school_email, "field 'mSchoolEmail'", TextView.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.school_website, "field 'mSchoolWebsite' and method 'onWebsiteClick'");
    target.mSchoolWebsite = Utils.castView(view, R.id.school_website, "field 'mSchoolWebsite'", TextView.class);
    websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebsiteClick();
      }
    });
    // Fields with no click handler need only a typed lookup and are not kept here.
    target.mSchoolInfoHolder = Utils.findRequiredViewAsType(source, R.id.school_info_holder, "field 'mSchoolInfoHolder'", ViewGroup.class);
    target.mSchoolNoStudentHolder = Utils.findRequiredViewAsType(source, R.id.school_no_student, "field 'mSchoolNoStudentHolder'", ViewGroup.class);
    target.mSchoolModules = Utils.findRequiredViewAsType(source, R.id.school_modules, "field 'mSchoolModules'", SchoolModules.class);
    target.mAvailableModulesLabel = Utils.findRequiredViewAsType(source, R.id.school_available_modules_label, "field 'mAvailableModulesLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sophia, "field 'mSophiaIcon' and method 'onClickedSophiaIcon'");
    target.mSophiaIcon = Utils.castView(view, R.id.sophia, "field 'mSophiaIcon'", ImageView.class);
    sophiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSophiaIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.sei, "field 'mSeiIcon' and method 'onClickedSeiIcon'");
    target.mSeiIcon = Utils.castView(view, R.id.sei, "field 'mSeiIcon'", ImageView.class);
    seiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSeiIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.active, "field 'mActiveIcon' and method 'onClickedActiveSoftIcon'");
    target.mActiveIcon = Utils.castView(view, R.id.active, "field 'mActiveIcon'", ImageView.class);
    activeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedActiveSoftIcon();
      }
    });
    target.customizableModules = Utils.findRequiredViewAsType(source, R.id.customizable_modules, "field 'customizableModules'", CustomizableModules.class);
    // Views bound only for a click handler get no field on the fragment; the reference kept here
    // exists only so unbind can find them.
    view = Utils.findRequiredView(source, R.id.school_notify_no_student, "method 'notifyNoStudent'");
    notifyNoStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notifyNoStudent();
      }
    });
    view = Utils.findRequiredView(source, R.id.school_exit_app, "method 'exitApp'");
    exitAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitApp();
      }
    });
    // This click target routes to onClickGpsModule, which starts the location permission check.
    view = Utils.findRequiredView(source, R.id.module_gps, "method 'onClickGpsModule'");
    gpsModuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGpsModule();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and cleared first, so a second call hits the null check and throws.
    SchoolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree after its view is
    // destroyed.
    target.mSchoolLogo = null;
    target.mSchoolName = null;
    target.mSchoolAddress = null;
    target.mSchoolPhone = null;
    target.mSchoolCellphone = null;
    target.mSchoolEmail = null;
    target.mSchoolWebsite = null;
    target.mSchoolInfoHolder = null;
    target.mSchoolNoStudentHolder = null;
    target.mSchoolModules = null;
    target.mAvailableModulesLabel = null;
    target.mSophiaIcon = null;
    target.mSeiIcon = null;
    target.mActiveIcon = null;
    target.customizableModules = null;

    // Each listener is removed before its view reference is dropped, so the views stop referring
    // to the fragment through it.
    addressView.setOnClickListener(null);
    addressView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    cellphoneView.setOnClickListener(null);
    cellphoneView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    websiteView.setOnClickListener(null);
    websiteView = null;
    sophiaView.setOnClickListener(null);
    sophiaView = null;
    seiView.setOnClickListener(null);
    seiView = null;
    activeView.setOnClickListener(null);
    activeView = null;
    notifyNoStudentView.setOnClickListener(null);
    notifyNoStudentView = null;
    exitAppView.setOnClickListener(null);
    exitAppView = null;
    gpsModuleView.setOnClickListener(null);
    gpsModuleView = null;
  }
}
