/*
 * Receives the result of the ads-key POST enqueued by AdsKeyState.start. Every outcome first stops
 * the shared countdown and then logs analytics events. The failure and non-200 paths also log an
 * event whose name ends in the seconds elapsed so far. On HTTP 200 it marks ads as loaded, reads
 * the JSON body's response string and passes it to AppUtils.decode. Any read, parse or crypto
 * exception is only printed.
 */
package ads.key;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.support.core.common.AppUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the ads-key request result, logging analytics events and stopping the shared countdown.
 */
public final class LoadDataCallback implements Callback<ResponseBody> {

    public final Activity activity;
    
    public LoadDataCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        AdsKeyState.stopTimer();

        AdsKeyState.analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        AdsKeyState.analytics.logEvent("GETADSKEY_LOADDATA_ONFAIL", bundle);
        AdsKeyState.analytics = FirebaseAnalytics.getInstance(activity);
        // Example: a failure after 7 counted seconds logs GETADSKEY_LOADDATA_FAIL_TIME_7, reusing
        // the same empty bundle.
        AdsKeyState.analytics.logEvent("GETADSKEY_LOADDATA_FAIL_TIME_" + AdsKeyState.elapsedSeconds, bundle);

        call.cancel();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only code 200 counts as success; every other code, including other 2xx codes, goes to
        // the not-found branch.
        if (response.code() == 200) {
            AdsKeyState.stopTimer();

            AdsKeyState.analytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            AdsKeyState.analytics.logEvent("GETADSKEY_LOADDATA_SUCESS", bundle);

            // Set before the body is read, so it stays true even if reading, parsing or decoding
            // below throws.
            AdsKeyState.adsLoaded = true;
            ResponseBody responseBody = response.body();
            try {
                String body = responseBody.string();
                JSONObject jsonObject = new JSONObject(body);
                // getString throws JSONException when the response key is missing; the first catch
                // prints it.
                String encoded = jsonObject.getString("response");
                AppUtils.decode(encoded, "lxgBcOywdp82qIUMpAlAWoOcr_MiyrUeOh6aELAmasx5gmYYq1GBpw5GcEhg8j-D");
            } catch (IOException | JSONException | InvalidKeySpecException | NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException |
                     NoSuchPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        } else {
            AdsKeyState.stopTimer();

            AdsKeyState.analytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            AdsKeyState.analytics.logEvent("GETADSKEY_LOADDATA_NOTFOUND", bundle);
            AdsKeyState.analytics = FirebaseAnalytics.getInstance(activity);
            // Example: a non-200 reply after 30 seconds logs GETADSKEY_DATA_NOTFOUND_TIME_30.
            AdsKeyState.analytics.logEvent("GETADSKEY_DATA_NOTFOUND_TIME_" + AdsKeyState.elapsedSeconds, bundle);
        }
    }
}
