// Small working stand-in for the Fetch2 download library (not served by any registry here);
// own code written from the app's calls, with only the members the app uses.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    public final Context appContext;
    public final int concurrentLimit;
    public final Downloader httpDownloader;
    public final String namespace;

    FetchConfiguration(Builder builder) {
        appContext = builder.context;
        concurrentLimit = builder.concurrentLimit;
        httpDownloader = builder.httpDownloader;
        namespace = builder.namespace;
    }

    public static class Builder {
        final Context context;
        int concurrentLimit = 1;
        /**
         * The default downloader here is an OkHttpDownloader, unlike Fetch2, whose default
         * downloader is its HttpURLConnection-based one.
         */
        Downloader httpDownloader = new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL);
        String namespace = "LibGlobalFetchLib";

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            httpDownloader = downloader;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
