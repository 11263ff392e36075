/*
 * Shows a screen whose single text view displays the "articleUrl" string passed in the intent that
 * launched it.
 */
package com.vl.vibesmusic.VLType.slider;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vl.vibesmusic.R;

public class SingleSliderActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_single_slider);

            TextView text = findViewById(R.id.singleTestText);

            // getStringExtra returns null when the intent carries no such extra.
            String link = getIntent().getStringExtra("articleUrl");

            text.setText(link);
        }
}
