package org.lorrilio.adcore.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;

import com.obdavex.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lorrilio.adcore.ads.adapter.extras.rewarded.RewardedVideoAdAdapterListener;
import org.lorrilio.adcore.ads.internal.SkipButton;
import org.lorrilio.adcore.ads.internal.nuts.RenderAd;
import org.lorrilio.ads.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Plays the ad SDK's part for RewardedAdActivity: ad data, overlay, adapter listener, a short video, the start intent. */
public final class AdHost {
    public static final String LANDING = "https://data.sdk-host.example/landing";
    /** What the adapter listener heard, in order. */
    public static final List<String> heard = new CopyOnWriteArrayList<>();
    static String video;
    public static ActivityController<RewardedAdActivity> screen;

    /** Starts the screen for a 15.5 s video; with a landing page it opens that page when the video ends. */
    public static RewardedAdActivity start(String landingPageUrl) throws Exception {
        StubServer.start();
        ShadowLog.stream = System.out;
        heard.clear();
        File f = new File("target/ad-video.mp4").getAbsoluteFile();
        Files.write(f.toPath(), new byte[64]);
        video = f.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(15500, 0));
        RenderAd ad = new RenderAd();
        ad.eventUrl = "https://data.sdk-host.example/track?act=_PBACT_";
        RewardedAdActivity.setData(ad);
        // the overlay opens the landing page when the ad is tapped
        RewardedAdActivity.setVO(v -> {
            if (v instanceof SkipButton) {
                v.getContext().startActivity(new Intent(v.getContext(), AppActivity.class).putExtra("ADEAZ_DATA_URL", LANDING));
            }
        });
        RewardedAdActivity.setAdapter((RewardedVideoAdAdapterListener) java.lang.reflect.Proxy.newProxyInstance(
                AdHost.class.getClassLoader(), new Class<?>[]{RewardedVideoAdAdapterListener.class},
                (p, m, args) -> heard.add(m.getName())));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RewardedAdActivity.class)
                .putExtra("video_path", video)
                .putExtra("end_time", System.currentTimeMillis())
                .putExtra("is_voice_on", true)
                .putExtra("is_show_close", true);
        if (landingPageUrl != null) i.putExtra("landing_page_url", landingPageUrl);
        screen = Robolectric.buildActivity(RewardedAdActivity.class, i).setup();
        RewardedAdActivity a = screen.get();
        if (a.isFinishing()) throw new AssertionError("RewardedAdActivity finished in onCreate");
        return a;
    }

    /** The video view reports its player prepared, as it does once the file is open. */
    public static MediaPlayer prepared(RewardedAdActivity a) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video);
        mp.prepare();
        a.onPrepared(mp);
        return mp;
    }

    /** The 马上试玩 button, shown once the video has ended. */
    public static SkipButton playNow(RewardedAdActivity a) {
        ViewGroup root = (ViewGroup) a.countDownView.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SkipButton) return (SkipButton) root.getChildAt(i);
        }
        throw new AssertionError("no play-now button");
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
