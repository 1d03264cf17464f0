/*
 * Sets the splash layout, starts RootActivity and finishes within the same onCreate. The launcher
 * therefore leaves no entry in the back stack, and pressing back on the map does not return here.
 */
package crc.oneapp.ui.root;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.databinding.ActivitySplashBinding;
import crc.oneapp.ui.root.view.RootActivity;

/**
 * The launcher: shows the splash screen and opens the map screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivitySplashBinding.inflate(getLayoutInflater()).getRoot());
        startActivity(new Intent(this, RootActivity.class));
        finish();
    }
}
