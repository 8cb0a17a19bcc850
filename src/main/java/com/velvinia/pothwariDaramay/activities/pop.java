/*
 * Removes one favourite with a single button press and reports the removal back to the activity
 * that started this one for a result.
 */
package com.velvinia.pothwariDaramay.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.services.DatabaseHandler;

/**
 * Opened from a favourite row's settings icon with the extra "videoid": its button removes that
 * video from the favourites and returns RESULT_OK.
 */
public class pop extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        // Read once at creation and captured by the listener. A missing extra leaves it null, and
        // null is what then reaches removeFromFavourite.
        final String videoId = getIntent().getStringExtra("videoid");
        findViewById(R.id.buttonRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatabaseHandler(pop.this).removeFromFavourite(videoId);
                // The result is set before finish so that the caller's result handler receives
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
