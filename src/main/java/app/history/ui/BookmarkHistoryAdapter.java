/*
 * RecyclerView adapter that shows Bookmark_modal entries as rows of title and URL, with the icon
 * and star button chosen by the type string. The list is stored as given rather than copied, so
 * removing a row also changes the caller's list, right after the matching entry is deleted from
 * DBBookmarkHelper by its URL. Tapping a row opens its URL in Main_tabclass.instance and finishes
 * the context, which is cast to an Activity.
 */
package app.history.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.history.HistoryDbHelper;
import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.models.Bookmark_modal;
import com.dranonor.videodownloader.activities.DBBookmarkHelper;
import com.dranonor.videodownloader.activities.Main_tabclass;

import java.util.ArrayList;

public class BookmarkHistoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public String type;
    public DBBookmarkHelper dbHelper;
    public ArrayList<Bookmark_modal> bookmarks;

    public BookmarkHistoryAdapter(Context context, String type, ArrayList<Bookmark_modal> bookmarks) {
       this.bookmarks = bookmarks;
       this.context = context;
       this.type = type;
       new HistoryDbHelper(context);
       dbHelper = new DBBookmarkHelper(context);
    }

    @Override
    public int getItemCount() {
        return this.bookmarks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.title.setText(this.bookmarks.get(position).getName());
        itemViewHolder.url.setText(this.bookmarks.get(position).getUrl());
        // The check ignores case: "bookmark" hides the star and uses the bookmark icon, while any
        // other value shows the star and the history icon.
        if (this.type.equalsIgnoreCase("bookmark")) {
            itemViewHolder.starButton.setVisibility(View.GONE);
            itemViewHolder.imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_bookmark));
        } else {
            itemViewHolder.starButton.setVisibility(View.VISIBLE);
            itemViewHolder.imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_history));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_adapter, viewGroup, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView title;
        public TextView url;
        public ImageView imageView,cancelButton,starButton;


        public ItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.titleTV);
            url = view.findViewById(R.id.urlTV);
            date = view.findViewById(R.id.dateTV);
            imageView = view.findViewById(R.id.image_view);
            cancelButton = view.findViewById(R.id.imgCancel);
            starButton = view.findViewById(R.id.imgStar);
            // Click listeners are set once per holder and read getAdapterPosition at click time,
            // so a recycled holder acts on the item it currently shows.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read before the entry leaves the list; reversing these two lines
                    // would delete the wrong bookmark. Example: with three rows, cancelling row 1
                    // deletes row 1's URL, the list shrinks to two, and every row is rebound.
                    dbHelper.DeleteBookmark(bookmarks.get(getAdapterPosition()).getUrl());
                    bookmarks.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This relies on Main_tabclass.instance already being set; if it is null, a
                    // tap throws.
                    Main_tabclass browserWindow = Main_tabclass.instance;
                    // Hands the URL to the browser window, then finishes the hosting activity; the
                    // cast throws if the context is not an Activity.
                    browserWindow.openUrl(bookmarks.get(ItemViewHolder.this.getAdapterPosition()).getUrl());
                    ((Activity) BookmarkHistoryAdapter.this.context).finish();
                }
            });        }
    }


}
