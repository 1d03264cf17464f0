/*
 * Binds the layer_legend_item layout to nine typed fields: three image views, three text views and
 * three nested ConstraintLayouts. inflate creates the tree from the layout resource and hands the
 * root to bind. bind looks up each child in a fixed order and stores them, with the root, in an
 * immutable holder. The first missing child stops the lookups and becomes a NullPointerException
 * that names it. getRoot returns the root, which bind requires to be a ConstraintLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class LayerLegendItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconHalf;

  @NonNull
  public final ImageView layerImage;

  @NonNull
  public final TextView layerName;

  @NonNull
  public final ConstraintLayout legendBasic;

  @NonNull
  public final ConstraintLayout legendFullLength;

  @NonNull
  public final ConstraintLayout legendHalfBasic;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textHalf;

  private LayerLegendItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView iconHalf, @NonNull ImageView layerImage, @NonNull TextView layerName,
      @NonNull ConstraintLayout legendBasic, @NonNull ConstraintLayout legendFullLength,
      @NonNull ConstraintLayout legendHalfBasic, @NonNull TextView text,
      @NonNull TextView textHalf) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconHalf = iconHalf;
    this.layerImage = layerImage;
    this.layerName = layerName;
    this.legendBasic = legendBasic;
    this.legendFullLength = legendFullLength;
    this.legendHalfBasic = legendHalfBasic;
    this.text = text;
    this.textHalf = textHalf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerLegendItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerLegendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView gives the same attached tree but still
    // returns this layout's root. Inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.layer_legend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerLegendItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The nine lookups run in field order, and each one overwrites id first. If icon and iconHalf
    // are present but layerImage is absent, the third check breaks out with id equal to
    // R.id.layerImage, and the last six lookups never run.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconHalf;
      ImageView iconHalf = ViewBindings.findChildViewById(rootView, id);
      if (iconHalf == null) {
        break missingId;
      }

      id = R.id.layerImage;
      ImageView layerImage = ViewBindings.findChildViewById(rootView, id);
      if (layerImage == null) {
        break missingId;
      }

      id = R.id.layerName;
      TextView layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      id = R.id.legendBasic;
      ConstraintLayout legendBasic = ViewBindings.findChildViewById(rootView, id);
      if (legendBasic == null) {
        break missingId;
      }

      id = R.id.legendFullLength;
      ConstraintLayout legendFullLength = ViewBindings.findChildViewById(rootView, id);
      if (legendFullLength == null) {
        break missingId;
      }

      id = R.id.legendHalfBasic;
      ConstraintLayout legendHalfBasic = ViewBindings.findChildViewById(rootView, id);
      if (legendHalfBasic == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textHalf;
      TextView textHalf = ViewBindings.findChildViewById(rootView, id);
      if (textHalf == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout, so
      // bind must receive the top view of this layout.
      return new LayerLegendItemBinding((ConstraintLayout) rootView, icon, iconHalf, layerImage,
          layerName, legendBasic, legendFullLength, legendHalfBasic, text, textHalf);
    }
    // getResourceName turns the numeric id into its package:type/name string, so the error names
    // the missing view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
