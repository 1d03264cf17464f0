/*
 * Hosts the forgot-password navigation graph in a NavHostFragment and gives its screens one shared
 * loading indicator through showProgressBar, hidden at start.
 */
package crc.oneapp.ui.publicAccount;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import crc.oneapp.R;
import crc.oneapp.databinding.AccountExtrasBinding;

/**
 * The forgot-password flow (res/xml/forgot_password_graph): asks for a reset e-mail, and sets the
 * new password when opened from the e-mail's link (crc.oneapp://password/reset?userId=&resetCode=).
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private AccountExtrasBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AccountExtrasBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        showProgressBar(false);
        // On recreation the fragment manager restores the host and its back stack, so a new host
        // is made only on first creation. commitNow lets the graph start before onCreate returns.
        if (savedInstanceState == null) {
            NavHostFragment host = NavHostFragment.create(R.xml.forgot_password_graph);
            // Making the host the primary navigation fragment lets it handle the system back
            // button inside the graph.
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, host)
                    .setPrimaryNavigationFragment(host).commitNow();
        }
    }

    public void showProgressBar(boolean show) {
        binding.loadingDots.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
