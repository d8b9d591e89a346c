package com.jalnotra.mraid;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnotra.util.Logger;

/**
 * Fetches the expanded content for url and hands it to the UI thread for rendering.
 */
final class PartTwoLoader
    implements Runnable
{
    final MraidView mraidView;
    private String url;

    PartTwoLoader(MraidView mraidview, String s)
    {
        super();
        mraidView = mraidview;
        url = s;
    }

    public final void run()
    {
        String s = MraidView.access$4800(mraidView, url);
        // A null or empty result is only logged, and nothing is rendered.
        if(!TextUtils.isEmpty(s))
            ((Activity)mraidView.context).runOnUiThread(new ContentRenderer(this, s));
        else
            Logger.log((new StringBuilder("Could not load part 2 expanded content for URL: ")).append(url).toString());
    }
}
