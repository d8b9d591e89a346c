/*
 * Sends the placement type to the ad's JavaScript, refreshes dimensions and viewable state, and
 * then fires the state and size events. It reaches the owner through the ReadyStateTask's
 * mraidView.
 */
package com.jalnotra.mraid;

import com.jalnotra.util.Logger;

final class PlacementStateUpdater
    implements Runnable
{
    private MraidView.ReadyStateTask task;

    PlacementStateUpdater(MraidView.ReadyStateTask readystatetask)
    {
        super();
        task = readystatetask;
    }

    public final void run()
    {
        // A non-interstitial view injects mraid.setPlacementType('inline');.
        task.mraidView.injectJavascript("mraid.setPlacementType('" + (task.mraidView.isInterstitial ? "interstitial" : "inline") + "');");
        MraidView.access$7800(task.mraidView);
        task.mraidView.updateDimensions();
        task.mraidView.updateViewableState();
        Logger.log("calling fireStateChangeEvent 2");
        task.mraidView.fireStateChangeEvent();
        task.mraidView.fireSizeChangeEvent();
        // The viewable event fires only when the refreshed state says the view is viewable.
        if(task.mraidView.isViewable)
            task.mraidView.fireViewableChangeEvent();
    }
}
