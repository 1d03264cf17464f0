/*
 * Static helpers that show AlertDialogs from a context or activity. Each one wraps the message in
 * a SpannableString and offers a single positive button. Three of them also set the title and turn
 * web URLs in the message into link spans. Two static flags track open dialogs: isShown is set
 * after each of those three shows its dialog and is cleared by its positive button, while
 * isLogoutPopupShown limits the error dialog to one open at a time. Some variants finish the
 * supplied Activity when the button is pressed, and one also returns a result to its caller.
 */
package crc.oneapp.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.util.Linkify;

public class CustomUserInterface {
    /**
     * Public so callers can check whether a dialog is up; it is cleared only by a positive-button
     * click, so closing a dialog any other way leaves it true.
     */
    public static boolean isShown = false;
    /**
     * Guards only showAlertOnErrorDialog; that dialog's OK and cancel handlers both reset it.
     */
    private static boolean isLogoutPopupShown = false;

    //Shows an error dialog, avoiding multiple instances of it at the same time
    public static void showAlertOnErrorDialog(final Context context, final Activity activity, String title, String message) {
        // Only one error dialog at a time. Later calls are dropped until OK or cancelling clears the flag.
        if(!isLogoutPopupShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            SpannableString s = new SpannableString(message);
            builder.setMessage(s);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // activity may be null, in which case OK just closes the dialog and clears the
                    // flag.
                    if (activity != null) {
                        activity.finish();
                    }
                    isLogoutPopupShown = false;
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isLogoutPopupShown = false;
                }
            });
            builder.create().show();
            // Set after show(); the handlers run only on a later user action, so they always reset
            // a flag that is already true.
            isLogoutPopupShown = true;
        }
    }

    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        SpannableString s = new SpannableString(message);
        // Adds link spans for web URLs only, not for email addresses or phone numbers.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        builder.setMessage(s);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShown = false;
            }
        });
        builder.create().show();
        isShown = true;
    }

    /**
     * On OK, the activity returns RESULT_OK with resultId in the "id" extra to whoever started it
     * for a result, then finishes.
     */
    public static void showAlertDialogWithFinish(final Activity activity, String title, String message, final int resultId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        SpannableString s = new SpannableString(message);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        builder.setMessage(s);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShown = false;
                Intent intent = new Intent();
                intent.putExtra("id", resultId);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        builder.create().show();
        isShown = true;
    }

    public static void showAlertDialogForSafetyPopUp(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        SpannableString s = new SpannableString(message);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        builder.setMessage(s);
        // Works like showAlertDialog apart from the "Agree" label; there is no negative button, so
        // agreeing is the only way offered to close the dialog.
        builder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShown = false;
            }
        });
        builder.create().show();
        isShown = true;
    }
}
