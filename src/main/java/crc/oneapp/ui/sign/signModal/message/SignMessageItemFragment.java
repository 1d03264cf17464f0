/*
 * Renders one page of a road sign's message inside a sign pager. newInstance stores the page,
 * status, image flag and sign in the arguments bundle, and onCreate reads them back together with
 * the icon base URL from resources. onCreateView chooses the display from the status and sign
 * type: a bridge weight template with numbers drawn on it, an image loaded by Glide, an overlay
 * template with words drawn on it, or monospaced text. Drawing on the templates happens later in
 * Glide callbacks, after the view has been returned.
 */
package crc.oneapp.ui.sign.signModal.message;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import crc.oneapp.R;
import crc.oneapp.helpers.ImageHelper;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Arrays;

public class SignMessageItemFragment extends Fragment {

    /**
     * Argument keys: onCreate reads each value back under the same key that newInstance writes it
     * with.
     */
    private static final String SIGNS_PAGES_ITEM_FRAGMENT = "page";
    private static final String SIGN_STATUS_ITEM_FRAGMENT = "status";
    private static final String SIGN_IMAGE_ITEM_FRAGMENT = "isImageSign";
    private static final String SIGN_ITEM = "signItem";

    private RoadSign.RoadSignStatus mStatus;
    private TGRoadSignDisplayPage mPage;
    private boolean mIsImageSign;
    private RoadSign mRoadSign;
    /**
     * Base address from resources, set in onCreate; getImageURL appends the overlay path to it.
     */
    private String imageURL;


    public SignMessageItemFragment() {

    }

    /**
     * Keeping every input in the arguments lets the fragment manager recreate the fragment with
     * the same data. page may be null, because the adapter passes null when it has no pages; the
     * Bundle capacity of 1 is only an initial size, and the Bundle grows to hold all four entries.
     */
    public static Fragment newInstance(TGRoadSignDisplayPage page, RoadSign.RoadSignStatus status, boolean isImageSign, RoadSign signItem) {
        SignMessageItemFragment fragment = new SignMessageItemFragment();
        fragment.setRetainInstance(true);

        Bundle arguments = new Bundle(1);
        arguments.putParcelable(SIGNS_PAGES_ITEM_FRAGMENT, page);
        arguments.putSerializable(SIGN_STATUS_ITEM_FRAGMENT, status);
        arguments.putBoolean(SIGN_IMAGE_ITEM_FRAGMENT, isImageSign);
        arguments.putParcelable(SIGN_ITEM, signItem);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate depends on the arguments set by newInstance and on the fragment being attached,
        // because getActivity supplies the resource string.
        mPage = getArguments().<TGRoadSignDisplayPage>getParcelable(SIGNS_PAGES_ITEM_FRAGMENT);
        mStatus = (RoadSign.RoadSignStatus) getArguments().getSerializable(SIGN_STATUS_ITEM_FRAGMENT);
        mIsImageSign = getArguments().getBoolean(SIGN_IMAGE_ITEM_FRAGMENT);
        mRoadSign = getArguments().<RoadSign>getParcelable(SIGN_ITEM);
        imageURL = getActivity().getString(R.string.tg_event_icon_api_base);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sign_message_item_signs_modal, container, false);

        // Only DISPLAYING_MESSAGE reads mPage. BLANK and ERROR_OR_FAILURE show fixed strings, and
        // any other status returns the inflated layout unchanged.
        if (mStatus == RoadSign.RoadSignStatus.DISPLAYING_MESSAGE) {

            TGRoadSignDisplayPage mPage = this.mPage;


            final ImageView imageView = rootView.findViewById(R.id.sign_image);
            final TextView textView = rootView.findViewById(R.id.sign_text);

            // The bridge weight check runs before the mIsImageSign check, so a sign of this type
            // is drawn as a template even when it is flagged as an image sign.
            if (mRoadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {

                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                final ArrayList<String> lines = mPage.getLines();

                final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                Typeface boldFontTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                textPaint.setTextSize(100f);
                textPaint.setTypeface(boldFontTypeface);
                // With right alignment, x 800 in the drawText calls below marks where each number
                // ends, so numbers of different widths line up on their right edge.
                textPaint.setTextAlign(Paint.Align.RIGHT);

                if (getActivity() != null) {
                    Glide.with(getActivity()).asBitmap().load(R.drawable.weight_restriction).error(R.drawable.no_found).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {


                            // A Canvas can only draw into a mutable bitmap, so the decoded
                            // resource is copied as mutable ARGB_8888 before anything is drawn on
                            // it.
                            Bitmap weightRestrictionImage = resource.copy(Bitmap.Config.ARGB_8888, true);

                            Canvas canvas = new Canvas(weightRestrictionImage);
                            canvas.drawBitmap(weightRestrictionImage, 0, 0, null);

                            // Weight limits from lines 1-3, drawn right-aligned onto the sign template
                            canvas.drawText(lines.get(1)+"T", 800, (float) 720, textPaint);
                            canvas.drawText(lines.get(2)+"T", 800, (float) 920, textPaint);
                            canvas.drawText(lines.get(3)+"T", 800, (float) 1120, textPaint);

                            imageView.setImageBitmap(weightRestrictionImage);

                            // The bitmap has already been set at this point. Only the resize is
                            // skipped once the activity is gone, because the resize needs the
                            // activity.
                            if(Common.isContextDestroyed(getActivity())) {
                                return;
                            }


                            ImageHelper.resizeImageViewByScreenSize(getActivity(), imageView,0.4f);

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

                }




            }

            else if (mIsImageSign){

                // The three overlay types go to the else branch, which draws words on a template;
                // every other image sign is handled here.
                if (!mRoadSign.getSignType().equals("OVERLAY_TRAVEL_TIME") && !mRoadSign.getSignType().equals("OVERLAY_TRAVEL_TIME_VERTICAL") && !mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING")) {

                    // A null type, or any type other than the combo type, treats the page's joined
                    // text as an image address.
                    if( mRoadSign.getSignType() == null || mRoadSign.getSignType().equals("COMBO_TEXT_IMAGE_SIGN") == false) {

                        displayMessage(mPage, imageView, textView);

                    }else{

                        // Checking "http" also matches "https". A first line that holds neither is
                        // shown as text instead.
                        if (mPage.getLines().get(0).contains("https") || mPage.getLines().get(0).contains("http")) {

                            // DiskCacheStrategy.NONE skips the disk cache, so the current image is
                            // fetched each time the page is built.
                            Glide.with(this).load(mPage.getLines().get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.image_loading).into(imageView);

                        }else {

                            textView.setText(getTextForPage(mPage));

                            if (container != null) {
                                // If container is null the font is not set, and the text keeps the
                                // layout's default typeface.
                                textView.setTypeface(Typeface.createFromAsset(
                                        container.getContext().getAssets(),
                                        "Courier_Prime.ttf"
                                ));
                            }

                            imageView.setVisibility(View.GONE);
                        }

                    }


                } else {


                    // The template image address is built from the sign's display id.
                    String icon_url = getImageURL();




                    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                    textPaint.setColor(getResources().getColor(R.color.white));

                    // Text size depends on the deployment: 60 for MassDOT, 80 for Indiana truck
                    // parking, and 20 otherwise.
                    if (Common.isThisMassDOT()) {
                        textPaint.setTextSize(60f);

                    } else if (Common.isThisIndiana()) {

                        if (!mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING"))
                            textPaint.setTextSize(20f);
                        else
                            textPaint.setTextSize(80f);

                    } else {

                        textPaint.setTextSize(20f);

                    }

                    // The words come from the sign's first line, not from this page. For example,
                    // "12 MIN, 3" splits into "12", "MIN," and "3", and the loop below strips them
                    // to "12", "MIN" and "3".
                    String[] splitStr = mRoadSign.getLines().get(0).split("\\s+");

                    for (int i = 0; i < splitStr.length; i++) {

                        // Every non-word character is removed, so a token made only of
                        // punctuation, such as "-", becomes "".
                        splitStr[i] = splitStr[i].replaceAll("[^\\w]", "");

                    }

                    ArrayList<String> strList = new ArrayList<>((Arrays.asList(splitStr)));

                    // remove("") drops only the first empty string. split also returns a leading
                    // "" when the line starts with whitespace, and any further empty strings stay
                    // in the list.
                    strList.remove("");

                    splitStr = strList.toArray(new String[0]);

                    // The anonymous target can only capture a final or effectively final variable,
                    // hence this copy.
                    final String[] words = splitStr;


                    // Glide.with(this) ties the request to the fragment's lifecycle, so the
                    // request is cleared when the fragment is destroyed.
                    Glide.with(this).asBitmap().load(icon_url).error(R.drawable.no_found).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                            // Canvas needs a mutable bitmap, so it is copied first, like the
                            // weight sign above.
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            if (words.length == 0) {
                                imageView.setImageBitmap(bitmap);
                                return;
                            }
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(bitmap, 0, 0, null);

                            // Coordinates are fixed pixel positions within each deployment's
                            // template image. Three, two or one words are stacked vertically, or
                            // placed side by side at y 240. Only the first three words are drawn;
                            // with an empty array, the template is shown without text.
                            if (Common.isThisMassDOT()) {

                                // Any count other than 3 or 2 takes the else branch and draws only
                                // words[0]. For example, four words show just the first.
                                if (words.length == 3) {

                                    canvas.drawText(words[0], (float) 670, (float) 495, textPaint);
                                    canvas.drawText(words[1], (float) 670, (float) 885, textPaint);
                                    canvas.drawText(words[2], (float) 665, (float) 1280, textPaint);

                                } else if (words.length == 2) {

                                    canvas.drawText(words[0], (float) 660, (float) 485, textPaint);
                                    canvas.drawText(words[1], (float) 660, (float) 885, textPaint);

                                } else {

                                    canvas.drawText(words[0], (float) 670, (float) 490, textPaint);
                                }

                            }

                            else if (Common.isThisIndiana()) {

                                // Truck parking text uses size 80 at x 1040, with lines about 200
                                // px apart.
                                if (mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING")){

                                    if (words.length == 3) {

                                        canvas.drawText(words[0], (float) 1040, (float) 550, textPaint);
                                        canvas.drawText(words[1], (float) 1040, (float) 745, textPaint);
                                        canvas.drawText(words[2], (float) 1040, (float) 945, textPaint);

                                    } else if (words.length == 2) {

                                        canvas.drawText(words[0], (float) 1040, (float) 545, textPaint);
                                        canvas.drawText(words[1], (float) 1040, (float) 745, textPaint);

                                    } else {

                                        canvas.drawText(words[0], (float) 1040, (float) 545, textPaint);
                                    }

                                }else{

                                    // Here three words take the else branch, and only words[0] is
                                    // drawn at x 142.
                                    if (words.length == 2) {

                                        canvas.drawText(words[0], (float) 57, (float) 240, textPaint);
                                        canvas.drawText(words[1], (float) 234, (float) 240, textPaint);

                                    } else {

                                        canvas.drawText(words[0], (float) 142, (float) 240, textPaint);
                                    }

                                }


                            }

                            else {

                                // Deployments other than MassDOT and Indiana use the same
                                // side-by-side layout as the Indiana overlay that is not truck
                                // parking.
                                if (words.length == 2) {

                                    canvas.drawText(words[0], (float) 57, (float) 240, textPaint);
                                    canvas.drawText(words[1], (float) 234, (float) 240, textPaint);

                                } else {

                                    canvas.drawText(words[0], (float) 142, (float) 240, textPaint);
                                }
                            }



                            // The image is set only after all text has been drawn, so a partly
                            // drawn template is never shown.
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

                    // The text view is hidden right away, before the template image arrives.
                    textView.setVisibility(View.GONE);
                }

            }else {

                // This path is for text pages that are not image signs; getTextForPage gives the
                // joined and cleaned lines.
                textView.setText(getTextForPage(mPage));

                if (container != null) {
                    textView.setTypeface(Typeface.createFromAsset(
                            container.getContext().getAssets(),
                            "Courier_Prime.ttf"
                    ));
                }

                imageView.setVisibility(View.GONE);

            }
        } else if (mStatus == RoadSign.RoadSignStatus.BLANK) {
            final TextView textView = rootView.findViewById(R.id.sign_text);
            // A blank sign shows the string resource in place of page content.
            textView.setText(getActivity().getResources().getString(R.string.electronic_sign_blank));

            if (container != null) {
                textView.setTypeface(Typeface.createFromAsset(
                        container.getContext().getAssets(),
                        "Courier_Prime.ttf"
                ));
            }

            final ImageView imageView = rootView.findViewById(R.id.sign_image);
            imageView.setVisibility(View.GONE);


        } else if (mStatus == RoadSign.RoadSignStatus.ERROR_OR_FAILURE) {
            // A failed sign shows an unavailable message.
            String errorMessage = getActivity().getResources().getString(R.string.electronic_sign_unavailable);
            final TextView textView = rootView.findViewById(R.id.sign_text);
            textView.setText(errorMessage);

            if (container != null) {
                textView.setTypeface(Typeface.createFromAsset(
                        container.getContext().getAssets(),
                        "Courier_Prime.ttf"
                ));
            }

            final ImageView imageView = rootView.findViewById(R.id.sign_image);
            imageView.setVisibility(View.GONE);
        }

        // This returns before any Glide callback runs; the image views are filled in when the
        // loads complete.
        return rootView;
    }

    /**
     * The page's joined text is parsed as a URI and loaded as an image, and the text view is
     * hidden.
     */
    private void displayMessage(TGRoadSignDisplayPage page, ImageView imageView, TextView textView) {
        Uri url = Uri.parse(getTextForPage(page));

        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.image_loading).into(imageView);

        textView.setVisibility(View.GONE);


    }

    private String getTextForPage(TGRoadSignDisplayPage page) {
        // Lines are joined with newlines, only the ends of the whole text are trimmed, and runs of
        // spaces are collapsed while newlines stay. For example, "  SLOW   TRAFFIC" and "AHEAD "
        // become "SLOW TRAFFIC\nAHEAD".
        String text = TextUtils.join("\n", page.getLines()).trim().replaceAll(" +", " ");

        return text;
    }

    private String getImageURL (){

        // For display id 42, this gives the base followed by "/overlay-signs/42.png".
        return imageURL + "/overlay-signs/" + mRoadSign.getIdForDisplay() + ".png";

    }


}
