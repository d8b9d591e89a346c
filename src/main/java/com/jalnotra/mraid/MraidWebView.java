/*
 * A WebView that passes its layout and visibility changes to the owning MraidView. Every layout
 * pass goes to the owner. Configuration and visibility changes are logged, and for an interstitial
 * owner they refresh the display metrics or go on to handleVisibilityChange.
 */
package com.jalnotra.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import com.jalnotra.util.Logger;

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
        Logger.log("onConfigurationChanged " + (configuration.orientation != Configuration.ORIENTATION_PORTRAIT ? "landscape" : "portrait"));
        // For an interstitial the owner's context must be an Activity, because it is cast here to
        // reach the display whose metrics are copied into the owner's displayMetrics object.
        if(mraidView.isInterstitial)
            ((Activity)mraidView.context).getWindowManager().getDefaultDisplay().getMetrics(mraidView.displayMetrics);
    }

    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // The owner gets each layout call, even when changed is false, together with this view and
        // its new bounds.
        MraidView.access$5600(mraidView, this, changed, left, top, right, bottom);
    }

    protected final void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        Logger.log("onVisibilityChanged " + MraidView.access$6700(visibility));
        // Inline owners only log the change; only interstitial owners react to it.
        if(mraidView.isInterstitial)
            mraidView.handleVisibilityChange(visibility);
    }

    protected final void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        // The view's own visibility is forwarded, not the window value, so the owner gets the
        // state that actually applies.
        int actualVisibility = getVisibility();
        Logger.log("onWindowVisibilityChanged " + MraidView.access$6700(visibility) + " (actual " + MraidView.access$6700(actualVisibility) + ")");
        if(mraidView.isInterstitial)
            mraidView.handleVisibilityChange(actualVisibility);
    }
}
