/*
 * Searches for the url bar's text and fills a RecyclerView with results, or opens an engine's own
 * result page. The engine index comes from shared preferences. Index 0 queries the search API
 * through Retrofit and appends each page of results to one list shared with the adapter. Any other
 * index builds a result url and hands it to linkCallback.
 */
package app.video.downloader.search;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.models.GoogleSearchModel;
import com.dranonor.videodownloader.models.Item;

import app.dialog.LoadingDialog;
import app.dialog.SearchEngineClickListener;
import app.dialog.SingletonHolder;
import app.history.ui.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import search.api.RetrofitClient;
import search.api.SearchApi;
import util.action.Action;

/**
 * Runs searches from the url bar with the default search engine and lists the results.
 */
public class SearchPage {
    /**
     * The query most recently sent to the search API.
     */
    public String query;
    /**
     * The adapter is built over this same list, so adding or clearing here and then notifying
     * updates the screen.
     */
    public List<Item> items = new ArrayList<>();
    public RecyclerView results;
    public SearchResultAdapter adapter;
    public Action<String> linkCallback;

    public SearchPage(RecyclerView results, Action<String> linkCallback) {
        this.results = results;
        this.linkCallback = linkCallback;
        adapter = new SearchResultAdapter(this, items);
        // The adapter gets the same callback, so tapping a result opens it the way the owner opens
        // links.
        adapter.linkCallback = linkCallback;
        results.setLayoutManager(new LinearLayoutManager(results.getContext()));
        results.setAdapter(adapter);
    }

    public int getEngine() {
        // Index 0, the default when nothing is stored, is the engine whose results are listed in
        // the app.
        return results.getContext().getSharedPreferences("GisassPref", Context.MODE_PRIVATE).getInt("DefaultSearchEngine", 0);
    }

    public void chooseEngine() {
        Context context = results.getContext();
        // The stored engine is pre-checked. The selection is passed to SearchEngineClickListener.
        new AlertDialog.Builder(context).setTitle(R.string.search_engine)
                .setSingleChoiceItems(R.array.search_engines, getEngine(), new SearchEngineClickListener(SingletonHolder.INSTANCE, context))
                .show();
    }

    /**
     * Lists the results of the first engine, a page more when more is set; other engines open their
     * result page through linkCallback.
     */
    public void search(String query, boolean more, boolean progress) {
        Context context = results.getContext();
        int engine = getEngine();
        // The result url is the engine's base url with the encoded query appended. For example,
        // "cats & dogs" is appended as "cats%20%26%20dogs". No dialog is shown and the list is
        // left untouched.
        if (engine > 0) {
            linkCallback.call(context.getResources().getStringArray(R.array.search_engine_urls)[engine] + Uri.encode(query));
            return;
        }
        // A new search starts from an empty list, while "more" keeps earlier pages and appends.
        if (!more) {
            items.clear();
        }
        this.query = query;
        // The dialog is always created but shown only when progress is set. Both callbacks dismiss
        // it either way.
        Dialog loading = new LoadingDialog(context);
        if (progress) {
            loading.show();
        }
        SearchApi api = RetrofitClient.getRetrofit(context.getString(R.string.search_base_url)).create(SearchApi.class);
        // The start index is one past the results already held: 1 after a clear, and 11 after a
        // first page of 10.
        api.searchGoogle(context.getString(R.string.search_api_key), context.getString(R.string.search_engine_id), query, items.size() + 1)
                .enqueue(new Callback<GoogleSearchModel>() {
                    @Override
                    public void onResponse(Call<GoogleSearchModel> call, Response<GoogleSearchModel> response) {
                        loading.dismiss();
                        // When the body or its items are missing, nothing is added, but the list
                        // is still refreshed and shown.
                        if (response.body() != null && response.body().getItems() != null) {
                            items.addAll(response.body().getItems());
                        }
                        adapter.notifyDataSetChanged();
                        results.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<GoogleSearchModel> call, Throwable t) {
                        // On failure only the dialog goes away; the list and its visibility stay
                        // as they were.
                        loading.dismiss();
                    }
                });
    }
}
