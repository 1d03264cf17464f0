/*
 * Builds the More screen through view binding and wires its two rows to launch other activities.
 * The account row picks where to go only when it is tapped. The version line is filled once, when
 * the screen is created.
 */
package crc.oneapp.ui.root.view.more;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.BuildConfig;
import crc.oneapp.databinding.ActivityMoreBinding;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.rockfall.RockFallActivity;

/**
 * The More screen of the map's bottom bar: its account row opens the signed-in account (else the sign-in),
 * its "Report a concern" row the rock-fall report; its last line is the app's version.
 */
public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMoreBinding binding = ActivityMoreBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Login state is read on every tap rather than once in onCreate, so signing in or out
        // elsewhere changes where this row leads without recreating the screen.
        binding.yourAccountLayout.setOnClickListener(v -> startActivity(new Intent(this,
                LoginHelper.readLoginState(this) ? AccountActivity.class : AccountLoginAndRegistration.class)));
        binding.reportConcernLayout.setOnClickListener(v -> startActivity(new Intent(this, RockFallActivity.class)));
        // VERSION_NAME is a constant generated at build time, so the text never changes while the
        // app runs.
        binding.versionNumberTextView.setText("Version " + BuildConfig.VERSION_NAME);
    }
}
