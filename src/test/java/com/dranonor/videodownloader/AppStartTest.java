/*
 * A Robolectric test walks the app's start path: it checks that the application singleton has its
 * fetch and down_path fields set, grants storage permissions, taps the Permition button and
 * follows the intent that started into MainActivity. It then finds the first ViewPager in
 * MainActivity's view tree by a depth-first search, expects three pages and prints an indented
 * outline of the views.
 */
package com.dranonor.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.Permition;
import com.dranonor.videodownloader.globalClass.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The app starts as a user starts it; run alone, it is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsThroughPermitionIntoMainActivityWithItsPages() {
        MyApp app = MyApp.getInstance();
        assertNotNull(app);
        assertNotNull(MyApp.fetch);
        assertNotNull(MyApp.down_path);
        // Granted first, since the click below is expected to start the next activity.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Permition permition = Robolectric.buildActivity(Permition.class).setup().get();
        permition.findViewById(R.id.permition).performClick();
        Intent next = Shadows.shadowOf(permition).getNextStartedActivity();
        assertNotNull("Permition goes on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the very intent Permition sent, so MainActivity gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks posted to the main looper during setup before the view tree is inspected.
        ShadowLooper.idleMainLooper();
        ViewPager pager = findPager(main.getWindow().getDecorView());
        assertNotNull(pager);
        assertEquals(3, pager.getAdapter().getCount());
        System.out.println("MainActivity shows: " + describe(main.getWindow().getDecorView(), ""));
        assertTrue(main.getWindow().getDecorView().isShown());
    }

    /**
     * Depth-first in child index order; returns the first pager found, or null when there is none.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private static String describe(View v, String indent) {
        StringBuilder sb = new StringBuilder("\n").append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry name throws here, and such a view is listed by its
            // class name only.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        // Stops descending once the indent reaches 12 characters, so views six levels below the
        // root (2 spaces per level) are printed but not expanded.
        if (v instanceof ViewGroup && indent.length() < 12) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(describe(((ViewGroup) v).getChildAt(i), indent + "  "));
            }
        }
        return sb.toString();
    }
}
