/*
 * Maps the views of the activity_more layout onto typed, final fields, so screen code can reach
 * every row container, icon, label, divider, switch and toolbar through one object. inflate turns
 * the layout resource into a view tree and hands its root to bind. bind looks up each required id
 * under that root in a fixed order and passes the results to the private constructor only when
 * every lookup succeeds. The first id that cannot be found stops the process with a
 * NullPointerException that names that resource, so a binding either holds every view or is never
 * created. After construction nothing changes, because all fields are final and are only read.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import crc.oneapp.R;

/**
 * The class is final and its only constructor is private, so an instance exists only through bind
 * or the inflate overloads. By then every public field below has already been checked to be
 * non-null.
 */
public final class ActivityMoreBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed as CoordinatorLayout because bind casts the view it receives. It
   * is kept private and exposed through getRoot, so callers cannot replace it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Set from the view carrying R.id.callDOTImageView. Like every field here, it holds a reference
   * to the live view found at bind time, so images or listeners set through it act on the inflated
   * layout itself.
   */
  @NonNull
  public final ImageView callDOTImageView;

  @NonNull
  public final ImageView callDOTImageView1;

  /**
   * Declared as ConstraintLayout, so the element carrying R.id.callDOTLayout must be a
   * ConstraintLayout or a subclass. Any other type makes bind fail with ClassCastException instead
   * of the missing-view error.
   */
  @NonNull
  public final ConstraintLayout callDOTLayout;

  @NonNull
  public final TextView callDOTTextView;

  /**
   * Held only as a View, so the element with R.id.callDOTView may be of any widget type without
   * breaking bind. Callers get only View methods unless they cast.
   */
  @NonNull
  public final View callDOTView;

  @NonNull
  public final ImageView constructionMapIV;

  @NonNull
  public final ImageView constructionMapIV1;

  /**
   * Unlike constructionMapIV and constructionMapIV1, which must be ImageViews, this one is typed
   * as plain View, so its layout element may be any view class.
   */
  @NonNull
  public final View constructionMapIVView;

  @NonNull
  public final ConstraintLayout constructionMapLayout;

  @NonNull
  public final TextView constructionMapTV;

  /**
   * One of several ConstraintLayout containers with no matching icon or label fields here. Its
   * children are reached only through the separate fields bound from their own ids.
   */
  @NonNull
  public final ConstraintLayout contactLayout;

  @NonNull
  public final ConstraintLayout helpLayout;

  @NonNull
  public final ImageView imageHelp;

  /**
   * The numbered image fields from imageView to imageView71 each match the R.id constant of
   * exactly the same name. The suffix digits are part of the id, so imageView1 and imageView12 are
   * separate lookups and separate required views.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView21;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView31;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView41;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView51;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView61;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView71;

  /**
   * nationalWeatherServicesIV and nationalWeatherServicesIV1 must both be ImageViews and both be
   * present. Removing either from the layout makes every bind of this layout throw.
   */
  @NonNull
  public final ImageView nationalWeatherServicesIV;

  @NonNull
  public final ImageView nationalWeatherServicesIV1;

  @NonNull
  public final ConstraintLayout nationalWeatherServicesLayout;

  @NonNull
  public final TextView nationalWeatherServicesTV;

  @NonNull
  public final View nationalWeatherServicesView;

  @NonNull
  public final ImageView notificationImageView;

  /**
   * Bound from R.id.notificationImageView61. The digits belong to the id, so renaming the layout
   * id means renaming this field and the lookup together.
   */
  @NonNull
  public final ImageView notificationImageView61;

  @NonNull
  public final ConstraintLayout notificationLayout;

  @NonNull
  public final TextView notificationTextView;

  @NonNull
  public final View notificationView6;

  /**
   * Container bound from R.id.rateLayout. It is required even though no other field in this class
   * belongs to the same group.
   */
  @NonNull
  public final ConstraintLayout rateLayout;

  @NonNull
  public final ImageView reportConcernIV;

  @NonNull
  public final ImageView reportConcernIV1;

  @NonNull
  public final ConstraintLayout reportConcernLayout;

  @NonNull
  public final TextView reportConcernTV;

  @NonNull
  public final View reportConcernView;

  @NonNull
  public final ImageView screenOnImageView;

  @NonNull
  public final ImageView screenOnImageView61;

  @NonNull
  public final ConstraintLayout screenOnLayout;

  /**
   * The only SwitchMaterial in this binding. The element with R.id.screenOnSwitch must be a
   * SwitchMaterial or a subclass, because bind assigns the lookup result straight to this type.
   */
  @NonNull
  public final SwitchMaterial screenOnSwitch;

  @NonNull
  public final TextView screenOnTextView;

  @NonNull
  public final View screenOnView6;

  @NonNull
  public final ConstraintLayout settingsLayout;

  /**
   * The textView fields from textView1 to textView7 are bound by exact id, and the numbering has
   * gaps. For example, there is textView21 and textView51 but no textView2 or textView5 field.
   */
  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView51;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final ImageView themeImageView;

  @NonNull
  public final ImageView themeImageView61;

  @NonNull
  public final ConstraintLayout themeLayout;

  @NonNull
  public final TextView themeTextView;

  @NonNull
  public final View themeView6;

  @NonNull
  public final ImageView tollingInformationIV;

  @NonNull
  public final ImageView tollingInformationIV1;

  @NonNull
  public final ConstraintLayout tollingInformationLayout;

  @NonNull
  public final TextView tollingInformationTV;

  @NonNull
  public final View tollingInformationView;

  /**
   * Must be a MaterialToolbar, not just any Toolbar, because the lookup result is assigned to this
   * declared type.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Bound from R.id.toolbar_layout. If it is missing, the error message names toolbar_layout, not
   * this field's name.
   */
  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final ConstraintLayout tourLayout;

  @NonNull
  public final ImageView truckParkImageView;

  @NonNull
  public final ImageView truckParkImageView1;

  @NonNull
  public final ConstraintLayout truckParkLayout;

  @NonNull
  public final TextView truckParkTextView;

  @NonNull
  public final View truckParkView;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView usernameText;

  /**
   * Bound from R.id.version_number_textView. Searches in the layout resource need that spelling,
   * not the field name.
   */
  @NonNull
  public final TextView versionNumberTextView;

  /**
   * The divider-style fields view through view7 are plain Views. bind checks them in the order
   * view, view1, up to view7, so only their absence, never their type, can make it fail.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  @NonNull
  public final View view6;

  @NonNull
  public final View view7;

  /**
   * The three your-prefixed containers are looked up last in bind. If any earlier view is missing,
   * these are never checked and the error names the earlier id.
   */
  @NonNull
  public final ConstraintLayout yourAccountLayout;

  @NonNull
  public final ConstraintLayout yourCallLayout;

  @NonNull
  public final ConstraintLayout yourListLayout;

  /**
   * Private, and it takes every view as an argument, so only bind can build an instance, and only
   * after all lookups succeed. Arguments are passed by position: swapping two arguments of the
   * same type, such as two ImageViews, would still compile but bind the wrong views to the fields.
   */
  private ActivityMoreBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView callDOTImageView, @NonNull ImageView callDOTImageView1,
      @NonNull ConstraintLayout callDOTLayout, @NonNull TextView callDOTTextView,
      @NonNull View callDOTView, @NonNull ImageView constructionMapIV,
      @NonNull ImageView constructionMapIV1, @NonNull View constructionMapIVView,
      @NonNull ConstraintLayout constructionMapLayout, @NonNull TextView constructionMapTV,
      @NonNull ConstraintLayout contactLayout, @NonNull ConstraintLayout helpLayout,
      @NonNull ImageView imageHelp, @NonNull ImageView imageView, @NonNull ImageView imageView1,
      @NonNull ImageView imageView12, @NonNull ImageView imageView2, @NonNull ImageView imageView21,
      @NonNull ImageView imageView3, @NonNull ImageView imageView31, @NonNull ImageView imageView4,
      @NonNull ImageView imageView41, @NonNull ImageView imageView5, @NonNull ImageView imageView51,
      @NonNull ImageView imageView6, @NonNull ImageView imageView61, @NonNull ImageView imageView7,
      @NonNull ImageView imageView71, @NonNull ImageView nationalWeatherServicesIV,
      @NonNull ImageView nationalWeatherServicesIV1,
      @NonNull ConstraintLayout nationalWeatherServicesLayout,
      @NonNull TextView nationalWeatherServicesTV, @NonNull View nationalWeatherServicesView,
      @NonNull ImageView notificationImageView, @NonNull ImageView notificationImageView61,
      @NonNull ConstraintLayout notificationLayout, @NonNull TextView notificationTextView,
      @NonNull View notificationView6, @NonNull ConstraintLayout rateLayout,
      @NonNull ImageView reportConcernIV, @NonNull ImageView reportConcernIV1,
      @NonNull ConstraintLayout reportConcernLayout, @NonNull TextView reportConcernTV,
      @NonNull View reportConcernView, @NonNull ImageView screenOnImageView,
      @NonNull ImageView screenOnImageView61, @NonNull ConstraintLayout screenOnLayout,
      @NonNull SwitchMaterial screenOnSwitch, @NonNull TextView screenOnTextView,
      @NonNull View screenOnView6, @NonNull ConstraintLayout settingsLayout,
      @NonNull TextView textView1, @NonNull TextView textView21, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView51, @NonNull TextView textView6,
      @NonNull TextView textView7, @NonNull ImageView themeImageView,
      @NonNull ImageView themeImageView61, @NonNull ConstraintLayout themeLayout,
      @NonNull TextView themeTextView, @NonNull View themeView6,
      @NonNull ImageView tollingInformationIV, @NonNull ImageView tollingInformationIV1,
      @NonNull ConstraintLayout tollingInformationLayout, @NonNull TextView tollingInformationTV,
      @NonNull View tollingInformationView, @NonNull MaterialToolbar toolbar,
      @NonNull AppBarLayout toolbarLayout, @NonNull ConstraintLayout tourLayout,
      @NonNull ImageView truckParkImageView, @NonNull ImageView truckParkImageView1,
      @NonNull ConstraintLayout truckParkLayout, @NonNull TextView truckParkTextView,
      @NonNull View truckParkView, @NonNull TextView tvHelp, @NonNull TextView usernameText,
      @NonNull TextView versionNumberTextView, @NonNull View view, @NonNull View view1,
      @NonNull View view2, @NonNull View view3, @NonNull View view4, @NonNull View view5,
      @NonNull View view6, @NonNull View view7, @NonNull ConstraintLayout yourAccountLayout,
      @NonNull ConstraintLayout yourCallLayout, @NonNull ConstraintLayout yourListLayout) {
    // Plain assignments with no checks of their own. The non-null guarantee comes from bind having
    // rejected every null before this call.
    this.rootView = rootView;
    this.callDOTImageView = callDOTImageView;
    this.callDOTImageView1 = callDOTImageView1;
    this.callDOTLayout = callDOTLayout;
    this.callDOTTextView = callDOTTextView;
    this.callDOTView = callDOTView;
    this.constructionMapIV = constructionMapIV;
    this.constructionMapIV1 = constructionMapIV1;
    this.constructionMapIVView = constructionMapIVView;
    this.constructionMapLayout = constructionMapLayout;
    this.constructionMapTV = constructionMapTV;
    this.contactLayout = contactLayout;
    this.helpLayout = helpLayout;
    this.imageHelp = imageHelp;
    this.imageView = imageView;
    this.imageView1 = imageView1;
    this.imageView12 = imageView12;
    this.imageView2 = imageView2;
    this.imageView21 = imageView21;
    this.imageView3 = imageView3;
    this.imageView31 = imageView31;
    this.imageView4 = imageView4;
    this.imageView41 = imageView41;
    this.imageView5 = imageView5;
    this.imageView51 = imageView51;
    this.imageView6 = imageView6;
    this.imageView61 = imageView61;
    this.imageView7 = imageView7;
    this.imageView71 = imageView71;
    this.nationalWeatherServicesIV = nationalWeatherServicesIV;
    this.nationalWeatherServicesIV1 = nationalWeatherServicesIV1;
    this.nationalWeatherServicesLayout = nationalWeatherServicesLayout;
    this.nationalWeatherServicesTV = nationalWeatherServicesTV;
    this.nationalWeatherServicesView = nationalWeatherServicesView;
    this.notificationImageView = notificationImageView;
    this.notificationImageView61 = notificationImageView61;
    this.notificationLayout = notificationLayout;
    this.notificationTextView = notificationTextView;
    this.notificationView6 = notificationView6;
    this.rateLayout = rateLayout;
    this.reportConcernIV = reportConcernIV;
    this.reportConcernIV1 = reportConcernIV1;
    this.reportConcernLayout = reportConcernLayout;
    this.reportConcernTV = reportConcernTV;
    this.reportConcernView = reportConcernView;
    this.screenOnImageView = screenOnImageView;
    this.screenOnImageView61 = screenOnImageView61;
    this.screenOnLayout = screenOnLayout;
    this.screenOnSwitch = screenOnSwitch;
    this.screenOnTextView = screenOnTextView;
    this.screenOnView6 = screenOnView6;
    this.settingsLayout = settingsLayout;
    this.textView1 = textView1;
    this.textView21 = textView21;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView51 = textView51;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.themeImageView = themeImageView;
    this.themeImageView61 = themeImageView61;
    this.themeLayout = themeLayout;
    this.themeTextView = themeTextView;
    this.themeView6 = themeView6;
    this.tollingInformationIV = tollingInformationIV;
    this.tollingInformationIV1 = tollingInformationIV1;
    this.tollingInformationLayout = tollingInformationLayout;
    this.tollingInformationTV = tollingInformationTV;
    this.tollingInformationView = tollingInformationView;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.tourLayout = tourLayout;
    this.truckParkImageView = truckParkImageView;
    this.truckParkImageView1 = truckParkImageView1;
    this.truckParkLayout = truckParkLayout;
    this.truckParkTextView = truckParkTextView;
    this.truckParkView = truckParkView;
    this.tvHelp = tvHelp;
    this.usernameText = usernameText;
    this.versionNumberTextView = versionNumberTextView;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.yourAccountLayout = yourAccountLayout;
    this.yourCallLayout = yourCallLayout;
    this.yourListLayout = yourListLayout;
  }

  /**
   * Returns exactly the view bind received, after the cast. So getRoot().findViewById searches the
   * same tree that all the public fields point into.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the XML root have no parent to build
   * layout params from and are dropped. The returned root stays detached.
   */
  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step. parent may be null only when attachToParent is false, because
   * the attach step calls parent.addView.
   */
  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. LayoutInflater.inflate with true would return the parent
    // rather than the layout root, and bind needs the root. Passing parent still lets the inflater
    // build layout params from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_more, parent, false);
    // Attaching is done by hand only when asked. Keeping it separate from the inflate call is what
    // keeps root pointing at the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added to parent. If a required view is missing, the
    // exception is thrown with the root already attached.
    return bind(root);
  }

  /**
   * Binds a tree that is already inflated. rootView must be a CoordinatorLayout, because it is
   * cast at the end, and must contain every required id below it. Lookups run in a fixed order and
   * the first absence ends the method, so later ids are never tried. Example: with both
   * R.id.toolbar and R.id.tvHelp absent, toolbar is checked first, so the message names toolbar.
   */
  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block holds the whole success path. Besides the return inside it, its only exit
    // is a break, so reaching the code after the block means id holds a view id that was not
    // found.
    missingId: {
      // id is assigned before each lookup, not after it. That way, at any break, it already names
      // the view being sought.
      id = R.id.callDOTImageView;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants and
      // returns null when none carries the id. Its result is cast to the declared local type, so a
      // view of the wrong class fails here with ClassCastException rather than with the
      // missing-view error.
      ImageView callDOTImageView = ViewBindings.findChildViewById(rootView, id);
      if (callDOTImageView == null) {
        break missingId;
      }

      id = R.id.callDOTImageView1;
      ImageView callDOTImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (callDOTImageView1 == null) {
        break missingId;
      }

      // Container lookups use the same pattern as leaf views. A container that is present but has
      // lost a child still binds; the missing child is reported later, at its own lookup.
      id = R.id.callDOTLayout;
      ConstraintLayout callDOTLayout = ViewBindings.findChildViewById(rootView, id);
      if (callDOTLayout == null) {
        break missingId;
      }

      id = R.id.callDOTTextView;
      TextView callDOTTextView = ViewBindings.findChildViewById(rootView, id);
      if (callDOTTextView == null) {
        break missingId;
      }

      id = R.id.callDOTView;
      View callDOTView = ViewBindings.findChildViewById(rootView, id);
      if (callDOTView == null) {
        break missingId;
      }

      id = R.id.constructionMapIV;
      ImageView constructionMapIV = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapIV == null) {
        break missingId;
      }

      id = R.id.constructionMapIV1;
      ImageView constructionMapIV1 = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapIV1 == null) {
        break missingId;
      }

      id = R.id.constructionMapIVView;
      View constructionMapIVView = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapIVView == null) {
        break missingId;
      }

      id = R.id.constructionMapLayout;
      ConstraintLayout constructionMapLayout = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapLayout == null) {
        break missingId;
      }

      id = R.id.constructionMapTV;
      TextView constructionMapTV = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapTV == null) {
        break missingId;
      }

      id = R.id.contactLayout;
      ConstraintLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.helpLayout;
      ConstraintLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpLayout == null) {
        break missingId;
      }

      id = R.id.imageHelp;
      ImageView imageHelp = ViewBindings.findChildViewById(rootView, id);
      if (imageHelp == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // imageView12 is checked after imageView1 and before imageView2. This order, which follows
      // the field list, decides which id is reported when several views are missing at once.
      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView21;
      ImageView imageView21 = ViewBindings.findChildViewById(rootView, id);
      if (imageView21 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView31;
      ImageView imageView31 = ViewBindings.findChildViewById(rootView, id);
      if (imageView31 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView41;
      ImageView imageView41 = ViewBindings.findChildViewById(rootView, id);
      if (imageView41 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView51;
      ImageView imageView51 = ViewBindings.findChildViewById(rootView, id);
      if (imageView51 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView61;
      ImageView imageView61 = ViewBindings.findChildViewById(rootView, id);
      if (imageView61 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView71;
      ImageView imageView71 = ViewBindings.findChildViewById(rootView, id);
      if (imageView71 == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesIV;
      ImageView nationalWeatherServicesIV = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesIV == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesIV1;
      ImageView nationalWeatherServicesIV1 = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesIV1 == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesLayout;
      ConstraintLayout nationalWeatherServicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesLayout == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesTV;
      TextView nationalWeatherServicesTV = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesTV == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesView;
      View nationalWeatherServicesView = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesView == null) {
        break missingId;
      }

      id = R.id.notificationImageView;
      ImageView notificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageView == null) {
        break missingId;
      }

      id = R.id.notificationImageView61;
      ImageView notificationImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageView61 == null) {
        break missingId;
      }

      id = R.id.notificationLayout;
      ConstraintLayout notificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.notificationTextView;
      TextView notificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextView == null) {
        break missingId;
      }

      id = R.id.notificationView6;
      View notificationView6 = ViewBindings.findChildViewById(rootView, id);
      if (notificationView6 == null) {
        break missingId;
      }

      // Each lookup is independent of the ones before it. Finding rateLayout says nothing about
      // whether its children exist, and each child has its own check.
      id = R.id.rateLayout;
      ConstraintLayout rateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateLayout == null) {
        break missingId;
      }

      id = R.id.reportConcernIV;
      ImageView reportConcernIV = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernIV == null) {
        break missingId;
      }

      id = R.id.reportConcernIV1;
      ImageView reportConcernIV1 = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernIV1 == null) {
        break missingId;
      }

      id = R.id.reportConcernLayout;
      ConstraintLayout reportConcernLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernLayout == null) {
        break missingId;
      }

      id = R.id.reportConcernTV;
      TextView reportConcernTV = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernTV == null) {
        break missingId;
      }

      id = R.id.reportConcernView;
      View reportConcernView = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernView == null) {
        break missingId;
      }

      id = R.id.screenOnImageView;
      ImageView screenOnImageView = ViewBindings.findChildViewById(rootView, id);
      if (screenOnImageView == null) {
        break missingId;
      }

      id = R.id.screenOnImageView61;
      ImageView screenOnImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (screenOnImageView61 == null) {
        break missingId;
      }

      id = R.id.screenOnLayout;
      ConstraintLayout screenOnLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenOnLayout == null) {
        break missingId;
      }

      id = R.id.screenOnSwitch;
      // If the element with this id exists but is a plain switch or another widget, the assignment
      // to SwitchMaterial throws ClassCastException. The labeled block never gets a chance to
      // report it.
      SwitchMaterial screenOnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (screenOnSwitch == null) {
        break missingId;
      }

      id = R.id.screenOnTextView;
      TextView screenOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenOnTextView == null) {
        break missingId;
      }

      id = R.id.screenOnView6;
      View screenOnView6 = ViewBindings.findChildViewById(rootView, id);
      if (screenOnView6 == null) {
        break missingId;
      }

      id = R.id.settingsLayout;
      ConstraintLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.themeImageView;
      ImageView themeImageView = ViewBindings.findChildViewById(rootView, id);
      if (themeImageView == null) {
        break missingId;
      }

      id = R.id.themeImageView61;
      ImageView themeImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (themeImageView61 == null) {
        break missingId;
      }

      id = R.id.themeLayout;
      ConstraintLayout themeLayout = ViewBindings.findChildViewById(rootView, id);
      if (themeLayout == null) {
        break missingId;
      }

      id = R.id.themeTextView;
      TextView themeTextView = ViewBindings.findChildViewById(rootView, id);
      if (themeTextView == null) {
        break missingId;
      }

      id = R.id.themeView6;
      View themeView6 = ViewBindings.findChildViewById(rootView, id);
      if (themeView6 == null) {
        break missingId;
      }

      id = R.id.tollingInformationIV;
      ImageView tollingInformationIV = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationIV == null) {
        break missingId;
      }

      id = R.id.tollingInformationIV1;
      ImageView tollingInformationIV1 = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationIV1 == null) {
        break missingId;
      }

      id = R.id.tollingInformationLayout;
      ConstraintLayout tollingInformationLayout = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationLayout == null) {
        break missingId;
      }

      id = R.id.tollingInformationTV;
      TextView tollingInformationTV = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationTV == null) {
        break missingId;
      }

      id = R.id.tollingInformationView;
      View tollingInformationView = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The resource id is toolbar_layout while the local variable and field are named
      // toolbarLayout. The failure message built from id uses the resource name.
      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tourLayout;
      ConstraintLayout tourLayout = ViewBindings.findChildViewById(rootView, id);
      if (tourLayout == null) {
        break missingId;
      }

      id = R.id.truckParkImageView;
      ImageView truckParkImageView = ViewBindings.findChildViewById(rootView, id);
      if (truckParkImageView == null) {
        break missingId;
      }

      id = R.id.truckParkImageView1;
      ImageView truckParkImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (truckParkImageView1 == null) {
        break missingId;
      }

      id = R.id.truckParkLayout;
      ConstraintLayout truckParkLayout = ViewBindings.findChildViewById(rootView, id);
      if (truckParkLayout == null) {
        break missingId;
      }

      id = R.id.truckParkTextView;
      TextView truckParkTextView = ViewBindings.findChildViewById(rootView, id);
      if (truckParkTextView == null) {
        break missingId;
      }

      id = R.id.truckParkView;
      View truckParkView = ViewBindings.findChildViewById(rootView, id);
      if (truckParkView == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.usernameText;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // The same split between names applies here: id version_number_textView, field
      // versionNumberTextView.
      id = R.id.version_number_textView;
      TextView versionNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionNumberTextView == null) {
        break missingId;
      }

      // These plain View lookups accept any widget type. Only a missing id sends control to the
      // break.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = R.id.view7;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      id = R.id.yourAccountLayout;
      ConstraintLayout yourAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourAccountLayout == null) {
        break missingId;
      }

      id = R.id.yourCallLayout;
      ConstraintLayout yourCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourCallLayout == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, every required view has been found and only the
      // root cast remains.
      id = R.id.yourListLayout;
      ConstraintLayout yourListLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourListLayout == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout runs only after all lookups succeed. A root of another type
      // that has every id present therefore fails here with ClassCastException, while a root
      // missing an id fails earlier with the NullPointerException. Arguments are positional and
      // must stay in constructor order.
      return new ActivityMoreBinding((CoordinatorLayout) rootView, callDOTImageView,
          callDOTImageView1, callDOTLayout, callDOTTextView, callDOTView, constructionMapIV,
          constructionMapIV1, constructionMapIVView, constructionMapLayout, constructionMapTV,
          contactLayout, helpLayout, imageHelp, imageView, imageView1, imageView12, imageView2,
          imageView21, imageView3, imageView31, imageView4, imageView41, imageView5, imageView51,
          imageView6, imageView61, imageView7, imageView71, nationalWeatherServicesIV,
          nationalWeatherServicesIV1, nationalWeatherServicesLayout, nationalWeatherServicesTV,
          nationalWeatherServicesView, notificationImageView, notificationImageView61,
          notificationLayout, notificationTextView, notificationView6, rateLayout, reportConcernIV,
          reportConcernIV1, reportConcernLayout, reportConcernTV, reportConcernView,
          screenOnImageView, screenOnImageView61, screenOnLayout, screenOnSwitch, screenOnTextView,
          screenOnView6, settingsLayout, textView1, textView21, textView3, textView4, textView51,
          textView6, textView7, themeImageView, themeImageView61, themeLayout, themeTextView,
          themeView6, tollingInformationIV, tollingInformationIV1, tollingInformationLayout,
          tollingInformationTV, tollingInformationView, toolbar, toolbarLayout, tourLayout,
          truckParkImageView, truckParkImageView1, truckParkLayout, truckParkTextView,
          truckParkView, tvHelp, usernameText, versionNumberTextView, view, view1, view2, view3,
          view4, view5, view6, view7, yourAccountLayout, yourCallLayout, yourListLayout);
    }
    // getResourceName turns the numeric id left by the break into its full resource name, of the
    // form package:id/entry. For example, a missing yourListLayout is reported with a name ending
    // in id/yourListLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and passes out through inflate to the caller, since nothing in
    // this class catches it. No partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
