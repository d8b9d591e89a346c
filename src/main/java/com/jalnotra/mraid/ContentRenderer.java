/*
 * Runs on the UI thread after PartTwoLoader has fetched HTML, and replaces the owner's web view
 * with a fresh one that loads that HTML and becomes currentWebView.
 */
package com.jalnotra.mraid;

final class ContentRenderer
    implements Runnable
{
    private PartTwoLoader loader;
    private String html;

    ContentRenderer(PartTwoLoader parttwoloader, String html)
    {
        super();
        loader = parttwoloader;
        this.html = html;
    }

    public final void run()
    {
        if(loader.mraidView.state == 3)
        {
            MraidView.access$5100(loader.mraidView);
            loader.mraidView.addView(loader.mraidView.webView);
        }
        // Clearing both clients stops the old view's callbacks from reaching the old handlers once
        // the new view takes over.
        loader.mraidView.webView.setWebChromeClient(null);
        loader.mraidView.webView.setWebViewClient(null);
        loader.mraidView.newWebView = loader.mraidView.createWebView();
        MraidView.access$5400(loader.mraidView, loader.mraidView.newWebView);
        loader.mraidView.newWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // currentWebView and contentLoaded change only after loading has begun, so the owner's
        // later steps see the new view.
        loader.mraidView.currentWebView = loader.mraidView.newWebView;
        loader.mraidView.contentLoaded = true;
        MraidView.access$7000(loader.mraidView, loader.mraidView.currentWebView);
    }
}
