package com.jalnotra.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import com.jalnotra.util.Logger;

/**
 * WebView that forwards layout and visibility changes to its owning MraidView.
 */
final class MraidWebView extends WebView
{
    private MraidView mraidView;

    MraidWebView(MraidView mraidview, Context context)
    {
        super(context);
        mraidView = mraidview;
    }

    public final void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Anything other than ORIENTATION_PORTRAIT (1), including undefined, is logged as
        // landscape.
        Logger.log((new StringBuilder("onConfigurationChanged ")).append(configuration.orientation != 1 ? "landscape" : "portrait").toString());
        // Interstitials re-read display metrics after rotation. This cast needs the owner's
        // context to be an Activity.
        if(mraidView.isInterstitial)
            ((Activity)mraidView.context).getWindowManager().getDefaultDisplay().getMetrics(mraidView.displayMetrics);
    }

    protected final void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
        MraidView.access$5600(mraidView, this, flag, i, j, k, l);
    }

    protected final void onVisibilityChanged(View view, int i)
    {
        super.onVisibilityChanged(view, i);
        Logger.log("onVisibilityChanged " + MraidView.access$6700(i));
        if(mraidView.isInterstitial)
            mraidView.handleVisibilityChange(i);
    }

    protected final void onWindowVisibilityChanged(int i)
    {
        super.onWindowVisibilityChanged(i);
        // The view's own visibility is forwarded, not the window value i, so the owner gets the
        // state that actually applies.
        int j = getVisibility();
        Logger.log((new StringBuilder("onWindowVisibilityChanged ")).append(MraidView.access$6700(i)).append(" (actual ").append(MraidView.access$6700(j)).append(")").toString());
        if(mraidView.isInterstitial)
            mraidView.handleVisibilityChange(j);
    }
}
