/*
 * A Runnable that fetches the expanded second-part content for a URL through access$4800, then
 * posts a ContentRenderer holding it to the activity's UI thread. Null or empty content is only
 * logged.
 */
package com.jalnotra.mraid;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnotra.util.Logger;

final class PartTwoLoader
    implements Runnable
{
    /**
     * This field is package-visible so that ContentRenderer can reach the owner through this
     * loader.
     */
    final MraidView mraidView;
    private String url;

    PartTwoLoader(MraidView mraidview, String url)
    {
        super();
        mraidView = mraidview;
        this.url = url;
    }

    public final void run()
    {
        String html = MraidView.access$4800(mraidView, url);
        if(!TextUtils.isEmpty(html))
            ((Activity)mraidView.context).runOnUiThread(new ContentRenderer(this, html));
        else
            Logger.log("Could not load part 2 expanded content for URL: " + url);
    }
}
