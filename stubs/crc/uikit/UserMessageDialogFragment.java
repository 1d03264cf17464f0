// Stand-in for the maker's crc.uikit UserMessageDialogFragment: a title and message with OK (and
// Cancel when asked for) that reports the choice to its listener.
package crc.uikit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class UserMessageDialogFragment extends DialogFragment {

    private static final String MESSAGE_DATA_KEY = "DialogMessageData";

    public interface UserMessageDialogFragmentListener {
        void onUserMessageDialogResult(int callbackId, boolean didCancel);
    }

    private UserMessageDialogFragmentListener m_listener;

    public static UserMessageDialogFragment newInstance(DialogMessageData data) {
        UserMessageDialogFragment fragment = new UserMessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(MESSAGE_DATA_KEY, data);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(UserMessageDialogFragmentListener listener) {
        m_listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogMessageData data = (DialogMessageData) requireArguments().getSerializable(MESSAGE_DATA_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(data.getTitle())
                .setMessage(data.getDetailMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> report(data, false));
        if (data.getShouldHaveCancelOption()) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> report(data, true));
        }
        return builder.create();
    }

    private void report(DialogMessageData data, boolean didCancel) {
        if (m_listener != null) {
            m_listener.onUserMessageDialogResult(data.getCallbackId(), didCancel);
        }
    }
}
