/*
 * Checks the launcher screen by starting whichever activity the manifest registers for the
 * launcher intent, then pressing each button and reading the intent it started. The five list
 * buttons must open HomeActivity with channelId 0 to 4 in order. The favourites button must open
 * FavouriteActivity. The search button must open HomeActivity for channel 0 after writing the
 * typed text and the flag to the shared preferences.
 */
package com.velvinia.pothwariDaramay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.velvinia.pothwariDaramay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher's activity, started as the home screen starts it. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolving through the package manager instead of naming MainActivity also checks the
        // manifest entry. Exactly one launcher activity is required.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // The class found is loaded by name and started with the same launcher intent.
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    @Test
    public void launcherOpensEachListTheFavouritesAndASearch() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        int[] lists = {R.id.buttonMain, R.id.buttonFirstDrama, R.id.buttonSecondDrama, R.id.buttonThirdDrama, R.id.buttonFourthDrama};
        for (int channelId = 0; channelId < lists.length; channelId++) {
            main.findViewById(lists[channelId]).performClick();
            // getNextStartedActivity consumes the intent, so each press is read before the next
            // one happens.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(channelId, opened.getIntExtra("channelId", -1));
        }
        main.findViewById(R.id.buttonFavourite).performClick();
        assertEquals(FavouriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((EditText) main.findViewById(R.id.searchText)).setText("new song");
        // The text is set beforehand because MainActivity reads the field only when the search
        // button is clicked.
        main.findViewById(R.id.buttonSearch).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("channelId", -1));
        SharedPreferences prefs = main.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        assertEquals("new song", prefs.getString("query_String", null));
        assertTrue(prefs.getBoolean("flag", false));
    }
}
