/*
 * Runnable that asks the ad show dispatcher to display one ad, passing the launching activity's
 * requested orientation as a JSON option. When the dispatcher refuses the show, it reports an
 * internal error and then resets the session, reloads the configuration and collects device data
 * again. When the dispatch method is missing, it logs the error and reports a show error.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.ads.AdShowDispatcher;
import mobi.oneway.sdk.ads.AdSessionManager;
import mobi.oneway.sdk.config.SdkConfigLoader;
import mobi.oneway.sdk.device.DeviceInfoCollector;
import mobi.oneway.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowAdRunnable implements Runnable {
    final Activity activity;

    final String adId;

    ShowAdRunnable(Activity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }


    @Override
    public void run() {
        // If the orientation cannot be put into the options, the error is only logged and the show
        // still goes ahead with empty options.
        JSONObject options = new JSONObject();
        try {
            options.put("requestedOrientation",
                    activity.getRequestedOrientation());
        } catch (JSONException err) {
            Logger.error("JSON error while constructing show options", err);
        }

        try {
            boolean result = AdShowDispatcher.show(adId, options);
            if (!result) {
                OnewaySdk.handleShowError(adId,
                        OnewaySdkError.INTERNAL_ERROR,
                        "error while showing ad");
                AdSessionManager.reset();
                SdkConfigLoader.reload();
                DeviceInfoCollector.collect();
            }
        } catch (NoSuchMethodException err) {
            Logger.error("no such method while showing ad", err);
            OnewaySdk.handleShowError(adId,
                    OnewaySdkError.SHOW_ERROR,
                    "no such method while showing ad");
        }
    }
}
