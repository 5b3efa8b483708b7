/*
 * Lists search results and, when there are more than nine, adds one extra last row holding a
 * view-more button. getItemCount and getItemViewType use the same threshold, so that extra
 * position maps to VIEW_MORE_BTN. Tapping a result passes its link to linkCallback. Tapping view
 * more calls searchPage.search with the page's current query and the flags true and false.
 */
package app.history.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.downloader.search.SearchPage;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.models.Item;

import java.util.List;

import util.action.Action;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SIMPLE_VIEW = 0;
    private static final int VIEW_MORE_BTN = 1;

    public SearchPage searchPage;
    public List<Item> items;
    public Action<String> linkCallback;

    public SearchResultAdapter(SearchPage searchPage, List<Item> items) {
        this.searchPage = searchPage;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items give 11 rows, with position 10 as the button; 9 items give 9 rows and
        // no button.
        if (items.size() > 9) {
            return items.size() + 1;
        }
        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() > 9) {
            if (position == items.size())
                return VIEW_MORE_BTN;
            else return SIMPLE_VIEW;
        } else return SIMPLE_VIEW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        // The view-more row has no data, so only simple rows read from items; this keeps the extra
        // position from indexing past the list.
        if (holder != null && viewType == SIMPLE_VIEW) {
            final Item item = items.get(position);
            SearchResultViewHolder simpleViewHolder = ((SearchResultViewHolder) holder);
            simpleViewHolder.titleView.setText(item.getTitle());
            simpleViewHolder.linkView.setText(item.getLink());
            simpleViewHolder.snippetView.setText(item.getSnippet());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case SIMPLE_VIEW:
                viewHolder = new SearchResultViewHolder(inflater.inflate(R.layout.adapter_search_result, parent, false));
                break;
            case VIEW_MORE_BTN:
                viewHolder = new ViewMoreViewHolder(inflater.inflate(R.layout.adapter_view_more, parent, false));
                break;
            // getItemViewType returns only 0 or 1, so this branch is not reached.
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView linkView;
        public TextView snippetView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTV);
            linkView = itemView.findViewById(R.id.urlTV);
            snippetView = itemView.findViewById(R.id.snippetTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // linkCallback must be set before a result is tapped, since it is called here
                    // without a check.
                    linkCallback.call(items.get(getAdapterPosition()).getLink());
                }
            });
        }
    }

    public class ViewMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView moreButton;

        public ViewMoreViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.btnMore);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button forwards to the row's click, so both the button and the row start
                    // the same search.
                    itemView.performClick();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPage.search(searchPage.query, true, false);
                }
            });
        }
    }
}
