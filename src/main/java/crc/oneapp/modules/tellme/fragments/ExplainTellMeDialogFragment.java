/*
 * The start button writes the run-before flag to the "CARSAPPPrefs" shared preferences and then
 * starts TellMe. Cancel only closes the dialog and does not set the flag.
 */
package crc.oneapp.modules.tellme.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import crc.oneapp.R;
import crc.oneapp.modules.tellme.TellMeManager;

/**
 * Explains TellMe the first time it is asked for; accepting marks TellMe as run before and starts it.
 */
public class ExplainTellMeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.tellme_explain_title)
                .setMessage(R.string.tellme_explain_message)
                .setPositiveButton(R.string.tellme_explain_start, (dialog, which) -> {
                    FragmentActivity activity = requireActivity();
                    // apply saves to disk in the background, but the in-memory value changes at
                    // once, so code that reads the flag during startTellMe already sees true.
                    activity.getSharedPreferences("CARSAPPPrefs", Context.MODE_PRIVATE).edit()
                            .putBoolean(TellMeManager.TELL_ME_RUN_PREVIOUSLY_KEY, true).apply();
                    TellMeManager.startTellMe(activity);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
