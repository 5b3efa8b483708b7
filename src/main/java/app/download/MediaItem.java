package app.download;

import android.webkit.MimeTypeMap;

/**
 * A media url with its file name and quality label; equality and hash depend only on url.
 */
public class MediaItem {
	public long size = -1;
	public String url;
	public String fileName;
	public String quality;
	public MediaItem() {
		
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof MediaItem) {
			MediaItem other = (MediaItem)o;
			String otherUrl = other.url;
			// Two items with null urls are never equal, even to each other.
			return url != null && otherUrl != null && url.equals(otherUrl);
		}
		// Comparing against a non MediaItem falls back to identity.
		return super.equals(o);
	}
	@Override
	public int hashCode() {
		if (url != null) {
			return url.hashCode();
		}
		return 0;
	}
	/**
	 * Creates a new download item
	 * @param url The url to the media
	 * @param pageUrl The page url the media was found on
	 * @param quality The quality label of the media
	 */
	public MediaItem(String url, String pageUrl,String quality) {
		this.url = url;
		String name = DownloadHelper.fileNameFromUrl(url);
		// HLS playlists are saved as mp4, so the name gets that extension.
		fileName = MimeTypeMap.getFileExtensionFromUrl(this.url).equals("m3u8") ? name+".mp4" : name;
		this.quality = quality;
	}
}
