/*
 * Shows the launcher screen and turns each button into an activity start. The five list buttons
 * and the search button all go through openList, which starts HomeActivity with a channelId extra,
 * while the favourites button starts FavouriteActivity. A search is not carried in the intent. The
 * typed text and a flag are written to the "my_prefs" shared preferences, and the channel 0 list
 * reads them from there. Those values therefore have to be committed before openList is called.
 */
package com.velvinia.pothwariDaramay.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.velvinia.pothwariDaramay.R;

/**
 * The launcher: opens the main list, the four drama lists, the favourites, or a search of the
 * main list.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The list buttons in channelId order: 0 is the main list, 1 to 4 the drama lists.
     */
    private static final int[] LIST_BUTTONS = {R.id.buttonMain, R.id.buttonFirstDrama,
            R.id.buttonSecondDrama, R.id.buttonThirdDrama, R.id.buttonFourthDrama};
    /**
     * Read only when the search button is pressed, so the text stored is whatever the field holds
     * at that moment.
     */
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        searchText = (EditText) findViewById(R.id.searchText);
        for (int i = 0; i < LIST_BUTTONS.length; i++) {
            // The loop variable is not effectively final, so it is copied into a final local that
            // each anonymous listener can capture as its own index.
            final int channelId = i;
            findViewById(LIST_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openList(channelId);
                }
            });
        }
        findViewById(R.id.buttonFavourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FavouriteActivity.class));
            }
        });
        findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivity reads both and sets the flag back to false once it has searched.
                SharedPreferences.Editor edit = getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
                edit.putString("query_String", searchText.getText().toString());
                edit.putBoolean("flag", true);
                // commit stores the values synchronously, before openList starts the list that
                // reads them.
                edit.commit();
                openList(0);
            }
        });
    }

    /**
     * Passes the index as the "channelId" extra. For example, the third list button, index 2,
     * opens channel 2.
     */
    private void openList(int channelId) {
        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
        intent.putExtra("channelId", channelId);
        startActivity(intent);
    }
}
