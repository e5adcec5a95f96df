/*
 * Wires three buttons of activity_menu: back finishes the screen, and the all-terms and
 * learn-terms buttons check the connection on each tap before starting DictionaryActivity or
 * SurpriseActivity, falling back to the shared no-internet dialog.
 */
package com.nordavia.textiledictionary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Menu with links to the dictionary and SurpriseActivity, each opened only while connected, and
 * the app's version name.
 */
public class MenuActivity extends AppCompatActivity {
    LinearLayout backBtn, allTermsBtn, learnTermsBtn;
    /*NoInternetDialog instantiation*/
    final NoInternetDialog noInternetDialog = new NoInternetDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        backBtn = findViewById(R.id.back_btn);
        allTermsBtn = findViewById(R.id.all_terms_btn);
        learnTermsBtn = findViewById(R.id.learn_terms_btn);
        TextView versionName = findViewById(R.id.version_name);
        // Shows the build's version name, so the tests expect "Version 1.0.4".
        versionName.setText("Version " + BuildConfig.VERSION_NAME);

        backBtn.setOnClickListener(v -> finish());

        allTermsBtn.setOnClickListener(v -> {
            // Checked at tap time rather than once in onCreate, so going offline after the menu
            // opens still keeps the next screen from starting.
            boolean available = CheckInternetService.isInternetAvailable(MenuActivity.this);
            if (available) {
                Intent i = new Intent(MenuActivity.this, DictionaryActivity.class);
                startActivity(i);
            }
            else noInternetDialog.startNoInternetDialog();
        });

        learnTermsBtn.setOnClickListener(v -> {
            boolean available = CheckInternetService.isInternetAvailable(MenuActivity.this);
            if (available) {
                Intent i = new Intent(MenuActivity.this, SurpriseActivity.class);
                startActivity(i);
            }
            else noInternetDialog.startNoInternetDialog();
        });
    }
}
