/*
 * Drives the app's screens under Robolectric with a fixed login and plugin-button configuration
 * written to the preferences file. The tests cover startup, each plugin button type, icon loading
 * against a local HTTP server, unreadable configuration, the portal page's callbacks and link
 * handling, and the More tab's version, about popup and exit. Tests call launch before anything
 * that reads App's static state, because launch reruns App.onCreate to pick up the stored paras.
 */
package com.zaltefen.ydzf.liaoning.gfsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.fragment.AppsFragment;
import com.zaltefen.ydzf.liaoning.gfsy.function.Act_Web;
import com.zaltefen.ydzf.liaoning.gfsy.function.ActivityBangZhu;
import com.zaltefen.ydzf.liaoning.gfsy.service.CoreService;
import com.zaltefen.ydzf.liaoning.gfsy.utils.Constant;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The closing brace is left off so that a test can append a version member or just close the
     * object. The three entries cover the help function, a function with the dxtx action and a url
     * button.
     */
    private static final String BUTTONS = "{\"pluginButtons\":["
            + "{\"name\":\"帮助\",\"type\":\"function\",\"funparas\":{\"action\":\"help\"}},"
            + "{\"name\":\"订阅\",\"type\":\"function\",\"funparas\":{\"action\":\"dxtx\"}},"
            + "{\"name\":\"查询\",\"type\":\"url\",\"url\":\"http://example.org/q?a=1\"}]";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file that App and the screens read, so writes here configure
     * them.
     */
    private final SharedPreferences sp = app.getSharedPreferences(Constant.spName, Context.MODE_PRIVATE);

    /** Saves the login, starts the app again so that App reads it, and launches the main screen. */
    private ActivityMain launch(String paras) {
        // The token contains a space so the URL test can see it encoded as a plus sign.
        sp.edit().putString("paras", paras).putString("username", "officer7").putString("tokens", "a b").commit();
        // Robolectric created App before this data was written, so onCreate runs again to reload
        // paras into App.mVersion.
        app.onCreate();
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        // Runs the tasks posted to the main looper during startup, such as the fragment commit.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Intent pressButton(ActivityMain main, int position) {
        GridView grid = main.findViewById(R.id.grid);
        grid.performItemClick(null, position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private TextView more(ActivityMain main, int id) {
        main.findViewById(R.id.btn_more).performClick();
        // Lets the fragment replacement commit so that the More views exist.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(id);
    }

    @Test
    public void launchShowsPluginButtonsAndPortalAndStartsCoreService() throws Exception {
        ActivityMain main = launch(BUTTONS + "}");
        assertTrue(app instanceof App);
        assertEquals(CoreService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        GridView grid = main.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(2, null, grid).findViewById(R.id.navi_tv);
        assertEquals("查询", name.getText().toString());
        String portal = "external/portal/view/apps_portal.html";
        // The portal is a packaged asset, loaded through the android_asset file URL.
        assertEquals("file:///android_asset/" + portal, shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream page = main.getAssets().open(portal)) {
            // With the \A delimiter, Scanner returns the whole stream as one token, which must
            // contain the page's __appCallback function.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("function __appCallback"));
        }
        // Opening throws if notice.html is not packaged, and that is all this line checks.
        main.getAssets().open("external/portal/view/notice.html").close();
    }

    @Test
    public void pluginButtonsOpenTheirScreens() {
        ActivityMain main = launch(BUTTONS + "}");
        Intent help = pressButton(main, 0);
        assertEquals(ActivityBangZhu.class.getName(), help.getComponent().getClassName());
        Robolectric.buildActivity(ActivityBangZhu.class, help).setup();
        // The dxtx function starts no screen and shows the subscription-failure toast instead.
        assertNull(pressButton(main, 1));
        assertEquals("订阅失败", ShadowToast.getTextOfLatestToast());
        Intent web = pressButton(main, 2);
        assertEquals(Act_Web.class.getName(), web.getComponent().getClassName());
        assertEquals("查询", web.getStringExtra("title"));
        // The button's URL must gain tokens and version after its existing query, with the space
        // in the token encoded as a plus sign.
        assertEquals("http://example.org/q?a=1&tokens=a+b&version=APP.1.01", web.getStringExtra("url"));
        // The web screen must show the extras it was started with.
        Act_Web page = Robolectric.buildActivity(Act_Web.class, web).setup().get();
        assertEquals("查询", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void iconShowsLoadingThenTheFetchedImageOrTheFailure() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the icon
        // URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        http.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        http.start();
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            ImageView fetched = new ImageView(host), missing = new ImageView(host);
            // Both views are attached to the host window so that the runnables loadImg posts to
            // them run on the main looper.
            host.setContentView(fetched);
            host.addContentView(missing, new ViewGroup.LayoutParams(10, 10));
            App.get().loadImg("http://127.0.0.1:" + http.getAddress().getPort() + "/icon.png", fetched, R.drawable.ic_launcher, R.drawable.zhanwei);
            // Port 1 on the loopback address is expected to refuse the connection, so this fetch
            // fails and must end on the failure image.
            App.get().loadImg("http://127.0.0.1:1/none.png", missing, R.drawable.ic_launcher, R.drawable.zhanwei);
            // The loading image is set synchronously, before either thread finishes.
            assertEquals(R.drawable.ic_launcher, shadowOf(fetched.getDrawable()).getCreatedFromResId());
            // Waits up to 100 times 50 ms, idling the looper so posted results apply, until the
            // missing view shows the failure image and the fetched view has left the loading
            // image.
            for (int i = 0; i < 100 && (shadowOf(missing.getDrawable()).getCreatedFromResId() != R.drawable.zhanwei
                    || shadowOf(fetched.getDrawable()).getCreatedFromResId() == R.drawable.ic_launcher); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(R.drawable.zhanwei, shadowOf(missing.getDrawable()).getCreatedFromResId());
            assertTrue(fetched.getDrawable() instanceof BitmapDrawable);
            // -1 means the drawable came from the fetched bitmap, not from a resource.
            assertEquals(-1, shadowOf(fetched.getDrawable()).getCreatedFromResId());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void unreadableParasLeaveTheGridEmpty() {
        ActivityMain main = launch("not json");
        // Unreadable paras must give an empty grid rather than a crash.
        assertEquals(0, ((GridView) main.findViewById(R.id.grid)).getAdapter().getCount());
    }

    @Test
    public void portalPageCallsOpenWebScreens() {
        ActivityMain main = launch(BUTTONS + "}");
        AppsFragment apps = (AppsFragment) main.getFragmentManager().findFragmentById(R.id.container);
        apps.__contextFrameEnv("AIS-000044", "{\"TITLE\":\"通知公告\",\"URL\":\"portal/view/notice.html\"}");
        apps.__contextFrameEnv("AIS-000045", "{\"TITLE\":\"网站\",\"URL\":\"http://example.org/\"}");
        // Text that is not JSON must start nothing.
        apps.__contextFrameEnv("AIS-000045", "not json");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the newest start first, so the 045 page comes before the
        // 044 one.
        assertEquals("http://example.org/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        assertEquals("file:///android_asset/external/portal/view/notice.html",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        assertNull(shadowOf(main).getNextStartedActivity());

        TextView tips = main.findViewById(R.id.tipsView);
        // A message with what 1 and a WARNING member shows the tips bar with that text, and what 0
        // hides it again.
        Message warning = Message.obtain(null, 1, "{\"WARNING\":\"请及时上报\"}");
        apps.handleMessage(warning);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("请及时上报", tips.getText().toString());
        apps.handleMessage(Message.obtain(null, 0));
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void portalLoadsOnlyAssetLinksAndHandsOthersOn() {
        ActivityMain main = launch(BUTTONS + "}");
        WebView portal = main.findViewById(R.id.webView);
        WebViewClient client = shadowOf(portal).getWebViewClient();
        String notice = "file:///android_asset/external/portal/view/notice.html";
        // Each case returns true, so the WebView never follows these links on its own; only the
        // asset URL is loaded into the portal.
        assertTrue(client.shouldOverrideUrlLoading(portal, notice));
        assertEquals(notice, shadowOf(portal).getLastLoadedUrl());
        // android_asset inside an http path does not count, so asset detection must check how the
        // URL starts rather than look for a substring.
        assertTrue(client.shouldOverrideUrlLoading(portal, "http://example.org/android_asset/a.html"));
        assertTrue(client.shouldOverrideUrlLoading(portal, "tel:02412345"));
        assertEquals(notice, shadowOf(portal).getLastLoadedUrl());
        // Newest start first: the dial intent from the tel link, then the web screen for the http
        // link.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02412345", dial.getDataString());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_Web.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.org/android_asset/a.html", web.getStringExtra("url"));
    }

    @Test
    public void moreShowsVersionAndUpdateState() {
        // A published version code of 99 makes the update line report a newer version.
        ActivityMain newer = launch(BUTTONS + ",\"version\":{\"version_code\":\"99\"}}");
        assertEquals("1.0", more(newer, R.id.tv_version).getText().toString());
        assertEquals("发现新版本", more(newer, R.id.tv_update).getText().toString());
        // Without a version in paras, App falls back to the installed code, so the app counts as
        // current.
        assertEquals("已是最新", more(launch(BUTTONS + "}"), R.id.tv_update).getText().toString());
    }

    @Test
    public void moreOpensAboutAndExitLogsOut() {
        ActivityMain main = launch(BUTTONS + "}");
        more(main, R.id.tv_about).performClick();
        // The about popup is found as the latest PopupWindow recorded on the application's shadow.
        PopupWindow about = shadowOf(app).getLatestPopupWindow();
        assertTrue(about.isShowing());
        about.getContentView().findViewById(R.id.btn_close).performClick();
        assertFalse(about.isShowing());

        // Exit must have the effects of ActivityMain.logout: the stored login is removed,
        // CoreService is stopped and the screen finishes.
        main.findViewById(R.id.btn_exit).performClick();
        assertFalse(sp.contains("username"));
        assertFalse(sp.contains("tokens"));
        assertEquals(CoreService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
