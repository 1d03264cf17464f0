/*
 * Renders a preference row whose text is an HTML notice about message and data rates, followed by
 * Terms of Use and Privacy Statement links. The links come from whichever Common check returns
 * true. The text and colour are set each time the row is bound, because the TextView only exists
 * inside the PreferenceViewHolder. The checks run in a fixed order and the first true one wins;
 * when none is true, the final branch is used.
 */
package crc.oneapp.ui.publicAccount.customItems;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import crc.oneapp.R;
import crc.oneapp.util.Common;

public class MobileTariffPreference extends Preference {
    /**
     * Holds the view from the most recent bind and is replaced on every onBindViewHolder call.
     */
    private TextView textView;


    public MobileTariffPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain a TextView with the id text, which onBindViewHolder looks up on
        // each bind.
        setLayoutResource(R.layout.mobile_tariff_layout);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        textView = holder.itemView.findViewById(R.id.text);

        // darker text unless night mode is on
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        }
        // Every branch uses the same first paragraph and changes only the two link targets.
        if (Common.isThisIowa()) {
            textView.setText(Html.fromHtml("<p>Message and data rates may apply and message frequency varies.</p>"
                    + "<a href=\"https://agency-one.example/policies_and_statements/terms-of-use\">Terms of Use</a> and <a href=\"https://agency-one.example/policies_and_statements/privacy-policy\">Privacy Statement</a>"));
        } else if (Common.isThisMassDOT()) {
            textView.setText(Html.fromHtml("<p>Message and data rates may apply and message frequency varies.</p>"
                    + "<a href=\"https://agency-two-staging.example/help/TermsandConditions.html\">Terms of Use</a> and <a href=\"https://agency-two-staging.example/help/PrivacyPolicy.html\">Privacy Statement</a>"));
        } else if (Common.isThisKansas()) {
            textView.setText(Html.fromHtml("<p>Message and data rates may apply and message frequency varies.</p>"
                    + "<a href=\"https://www.agency-three.example/help/tou.html\">Terms of Use</a> and <a href=\"https://www.agency-three.example/help/privacyStatement.html\">Privacy Statement</a>"));
        } else if (Common.isThisSpokane()) {
            textView.setText(Html.fromHtml("<p>Message and data rates may apply and message frequency varies.</p>"
                    + "<a href=\"https://agency-four.example/resources/terms-of-use.html\">Terms of Use</a> and <a href=\"https://agency-five.example/about/policies/web-privacy-notice\">Privacy Statement</a>"));
        } else if (Common.isThisPGC()) {
            textView.setText(Html.fromHtml("<p>Message and data rates may apply and message frequency varies.</p>"
                    + "<a href=\"https://agency-six.example/terms-of-use.html\">Terms of Use</a> and <a href=\"https://www.agency-seven.example/1815/Privacy-Statement\">Privacy Statement</a>"));
        } else {
            // Used when none of the Common checks above returns true.
            textView.setText(Html.fromHtml("<p>Message and data rates may apply and message frequency varies.</p>"
                    + "<a href=\"https://maps.agency-eight.example/help/terms-of-use.html\">Terms of Use</a> and <a href=\"https://www.agency-nine.example/privacy-statement\">Privacy Statement</a>"));
        }
        // Html.fromHtml turns the anchors into URL spans, but they only respond to taps once
        // LinkMovementMethod is set; setClickable lets the TextView receive the touch.
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
