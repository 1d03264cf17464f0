/*
 * Shows a help balloon next to a chosen view, with a fixed title, a close button and a message.
 * One of the two constructors stores the context plus either a raw HTML string or a ready-made
 * Spanned. createQuickAction builds the balloon from the context_sensitive_help layout and shows
 * it on the requested side of the anchor. Only after that does it look up the title, close and
 * message views in the balloon's content view and fill them.
 */
package crc.oneapp.ui.contextSensitive;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import crc.oneapp.R;

public class ContextSensitiveHelp {
    public static final String ALIGN_TOP = "AlignTop";
    public static final String ALIGN_BOTTOM = "AlignBottom";
    public static final String ALIGN_LEFT = "AlignLeft";
    public static final String ALIGN_RIGHT = "AlignRight";

    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";

    /**
     * Default title; nothing in this class changes it, so every balloon shows this text.
     */
    private String mTitle = "What's this?";
    private String mMessage;
    private Spanned mMessageSpanned;
    private Context mContext;

    /**
     * Leaves mMessage null, so createQuickAction shows this Spanned exactly as given.
     */
    public ContextSensitiveHelp(Context context, Spanned spanned){
        mMessageSpanned = spanned;
        mContext = context;
    }

    /**
     * Leaves mMessageSpanned null; the string is parsed as HTML only when the balloon is shown.
     */
    public ContextSensitiveHelp(Context context, String message){
        mMessage = message;
        mContext = context;
    }

    /**
     * align must not be null, because a switch on a null String throws NullPointerException; v is
     * the anchor the balloon is positioned against.
     */
    public void createQuickAction(String align, View v){
        Balloon.Builder builder = new Balloon.Builder(mContext)
                .setLayout(R.layout.context_sensitive_help)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setWidth(Integer.MIN_VALUE)
                .setHeight(Integer.MIN_VALUE)
                .setTextSize(15f)
                .setCornerRadius(4f)
                .setAlpha(0.9f);
        Balloon balloon = builder
                .setTextIsHtml(true)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
                .setBalloonAnimation(BalloonAnimation.OVERSHOOT).build();

        // Any string other than the three named constants falls through to the default branch
        // together with ALIGN_TOP, so the balloon appears above the anchor.
        switch (align){
            case ALIGN_BOTTOM:
                balloon.showAlignBottom(v);
                break;
            case ALIGN_LEFT:
                balloon.showAlignLeft(v);
                break;
            case ALIGN_RIGHT:
                balloon.showAlignRight(v);
                break;
            case ALIGN_TOP:
            default:
                balloon.showAlignTop(v);
                break;
        }

        // The click handler captures this balloon, so each close button dismisses only the balloon
        // it belongs to.
        ImageView closeButton = balloon.getContentView().findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                balloon.dismiss();
            }
        });
        TextView titleTv = balloon.getContentView().findViewById(R.id.tv_title);
        titleTv.setText(mTitle);

        TextView messageTv = balloon.getContentView().findViewById(R.id.tv_message);
        // Lets link spans in the message, whether from parsed HTML or from the Spanned, respond to
        // taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Order of precedence is HTML string, then Spanned, then a fixed placeholder; for example,
        // the String constructor called with null leaves both fields null and the placeholder is
        // shown.
        if(mMessage != null) {
            messageTv.setText(HtmlCompat.fromHtml(mMessage, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }else if(mMessageSpanned != null) {
            messageTv.setText(mMessageSpanned);
        }else{
            messageTv.setText("Context sensitive help has not been updated yet");
        }
    }
}
