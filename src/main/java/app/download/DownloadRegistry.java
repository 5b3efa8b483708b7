/*
 * Process-wide, lock-guarded map from tab to page url to an ordered set of media items. addItem
 * appends to a page's set, or creates the set through replaceItems; replaceItems creates or
 * overwrites a page's set; containsItem checks whether a media url is among a page's items. Every
 * method takes the shared lock, which callers that touch the map directly take as well.
 */
package app.download;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.dranonor.videodownloader.activities.Main_tabclass;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keeps the media items found for each page url of a tab.
 */
public class DownloadRegistry {
	/**
	 * Public so that code editing itemsByTab directly can hold the same lock; the lock is
	 * reentrant, so addItem can call replaceItems while holding it.
	 */
	public static final Object lock = new Object();
	public static ArrayMap<Main_tabclass, ArrayMap<String, LinkedHashSet>> itemsByTab = new ArrayMap<>();
	/**
	 * Set to the page set that replaceItems looks up, before it creates any new set.
	 */
	public static LinkedHashSet lastSet = new LinkedHashSet<>();
	
	public static void addItem(Main_tabclass tabclass, String pageUrl, MediaItem item) {
		synchronized(lock) {
			SimpleArrayMap pageSets = itemsByTab.get(tabclass);
			// A missing tab and a missing page both lead to creation through replaceItems.
			LinkedHashSet set = pageSets == null ? null : (LinkedHashSet) pageSets.get(pageUrl);
			if (set == null) {
				// replaceItems copies the singleton list into a new LinkedHashSet, so later add
				// calls work.
				replaceItems(tabclass, pageUrl, Collections.singletonList(item));
			} else {
				// MediaItem equality is by url, so an item whose url is already stored is not
				// added again.
				set.add(item);
			}
		}
	}
	public static void replaceItems(Main_tabclass tabclass, String pageUrl, List<MediaItem> items) {
		synchronized(lock) {
			SimpleArrayMap pageSets = itemsByTab.get(tabclass);
			if (pageSets == null) {
				pageSets = new ArrayMap<>();
				pageSets.put(pageUrl, new LinkedHashSet<>(items));
				// Registering a new tab first clears all other tabs, so at most one tab is held
				// after this path.
				itemsByTab.clear();
				((SimpleArrayMap) itemsByTab).put(tabclass, pageSets);
			}
			else {
				LinkedHashSet set = (LinkedHashSet)pageSets.get(pageUrl);
				lastSet = (LinkedHashSet)pageSets.get(pageUrl);
				if (set == null) {
					pageSets.put(pageUrl, set = new LinkedHashSet<>(items));
				}
				else {
					// Example: a set holding [a, b] with items [c] ends as [c], in the order of
					// items.
					lastSet.clear();
					set.clear();
					set.addAll(items);
					lastSet.addAll(items);
				}
			}
		}

	}
	/**
	 * The lookup uses the tab id as the key, not the decorator; the page is the decorator's current
	 * url.
	 */
	public static boolean containsItem(Main_tabclass tabclass, int tabId, String url) {
		synchronized(lock) {
			SimpleArrayMap pageSets = 	itemsByTab.get(tabId);
			if (pageSets != null) {
				LinkedHashSet set = (LinkedHashSet)pageSets.get(tabclass.getCurrentUrl());
				if (set != null) {
					// TextUtils.equals treats two null urls as equal.
					for(MediaItem item : (LinkedHashSet<MediaItem>)set) {
						if (TextUtils.equals(item.url, url)) {
							return true;
						}
					}
				}
			}
		}
        return false;
    }
}
