package com.bratelio.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelio.user.AppTest;
import com.bratelio.user.ui.activity.ArticleListActivity;
import com.bratelio.user.ui.activity.MainActivity;
import com.bratelio.user.utils.TasksUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.download.DownloadRegistry;
import ad.splash.SplashAd;
import ad.splash.SplashAdListener;
import cn.net.dalralor.mobius.ad.views.NxAdWebActivity;

/**
 * The ad SDK: init with the media config (AD1), the aggregated splash (AD2), feed (AD3) and banner
 * (AD4, J11) ads, the own SDK's ads and click actions (AD5) and the tracking (AD6).
 */
public class AdTest extends AppTest {
    /**
     * Class name of the own SDK's ad web page, compared with entries of
     * driver.startedActivities(), which lists started activities by class name.
     */
    private static final String WEB = NxAdWebActivity.class.getName();

    /** As the SplashAdActivity start does: ads are on (the banner and feed ads ask for it). */
    @Before
    public void adsOn() {
        // Runs after AppTest's startApp, so the flag is written into the app this test drives.
        TasksUtils.saveDataToSp("ShowAdUpdateAppStore", true);
    }

    /** The ad server's place config with these sources for one place (the others as in the data file). */
    private void places(String place, String sources) {
        // Replaces the whole ad_media data; sources is spliced in raw, so it must be valid JSON
        // text. The given place comes after the three fixed ones, so places("YOUR_BANNER_AD_ID",
        // ...) names the banner place twice, and ad4 relies on the later sources being the ones
        // served.
        server.setData("ad_media", "{\"media\":{\"adxId\":\"adx-local-1\",\"mediaId\":\"YOUR_AD_APP_ID\",\"mediaName\":\"简趣收纳\"},"
                + "\"places\":{\"YOUR_SPLASH_AD_ID\":[{\"sourceCode\":\"mobius\",\"codeId\":\"nx-splash-1\",\"timeout\":3000}],"
                + "\"YOUR_BANNER_AD_ID\":[{\"sourceCode\":\"gdt\",\"codeId\":\"gdt-banner-1\",\"timeout\":3000}],"
                + "\"YOUR_FEED_AD_ID\":[{\"sourceCode\":\"csj\",\"codeId\":\"csj-feed-1\",\"timeout\":3000}],"
                + "\"" + place + "\":" + sources + "}}");
    }

    /** The own ad server's splash ad with this click action (interactionType) and deeplink. */
    private void splashAd(int interactionType, String deeplink) {
        // deeplink goes into desc unescaped, so it must hold no quote. The track lists send show,
        // click and dlfail URLs, each telling its event by ev, which
        // ad5_ad6_deeplinkNobodyOpensFallsBackToTheWebPage counts. The tests pass interactionType
        // 2 to open the link outside the app and 3 to try the deeplink first.
        server.setData("nxads", "[{\"slotIds\":[\"nx-splash-1\"],\"title\":\"简趣收纳 标签打印机\",\"brand\":\"简趣收纳\",\"desc\":\"" + deeplink + "\","
                + "\"clickUrl\":\"http://ads.example/landing/label-printer.html\",\"landingUrl\":\"标签打印机\",\"imageUrls\":[\"http://ads.example/img/orange.png\"],"
                + "\"duration\":5,\"interactionType\":" + interactionType + ",\"trackUrls\":[{\"type\":1,\"urls\":[\"http://ads.example/api/track?ev=show\"]},"
                + "{\"type\":2,\"urls\":[\"http://ads.example/api/track?ev=click\"]},{\"type\":16,\"urls\":[\"http://ads.example/api/track?ev=dlfail\"]}]}]");
    }

    /** The own ad server's ads as in the data file, with that text replaced. */
    private void nxads(String from, String to) throws IOException {
        // The data file is read relative to the working directory, and String.replace swaps every
        // occurrence of from, not just the first.
        server.setData("nxads", new String(Files.readAllBytes(Paths.get("stubs/server/data/nxads.json")), StandardCharsets.UTF_8).replace(from, to));
    }

    /** The own SDK's splash loader of slot nx-splash-1; its listener (none if calls is null) records each call by name. */
    private static SplashAd ownSplash(int timeoutMs, List<String> calls) {
        // Each listener call appends its method name and returns null, so calls keeps the
        // callbacks in order, e.g. [onAdLoaded, onAdLoaded]. The tests pass a CopyOnWriteArrayList
        // because await reads it while callbacks add to it.
        SplashAdListener listener = calls == null ? null : (SplashAdListener) Proxy.newProxyInstance(SplashAdListener.class.getClassLoader(),
                new Class<?>[]{SplashAdListener.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        return new SplashAd.Builder().setContext(RuntimeEnvironment.getApplication()).setListener(listener)
                .setTimeout(timeoutMs).setSlotId("nx-splash-1").build();
    }

    /**
     * Walks the tree depth-first, invisible views included, ending each TextView's text with ";";
     * other leaves such as an ImageView add nothing. A banner with its label and close button
     * gives "广告\ngdt-banner-1;×;", an emptied container "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + ";";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Keeps, in recorded order, each request line (e.g. "GET /api/track?ev=click...") that
     * contains every part; with no parts it keeps all.
     */
    private List<String> hits(String... parts) {
        List<String> out = new ArrayList<>();
        for (String h : server.hits()) {
            boolean all = true;
            for (String p : parts) all &= h.contains(p);
            if (all) out.add(h);
        }
        return out;
    }

    /** Starts the app as on a later launch (the guide seen) and waits for the splash ad or the main screen. */
    private ViewGroup splash() {
        // A saved version name makes the launcher take the later-launch path, skipping the guide.
        TasksUtils.saveDataToSp("VerName", "1.0.0");
        driver.startLauncher();
        // Ends on whichever comes first: the app went straight to the main screen, or the ad SDK
        // put a view into splash_container.
        await("the splash ad or the main screen", () -> driver.top() instanceof MainActivity
                || ((ViewGroup) driver.view("splash_container")).getChildCount() > 0);
        // null means no splash ad was shown, which ad2_noSourceLoadsSoTheAppGoesOn asserts.
        // Otherwise the ad view is returned; the tests click its child 0 as the ad and its child 1
        // as the skip view.
        return driver.top() instanceof MainActivity ? null : (ViewGroup) ((ViewGroup) driver.view("splash_container")).getChildAt(0);
    }

    @Test
    public void ad1_j11_homeBannerShowsAndReportsWithTheMediaConfig() {
        driver.start(MainActivity.class);
        // The type=3 report comes after the banner is on screen, so its texts are complete once it
        // is seen.
        await("the banner shown", () -> !hits("placeId=YOUR_BANNER_AD_ID", "type=3").isEmpty());
        assertEquals("广告\ngdt-banner-1;×;", texts(driver.view("bannerContainer")));
        // request, loaded and shown, each with the adx id of the media config fetched at start
        for (String type : new String[]{"type=1", "type=2", "type=3"}) {
            // Request, loaded and shown are each reported exactly once, all carrying the adx and
            // media ids from the media config.
            assertEquals(type, 1, hits("placeId=YOUR_BANNER_AD_ID", "adxId=adx-local-1", "appId=YOUR_AD_APP_ID", type).size());
        }
        assertFalse("no & after the last parameter", hits("placeId=YOUR_BANNER_AD_ID", "type=1").get(0).endsWith("&"));

        ((ViewGroup) ((ViewGroup) driver.view("bannerContainer")).getChildAt(0)).getChildAt(0).performClick();
        // Clicking the ad body (child 0) reports type=4 exactly once.
        await("the click reported", () -> !hits("placeId=YOUR_BANNER_AD_ID", "type=4").isEmpty());
        assertEquals(1, hits("placeId=YOUR_BANNER_AD_ID", "type=4").size());
        ((ViewGroup) ((ViewGroup) driver.view("bannerContainer")).getChildAt(0)).getChildAt(1).performClick();
        // Clicking child 1, the ×, removes the banner, so the container's texts become "".
        assertEquals("", texts(driver.view("bannerContainer")));
    }

    @Test
    public void ad4_unsupportedSourceGivesWayToTheCsjBanner() {
        // The ks source comes first and the csj one second; the banner must come from csj, and no
        // request may name ks.
        places("YOUR_BANNER_AD_ID", "[{\"sourceCode\":\"ks\",\"codeId\":\"ks-banner-1\"},{\"sourceCode\":\"csj\",\"codeId\":\"csj-banner-1\"}]");
        driver.start(MainActivity.class);
        await("the csj banner", () -> texts(driver.view("bannerContainer")).contains("csj-banner-1"));
        assertEquals("广告\ncsj-banner-1;×;", texts(driver.view("bannerContainer")));
        await("the banner shown", () -> !hits("placeId=YOUR_BANNER_AD_ID", "type=3").isEmpty());
        // %22 is the URL-encoded quote, so this matches the source code "csj" as a quoted JSON
        // value in the report.
        assertEquals(1, hits("placeId=YOUR_BANNER_AD_ID", "type=3", "%22csj%22").size());
        assertTrue(hits("%22ks%22").isEmpty());
    }

    @Test
    public void ad3_gdtFeedAdInTheArticlesCloses() {
        // Overrides the csj feed source of the default config with gdt only.
        places("YOUR_FEED_AD_ID", "[{\"sourceCode\":\"gdt\",\"codeId\":\"gdt-feed-1\"}]");
        driver.start(ArticleListActivity.class);
        await("the feed ad shown", () -> !hits("placeId=YOUR_FEED_AD_ID", "type=3").isEmpty());
        ViewGroup ad = (ViewGroup) driver.view("ad_container");
        assertEquals("广告\ngdt-feed-1;×;", texts(ad));

        ((ViewGroup) ad.getChildAt(0)).getChildAt(1).performClick();
        // Closing removes the ad view from ad_container itself, leaving it with no children.
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void ad2_ad6_ownSplashAdCountsDownIsTrackedAndSkips() {
        ViewGroup ad = splash();
        // The own SDK's splash: image first, countdown text second.
        assertTrue(ad.getChildAt(0) instanceof ImageView);
        TextView skip = (TextView) ad.getChildAt(1);
        // The countdown starts at the duration 5 from the ad data and reads 4 after one second of
        // the app's clock.
        assertEquals("跳过 5", skip.getText().toString());
        driver.steps("wait:1000");   // the countdown's own clock
        assertEquals("跳过 4", skip.getText().toString());
        // The show track comes from the ad in the nxads data file, ad id nx1, with a timestamp
        // after ts=.
        await("the show tracked", () -> !hits("/api/track?ev=show&ad=nx1&ts=").isEmpty());
        assertEquals(1, hits("/api/track?ev=show&ad=nx1&ts=").size());
        await("the show reported", () -> !hits("placeId=YOUR_SPLASH_AD_ID", "type=3").isEmpty());
        assertEquals(1, hits("placeId=YOUR_SPLASH_AD_ID", "type=3", "%22mobius%22").size());

        skip.performClick();
        awaitTop(MainActivity.class);
    }

    @Test
    public void ad2_failedSourceGivesWayToTheGdtSplash() {
        // An empty codeId makes the csj source fail, so the gdt source that follows is used.
        places("YOUR_SPLASH_AD_ID", "[{\"sourceCode\":\"csj\",\"codeId\":\"\"},{\"sourceCode\":\"gdt\",\"codeId\":\"gdt-splash-1\"}]");
        ViewGroup ad = splash();
        await("the gdt splash", () -> texts(ad).startsWith("广告\ngdt-splash-1;跳过 "));
        // The countdown may already have moved when this is checked, so any of 1 to 5 is accepted.
        assertTrue(texts(ad), texts(ad).matches("广告\ngdt-splash-1;跳过 [1-5];"));

        ad.getChildAt(1).performClick();
        awaitTop(MainActivity.class);
    }

    @Test
    public void ad2_csjSplashClickedClosesIntoTheApp() {
        places("YOUR_SPLASH_AD_ID", "[{\"sourceCode\":\"csj\",\"codeId\":\"csj-splash-1\"}]");
        ViewGroup ad = splash();
        assertTrue(texts(ad), texts(ad).startsWith("广告\ncsj-splash-1;跳过"));
        // Clicking the csj splash body closes the splash into the main screen and reports type=4
        // for csj.
        ad.getChildAt(0).performClick();
        awaitTop(MainActivity.class);
        await("the click reported", () -> !hits("placeId=YOUR_SPLASH_AD_ID", "type=4").isEmpty());
        assertEquals(1, hits("placeId=YOUR_SPLASH_AD_ID", "type=4", "%22csj%22").size());
    }

    @Test
    public void ad2_noSourceLoadsSoTheAppGoesOn() {
        // The only source has an empty codeId, so no splash loads; the app goes on to the main
        // screen and no show is reported.
        places("YOUR_SPLASH_AD_ID", "[{\"sourceCode\":\"csj\",\"codeId\":\"\"}]");
        assertEquals(null, splash());
        assertTrue(hits("placeId=YOUR_SPLASH_AD_ID", "type=3").isEmpty());
    }

    @Test
    @Config(qualifiers = "+de-rDE")   // a German device writes 0.5 as "0,5"; the track URL still takes "0.500"
    public void ad5_ad6_clickOpensTheAdWebPage() {
        ViewGroup ad = splash();
        ad.getChildAt(0).performClick();
        awaitTop(NxAdWebActivity.class);
        assertEquals("简趣收纳 标签打印机", driver.text("toolbar_title_text"));
        assertEquals("http://ads.example/landing/label-printer.html", driver.top().getIntent().getStringExtra("web_link"));
        await("the click tracked", () -> !hits("/api/track?ev=click&ad=nx1").isEmpty());
        // performClick carries no touch point, so both coordinates are expected as 0.000, with a
        // dot and three decimals even under the German locale.
        assertEquals(1, hits("/api/track?ev=click&ad=nx1&x=0.000&y=0.000&ts=").size());
        await("the click reported", () -> !hits("placeId=YOUR_SPLASH_AD_ID", "type=4").isEmpty());
        assertEquals(1, hits("placeId=YOUR_SPLASH_AD_ID", "type=4").size());

        // back from the page, the splash is over
        driver.steps("back");
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void ad5_clickOpensTheLinkOutsideTheApp() {
        // interactionType 2 with no deeplink: the click opens clickUrl by a VIEW intent that
        // leaves the app.
        splashAd(2, "");
        splash().getChildAt(0).performClick();
        await("the link opened", () -> driver.startedActivities().contains(
                "outside Intent { act=android.intent.action.VIEW dat=http://ads.example/... flg=0x10000000 }"));
    }

    @Test
    public void ad5_ad6_deeplinkNobodyOpensFallsBackToTheWebPage() {
        // No activity handles this scheme, so the deeplink fails, dlfail is tracked and the web
        // page is the last activity started.
        splashAd(3, "labelprinter://open?from=splash");
        splash().getChildAt(0).performClick();
        awaitTop(NxAdWebActivity.class);
        assertEquals(WEB, driver.startedActivities().get(driver.startedActivities().size() - 1));
        await("the three tracks", () -> hits("/api/track").size() >= 3);
        List<String> tracks = hits("/api/track");
        Collections.sort(tracks);   // sent one by one, they may arrive in any order
        assertEquals("[GET /api/track?ev=click, GET /api/track?ev=dlfail, GET /api/track?ev=show]", tracks.toString());
    }

    @Test
    public void ad5_ad6_downloadAdFetchesAndInstallsTheApk() {
        // The ad under codeId nx-download-1 in the data file is a download ad.
        places("YOUR_SPLASH_AD_ID", "[{\"sourceCode\":\"mobius\",\"codeId\":\"nx-download-1\",\"timeout\":3000}]");
        splash().getChildAt(0).performClick();
        await("the download tracked", () -> !hits("ev=downloaded").isEmpty());

        // the click URL answers the download link and a click id, which the click track carries
        assertEquals(1, hits("GET /api/ad/click?ad=nx2").size());
        // The click track is a POST whose URL and JSON body both carry the click id ck1 that the
        // click URL answered.
        assertEquals(1, hits("POST /api/track?ev=click&ad=nx2&click=ck1 {\"ad\":\"nx2\",\"clickId\":\"ck1\"").size());
        assertEquals(1, hits("GET /api/track?ev=download&ad=nx2").size());
        assertEquals(1, hits("GET /api/track?ev=downloaded&ad=nx2").size());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zhengli-helper.apk").length() > 0);
        // The install is a VIEW intent on the downloaded file with the package-archive type.
        assertTrue(driver.startedActivities().toString(), driver.startedActivities().contains("outside Intent { act=android.intent.action.VIEW"
                + " dat=file:///... typ=application/vnd.android.package-archive flg=0x10000001 }"));
        assertFalse(driver.startedActivities().contains(WEB));
    }

    @Test
    public void ad5_brokenDeeplinkFallsBackToTheWebPage() {
        splashAd(3, "intent://open#Intent;scheme=labelprinter;package=com.example.printer");   // its ;end is missing
        splash().getChildAt(0).performClick();
        awaitTop(NxAdWebActivity.class);
    }

    @Test
    public void ad5_failedDownloadIsNeitherTrackedNorInstalled() throws IOException {
        places("YOUR_SPLASH_AD_ID", "[{\"sourceCode\":\"mobius\",\"codeId\":\"nx-download-1\",\"timeout\":3000}]");
        nxads("/download/zhengli-helper.apk", "/download/gone.apk");   // the download link answers 404
        splash().getChildAt(0).performClick();
        // The download is over once the registry exists, holds the ad and has nothing pending.
        await("the download ended", () -> DownloadRegistry.instance != null && !DownloadRegistry.instance.downloadAds.isEmpty()
                && DownloadRegistry.instance.pendingDownloads.isEmpty());
        // The trailing & matches ev=download but not ev=downloaded.
        await("the download tracked", () -> !hits("ev=download&").isEmpty());
        assertTrue(hits("ev=downloaded").isEmpty());
        assertFalse(driver.startedActivities().toString(), driver.startedActivities().toString().contains("android.intent.action.VIEW"));
    }

    @Test
    public void ad2_hostSkipViewClosesOnlyWhenTheUserIsBackFromTheAdPage() {
        TasksUtils.saveDataToSp("VerName", "1.0.0");
        // The extra custom_skip_btn has the host show its own skip countdown instead of the SDK's.
        driver.start(driver.launcher("").putExtra("custom_skip_btn", true));
        await("the splash ad", () -> ((ViewGroup) driver.view("splash_container")).getChildCount() > 0);
        ((ViewGroup) ((ViewGroup) driver.view("splash_container")).getChildAt(0)).getChildAt(0).performClick();
        awaitTop(NxAdWebActivity.class);
        driver.steps("wait:6000");   // the host's 5 s countdown runs out while the user reads the page
        assertTrue(driver.top() instanceof NxAdWebActivity);
        driver.steps("back");
        awaitTop(MainActivity.class);
        // The host's countdown ending while the ad page was open must not start the main screen a
        // second time.
        assertEquals(1, driver.startedActivities().stream().filter(a -> a.equals(MainActivity.class.getName())).count());
    }

    @Test
    public void ad5_ownSplashLoadsAgainAfterATimeout() {
        List<String> calls = new CopyOnWriteArrayList<>();
        SplashAd ad = ownSplash(1000, calls);
        // While the test holds the server's lock the ad server's answer waits; await still idles
        // the app, so the 1 s timeout fires first.
        synchronized (server) {   // a slow ad server: the first load times out
            ad.load(RuntimeEnvironment.getApplication());
            await("the timeout", () -> calls.contains("onTimeout"));
        }
        // With the lock released, a second load on the same loader delivers the ad.
        ad.load(RuntimeEnvironment.getApplication());
        await("the ad", () -> calls.contains("onAdLoaded"));
    }

    @Test
    public void ad5_ownSplashStaleTimeoutSparesTheNextLoad() {
        List<String> calls = new CopyOnWriteArrayList<>();
        SplashAd ad = ownSplash(4000, calls);
        // Timeline: load at 0 s, loaded quickly; second load at about 2 s, answered after 5 s. The
        // first load's 4 s timeout would fall at 4 s, the second's at about 6 s, so only two
        // onAdLoaded calls may come and no onTimeout.
        long start = System.currentTimeMillis();
        ad.load(RuntimeEnvironment.getApplication());
        await("the first ad", () -> calls.contains("onAdLoaded"));
        await("2 s", () -> System.currentTimeMillis() - start >= 2000);
        synchronized (server) {   // the second answer is slow, past the first load's 4 s but within its own
            ad.load(RuntimeEnvironment.getApplication());
            await("5 s", () -> System.currentTimeMillis() - start >= 5000);
        }
        await("the second ad", () -> calls.size() == 2);
        assertEquals("[onAdLoaded, onAdLoaded]", calls.toString());
    }

    @Test
    public void ad5_ownSplashWithoutListenerLoadsAndTimesOut() {
        // Both loaders have no listener; late has a 0 ms timeout so it times out at once, while ad
        // loads its ads.
        SplashAd ad = ownSplash(3000, null), late = ownSplash(0, null);
        ad.load(RuntimeEnvironment.getApplication());
        late.load(RuntimeEnvironment.getApplication());
        // Waits until ad has its ads and late has reached state 3.
        await("the ad and the timeout", () -> ad.ads != null && late.state == 3);
        driver.steps("wait:100");   // the callbacks posted for them run
    }
}
