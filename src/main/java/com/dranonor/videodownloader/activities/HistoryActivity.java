/*
 * Shows either the bookmarks or the browsing history in one list screen, with a back button that
 * closes it. Each list is read from its database once, in onCreate, and passed to its adapter.
 */
package com.dranonor.videodownloader.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.history.HistoryDbHelper;
import app.history.ui.BookmarkHistoryAdapter;
import app.history.ui.HistoryAdapter;

import com.dranonor.videodownloader.R;

/**
 * History or bookmarks, chosen by the "bookmark" or "history" extra; a tap opens the url in the
 * main tab and closes this screen.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history);
        TextView titleTV = findViewById(R.id.titleTV);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only the presence of the "bookmark" extra counts. Any other intent, including one
        // without extras, shows history. The string given to each adapter tells it which list it
        // holds.
        if (getIntent().hasExtra("bookmark")) {
            titleTV.setText(R.string.history_bookmarks);
            recyclerView.setAdapter(new BookmarkHistoryAdapter(this, "bookmark", new DBBookmarkHelper(this).getAllBookmarks()));
        } else {
            titleTV.setText(R.string.history_history);
            recyclerView.setAdapter(new HistoryAdapter(this, "history", new HistoryDbHelper(this).getAllHistory()));
        }
    }
}
