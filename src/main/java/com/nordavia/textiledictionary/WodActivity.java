/*
 * Fills three text views of activity_wod from intent extras, with no download, and finishes on the
 * back button.
 */
package com.nordavia.textiledictionary;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the word of the day that MainActivity hands on: TERM, TERM_DETAILS and TODAY_DATE.
 */
public class WodActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wod);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        TextView term = findViewById(R.id.term);
        TextView details = findViewById(R.id.details);
        TextView todayDate = findViewById(R.id.today_date);
        // A missing extra gives null, and setText(null) leaves that view empty.
        term.setText(getIntent().getStringExtra("TERM"));
        details.setText(getIntent().getStringExtra("TERM_DETAILS"));
        todayDate.setText(getIntent().getStringExtra("TODAY_DATE"));
    }
}
