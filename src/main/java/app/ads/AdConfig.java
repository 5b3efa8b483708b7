/*
 * Holds the ad unit ids and process-wide ad flags as static fields, alongside a lazily created
 * shared instance that wraps the default SharedPreferences. It also offers a connectivity check
 * that any caller with a Context can use. The interstitial managers read their unit ids from here,
 * and InterstitialManager.loadAd sets interstitialRequested.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class AdConfig {

    /**
     * Ad unit id strings handed to the ad loaders; of these, InterstitialManager reads
     * interstitialAdUnitId and BackupInterstitialManager reads backupInterstitialAdUnitId.
     */
    public static String adUnitIdMain = "ca-app-pub-3940256099942544/3419835294";
    public static String adUnitIdAlt = "_ca-app-pub-3940256099942544/3419835294";
    public static String interstitialAdUnitId = "_ca-app-pub-3940256099942544/1033173712";
    public static String backupInterstitialAdUnitId = "_ca-app-pub-3940256099942544/1033173712";
    public static String adaptiveBannerAdUnitId = "_ca-app-pub-3940256099942544/6300978111";
    public static String appOpenAdUnitId = "_ca-app-pub-3940256099942544/2247696110";
    public static String bannerAdUnitId = "_ca-app-pub-3940256099942544/2247696110";
    public static String nativeAdUnitId = "_ca-app-pub-3940256099942544/2247696110";
    public SharedPreferences preferences;
    public static AdConfig instance;
    public static boolean adsLoaded = false;
    /**
     * Set to true by InterstitialManager.loadAd on every call, even when its show limit makes it
     * return without loading.
     */
    public static boolean interstitialRequested = false;
    public static boolean adsDisabled = false;

    public AdConfig(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call builds the instance from its context; later calls return that same object and
     * ignore their argument.
     */
    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    // Method to check if network is available
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = null;
        // If the service lookup throws, the exception is printed and activeNetworkInfo stays null,
        // so the method returns false.
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A network that is still connecting counts as available here, which is looser than
        // InterstitialManager.isNetworkConnected, where only isConnected counts.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
