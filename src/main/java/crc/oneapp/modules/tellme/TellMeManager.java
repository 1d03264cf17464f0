package crc.oneapp.modules.tellme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import crc.oneapp.modules.tellme.fragments.ExplainTellMeDialogFragment;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.LocationAvailableHelper;

/**
 * Entry point for the TellMe feature: decides between the first-run explanation dialog and
 * starting the session service, and stops that service.
 */
public class TellMeManager {
    private static final String LOG_TAG = "TellMeManager";

    public static final String TELL_ME_RUN_PREVIOUSLY_KEY = "HasTellMeRunPreviously";

    /**
     * TellMe will start and perform the proper actions based on whether it has been run previously or not.
     * If TellMe has not been run previously a dialog is shown explaining what TellMe can do.
     * If TellMe has been run previously then the service will be started via an Intent.
     *
     * @param context - The Activity that is calling for TellMe
     * @return true if the service was started, otherwise false is returned
     */
    public static boolean startTellMe(FragmentActivity context) {
        // The run-before flag is read from shared preferences; nothing in this class sets it, so
        // until something else writes it every call only shows the explanation dialog.
        if (hasTellMeRunPreviously(context)) {
            if (LocationAvailableHelper.areLocationServicesAvailable(context)) {
                // start the background service if not already started
                if (!TellMeSessionService.isCurrentlyRunning()) {
                    // Guarded by isCurrentlyRunning so a second call does not send another start
                    // request; true is returned either way because the service is then running.
                    context.startService(new Intent(context, TellMeSessionService.class));
                }
                // TellMe service started OK
                return true;
            }
            else {
                // location services not available, show the user an error
                new AlertDialog.Builder(context).setMessage("Locations Services must be enabled to use Tell Me features.").show();
            }
        }
        else {
            //explain TellMe
            explainTellMeDialog(context);
        }
        // TellMe did not start
        return false;
    }


    /**
     * Shutdown TellMe service if running
     * @param context Activity context
     */
    public static void stopTellMe(FragmentActivity context) {
        // Safe to call when the service is not running; stopService then simply has nothing to
        // stop.
        context.stopService(new Intent(context, TellMeSessionService.class));
    }


    /**
     * Check whether the given Activity has previously enabled TellMe.
     * This check only verifies if the app has used the TellMe feature successfully not whether TellMe is running or not.
     * Use TellMeSessionService.isCurrentlyRunning() for that.
     * @param context the Activity to check for TellMe having been run previously
     * @return true if TellMe has run previously, otherwise false is returned
     */
    public static boolean hasTellMeRunPreviously(FragmentActivity context) {
        // The file name must match wherever the flag is written, or this check keeps returning the
        // default false.
        SharedPreferences prefs = context.getSharedPreferences("CARSAPPPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(TELL_ME_RUN_PREVIOUSLY_KEY, false);
    }


    private static void explainTellMeDialog(FragmentActivity context) {
        // Prompt user as to what the Tell Me feature does before turning it on
        if( !context.isFinishing() ) {
            // Showing a fragment dialog on a finishing activity can throw, hence the isFinishing
            // guard; the tag identifies this dialog in the fragment manager.
            DialogFragment tellMeDialogFragment = new ExplainTellMeDialogFragment();
            tellMeDialogFragment.show(context.getSupportFragmentManager(), "tellMeFirstTimeIntro");
        }
        else {
            CrcLogger.LOG_INFO(LOG_TAG, "Cannot show explain TellMe dialog as activity is going away");
        }
    }
}
