/*
 * Hosts a tab switcher. onCreateView reads the position argument and activity preferences.
 * initViews then finds the views, opens a tab for a URL from a VIEW intent, and attaches the
 * Main_tabclass decorator with insets and switcher listeners. LoadUI then shows a progress dialog
 * and, back on the main thread, calls renderUI, which adds the first empty tab, the add-tab
 * button, the navigation icon and the menu before handing the switcher to TabController.instance.
 * onDestroy releases every tab registered in DownloadRegistry and empties its downloads while
 * holding DownloadRegistry.lock.
 */
package com.dranonor.videodownloader.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Main_tabclass;

import app.download.DownloadRegistry;
import app.tabs.listener.TabSwitcherListener;
import app.tabs.ui.AddTabClickListener;
import app.tabs.ui.OwnerHolder;
import app.tabs.ui.TabController;
import app.tabs.ui.TabSwitcherClickListener;
import app.tabs.ui.WindowInsetsListener;
import app.support.core.common.cleanup.TabCleaner;

import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;

import java.util.LinkedHashSet;

public class  TabFragment extends Fragment {
    /**
     * Set to the most recently built instance in initViews, giving static access to it.
     */
    public static TabFragment tabFragment;
    public TabSwitcher tabSwitcher;
    public Main_tabclass decorator;
    public ImageView img_download;
    public int position;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor sharedEditor;

    private void initViews(View view) {
        tabFragment=this;
        img_download = (ImageView) view.findViewById(R.id.img_download);
        // Must be found before the VIEW-intent branch, which adds a tab to it.
        tabSwitcher = (TabSwitcher) view.findViewById(R.id.tab_switcher);
        // Opens a tab for a URL handed over by a VIEW intent
        if (TextUtils.equals(tabFragment.getActivity().getIntent().getAction(), Intent.ACTION_VIEW)) {
            String url = tabFragment.getActivity().getIntent().getDataString();
            // An empty or invalid URL adds no tab here.
            if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                TabSwitcher switcher = tabFragment.tabSwitcher;
                // The index passed is the count before adding, and the new tab is inserted at
                // position 0 with the controller's add animation.
                Tab tab = TabController.instance.createTabItem(tabSwitcher.getCount(), url, 1);
                switcher.addTab(tab, 0, TabController.instance.createAddTabAnimation(tabFragment.tabSwitcher));


            }
        }
        // false keeps the saved state of removed tabs.
        tabSwitcher.clearSavedStatesWhenRemovingTabs(false);
        // The decorator must exist before setDecorator and before renderUI, which reaches the
        // switcher through decorator.tabSwitcher.
        decorator = new Main_tabclass(tabFragment, tabSwitcher);
        ViewCompat.setOnApplyWindowInsetsListener(tabSwitcher, new WindowInsetsListener(TabController.instance, tabSwitcher, getActivity()));
        tabSwitcher.setDecorator(decorator);
        tabSwitcher.addListener(new TabSwitcherListener(getActivity(), decorator));
        tabSwitcher.showToolbars(true);

    }

    /**
     * The position is stored in arguments so it survives fragment recreation; read back as position in
     * onCreateView.
     */
    public static TabFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("id", position);
        TabFragment fragment = new TabFragment();

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_tab, container, false);
        // getPreferences gives a private preferences file tied to the host activity, shared by
        // every fragment in it.
        sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();
        // Without arguments, position keeps its default of 0.
        if (getArguments() != null) {
            position = getArguments().getInt("id");
        }
        initViews(view);
        // Runs after initViews because LoadUI's rendering reads decorator, which initViews
        // creates.
        new LoadUI(getActivity()).execute();

        return view;
    }

    private void renderUI(){

        // With the bound of 1 the body runs once (i = 0), adding one tab with an empty URL.
        for (int i = 0; i < 1; i++) {

            TabSwitcher switcher = decorator.tabSwitcher;
            Tab tab = TabController.instance.createTabItem(i, "", 1);
            switcher.addTab(tab);


        }
        TabSwitcher ownerSwitcher = decorator.tabSwitcher;
        ownerSwitcher.showAddTabButton(new OwnerHolder(TabController.instance));

        // Add-tab button: icon and click listener
        TabSwitcher addSwitcher = decorator.tabSwitcher;
        AddTabClickListener addTabClickListener = new AddTabClickListener(TabController.instance, addSwitcher);
        Drawable drawable = AppCompatResources.getDrawable(addSwitcher.getContext(), R.drawable.ic_plus);
        addSwitcher.setToolbarNavigationIcon(drawable, addTabClickListener);

        TabSwitcher clickSwitcher = decorator.tabSwitcher;
        TabSwitcher.setupWithMenu(clickSwitcher, new TabSwitcherClickListener(TabController.instance, clickSwitcher));
        // Runs after the add button, icon and menu are in place on the same switcher.
        TabController.instance.setupTabs(decorator.tabSwitcher, getActivity());
    }

    /**
     * Shows a progress dialog until renderUI has run in onPostExecute, on the main thread, since
     * renderUI works on views.
     */
    public class LoadUI extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        public LoadUI(Context context) {

            // The dialog is bound to the context passed in, here the host activity.
            progressDialog = new ProgressDialog(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs before the dialog closes, so it stays visible while the tabs are built.
            renderUI();
            // The check avoids cancelling a dialog that is no longer showing.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }


        }
    }

    /**
     * Returns true only the first time it is ever called for this preferences file: the flag
     * defaults to true and is then stored as false.
     */
    public boolean isItFirestTime() {
        boolean firstTime = sharedPreferences.getBoolean("firstTime", true);
        if (firstTime) {
            sharedEditor.putBoolean("firstTime", false);
            sharedEditor.commit();
            sharedEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Holding the lock keeps code that synchronizes on the same lock from changing the map
        // during the loop.
        synchronized (DownloadRegistry.lock) {
            for (final Main_tabclass tabClass : DownloadRegistry.itemsByTab.keySet()) {
                TabCleaner.release(tabClass);

                // The inner map of a tab is emptied before the outer map is cleared, and a null
                // entry is skipped.
                final ArrayMap<String, LinkedHashSet> downloadSet = DownloadRegistry.itemsByTab.get(tabClass);
                if (downloadSet != null) {
                    downloadSet.clear();
                }
            }

            DownloadRegistry.itemsByTab.clear();
        }

    }
}
