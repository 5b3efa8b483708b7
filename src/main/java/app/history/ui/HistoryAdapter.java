/*
 * Shows history or bookmark entries. listType equal to bookmark, ignoring case, picks the bookmark
 * icon and removal path. A row's cancel button clears a bookmark's flag by URL through
 * HistoryDbHelper, or deletes a history row by id from the history table. The item is dropped from
 * the list and the list refreshed only when exactly one row changed. Tapping a row opens its URL
 * in Main_tabclass.instance and finishes the hosting activity, plus SettingsActivity.setting when
 * it is set.
 */
package app.history.ui;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.history.HistoryDbHelper;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.DBBookmarkHelper;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.dranonor.videodownloader.activities.SettingsActivity;
import com.dranonor.videodownloader.models.HistoryModel;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter {

    public ArrayList<HistoryModel> historyItems;
    public Context context;
    public HistoryDbHelper dbHelper;
    public String listType;

    public HistoryAdapter(Context context, String listType, ArrayList<HistoryModel> historyItems) {
        this.historyItems = historyItems;
        this.context = context;
        this.listType = listType;
        dbHelper = new HistoryDbHelper(context);
        new DBBookmarkHelper(context);


    }

    @Override
    public int getItemCount() {
        return historyItems.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HistoryViewHolder) holder).titleView.setText(historyItems.get(position).getTitle());
        ((HistoryViewHolder) holder).urlView.setText(historyItems.get(position).getUrl());
        ((HistoryViewHolder) holder).dateView.setText(historyItems.get(position).getTimeStamp());
        // The same case-insensitive check drives the remove branch in the cancel listener, so icon
        // and behaviour agree.
        if (listType.equalsIgnoreCase("bookmark")) {
            ((HistoryViewHolder) holder).thumbView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bookmark));
        } else {
            ((HistoryViewHolder) holder).thumbView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_adapter, parent, false));
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView urlView;
        public TextView dateView;
        public ImageView thumbView;
        public ImageView cancelButton;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTV);
            urlView = itemView.findViewById(R.id.urlTV);
            dateView = itemView.findViewById(R.id.dateTV);
            thumbView = itemView.findViewById(R.id.image_view);
            cancelButton = itemView.findViewById(R.id.imgCancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int listIndex = getAdapterPosition();
                    // Starts at -1 so the list is left untouched unless a database call reports
                    // exactly one changed row.
                    long changedRows = -1;
                    if (listType.equalsIgnoreCase("bookmark")) {
                        // Passing 0 clears the bookmark flag for this URL; the returned count
                        // decides removal below.
                        changedRows = dbHelper.setBookmarkByUrl(historyItems.get(listIndex).getUrl(), 0);
                        Toast.makeText(context, "Successfully Cleared..", Toast.LENGTH_SHORT).show();

                    } else {
                        int id = historyItems.get(listIndex).getId();
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        // History rows are deleted by numeric id; changedRows is the number of rows
                        // deleted.
                        changedRows = writableDatabase.delete("history", "id=" + id, null);
                        // The writable database is closed right after the delete, so each tap
                        // opens and closes its own handle.
                        writableDatabase.close();
                    }
                    if (changedRows == 1) {
                        Toast.makeText(context, "Successfully Cleared.", Toast.LENGTH_SHORT).show();
                        historyItems.remove(listIndex);
                        // Rebinds every row, so the positions read by later taps line up with
                        // historyItems again.
                        notifyDataSetChanged();


                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the URL through a static instance, so Main_tabclass must have set
                    // instance before any row is tapped.
                    Main_tabclass.instance.openUrl(historyItems.get(getAdapterPosition()).getUrl());

                    ((Activity) context).finish();
                    if (SettingsActivity.setting != null)
                        SettingsActivity.setting.finish();
                }
            });

        }

    }
}
