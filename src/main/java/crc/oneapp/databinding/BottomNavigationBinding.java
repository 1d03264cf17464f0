/*
 * Binds the bottom_navigation layout to seventeen public view fields: sixteen children looked up
 * by ID, plus the LinearLayout root itself exposed as footerButtons. inflate creates the view tree
 * and defers to bind. bind resolves the children one by one in a fixed order and builds the holder
 * only after every one is found. The first ID that resolves to nothing stops the lookups and is
 * named in a NullPointerException, so the layout's IDs and these fields must be kept in step when
 * either changes.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class BottomNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clNotification;

  @NonNull
  public final LinearLayout favoritesButton;

  /**
   * Refers to the same LinearLayout object as rootView; bind never looks it up by ID.
   */
  @NonNull
  public final LinearLayout footerButtons;

  @NonNull
  public final ImageView imgFavorites;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgNotification;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final LinearLayout legendButton;

  @NonNull
  public final LinearLayout moreButton;

  @NonNull
  public final LinearLayout searchButton;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvFavorites;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvSearch;

  /**
   * Private; every argument comes from bind after its null check, and rootView and footerButtons
   * receive the same object.
   */
  private BottomNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clNotification, @NonNull LinearLayout favoritesButton,
      @NonNull LinearLayout footerButtons, @NonNull ImageView imgFavorites,
      @NonNull ImageView imgIcon, @NonNull ImageView imgMore, @NonNull ImageView imgNotification,
      @NonNull ImageView imgSearch, @NonNull LinearLayout legendButton,
      @NonNull LinearLayout moreButton, @NonNull LinearLayout searchButton,
      @NonNull TextView tvBadge, @NonNull TextView tvEvent, @NonNull TextView tvFavorites,
      @NonNull TextView tvMore, @NonNull TextView tvNotification, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.clNotification = clNotification;
    this.favoritesButton = favoritesButton;
    this.footerButtons = footerButtons;
    this.imgFavorites = imgFavorites;
    this.imgIcon = imgIcon;
    this.imgMore = imgMore;
    this.imgNotification = imgNotification;
    this.imgSearch = imgSearch;
    this.legendButton = legendButton;
    this.moreButton = moreButton;
    this.searchButton = searchButton;
    this.tvBadge = tvBadge;
    this.tvEvent = tvEvent;
    this.tvFavorites = tvFavorites;
    this.tvMore = tvMore;
    this.tvNotification = tvNotification;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens manually afterwards, so bind
    // receives the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.bottom_navigation, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigationBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cl_notification;
      ConstraintLayout clNotification = ViewBindings.findChildViewById(rootView, id);
      if (clNotification == null) {
        break missingId;
      }

      id = R.id.favorites_button;
      LinearLayout favoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritesButton == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root cannot be found this way and
      // is cast directly instead. A root that is not a LinearLayout throws ClassCastException
      // here. id is not changed by this step, so any later failure is still reported under that
      // later view's ID.
      LinearLayout footerButtons = (LinearLayout) rootView;

      id = R.id.img_favorites;
      ImageView imgFavorites = ViewBindings.findChildViewById(rootView, id);
      if (imgFavorites == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.img_notification;
      ImageView imgNotification = ViewBindings.findChildViewById(rootView, id);
      if (imgNotification == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.legend_button;
      LinearLayout legendButton = ViewBindings.findChildViewById(rootView, id);
      if (legendButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      LinearLayout moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      LinearLayout searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_event;
      TextView tvEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvEvent == null) {
        break missingId;
      }

      id = R.id.tv_favorites;
      TextView tvFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorites == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_notification;
      TextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. Repeating the LinearLayout cast cannot
      // fail once the footerButtons cast above has passed.
      return new BottomNavigationBinding((LinearLayout) rootView, clNotification, favoritesButton,
          footerButtons, imgFavorites, imgIcon, imgMore, imgNotification, imgSearch, legendButton,
          moreButton, searchButton, tvBadge, tvEvent, tvFavorites, tvMore, tvNotification,
          tvSearch);
    }
    // The lookups stop at the first miss. If tv_badge and tv_search were both absent, the break at
    // tv_badge comes first, so only tv_badge is named. The missing tv_search would surface only on
    // a later bind, once tv_badge exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
