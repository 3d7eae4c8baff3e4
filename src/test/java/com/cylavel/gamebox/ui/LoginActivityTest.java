/*
 * Both tests drive the real activities under Robolectric against the stub server. They read login
 * results through the static fields of MyApplication, which every LoginActivity writes and
 * MainActivity's list reads. The first test covers the three login outcomes: an empty field, a
 * rejected password and a success. The second test starts from the GM assistant tab. It checks
 * that a row's click opens the login screen while logged out, and opens GmWebActivity once logged
 * in. It then checks how that page's WebViewClient handles a non-web link and a web link. Server
 * answers arrive asynchronously, so results are polled with await.
 */
package com.cylavel.gamebox.ui;

import static com.cylavel.gamebox.util.TestMyApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cylavel.gamebox.R;
import com.cylavel.gamebox.network.HttpUrl;
import com.cylavel.gamebox.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Login, the GM assistant list's button and the GM web page, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Each call sets up a new LoginActivity and clicks login synchronously. Any server answer
     * lands later on the main looper, so callers poll for it.
     */
    private static LoginActivity logIn(String username, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loginNeedsBothFieldsAndTheServersYes() throws Exception {
        LoginActivity activity = logIn("player", "");
        // No await here: the empty-password check toasts before any request goes out.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        activity = logIn("player", "wrong");
        // The server answers "-1" with this message as its text, and the activity shows it as a
        // toast. It stays open and login state is unchanged.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(MyApplication.isLogined);

        LoginActivity done = logIn("player", "123456");
        await(done::isFinishing);
        assertTrue(MyApplication.isLogined);
        assertEquals("player", MyApplication.username);
        // "1001" is the id the stub server returns from its user record, and the activity stores
        // it in MyApplication.id.
        assertEquals("1001", MyApplication.id);
    }

    @Test
    public void gmButtonOpensLoginThenTheGamesGmPage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_gm_assistant).performClick();
        // Runs the tab switch's posted work before the list is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.rv_newserver);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(1).findViewById(R.id.game_item_rl_download).performClick();
        // getNextStartedActivity removes the intent it returns, so the check at 72 sees only the
        // intent from the second click.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This is a separate LoginActivity, not the one main tried to start. The second click only
        // differs because login state lives in MyApplication's statics.
        LoginActivity login = logIn("player", "123456");
        await(login::isFinishing);
        list.getChildAt(1).findViewById(R.id.game_item_rl_download).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GmWebActivity.class.getName(), intent.getComponent().getClassName());

        // The intent main started is passed in unchanged, so the title and page the activity shows
        // come from the row's extras.
        GmWebActivity web = Robolectric.buildActivity(GmWebActivity.class, intent).setup().get();
        assertEquals("三国霸业", ((TextView) web.findViewById(R.id.navigation_title)).getText().toString());
        WebView webView = web.findViewById(R.id.gm_webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(HttpUrl.URL_RELEASE + "gm/player/2.html", page);
        // Fetching the page from the stub server shows the path names a user and a game it knows;
        // otherwise it answers 404.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("三国霸业"));

        // Both links are overridden. A tel: link goes to another app through ACTION_VIEW, while a
        // server URL is loaded into the same WebView, as 87 checks.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("tel:10086"), out.getData());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, HttpUrl.URL_RELEASE + "gm/"));
        assertEquals(HttpUrl.URL_RELEASE + "gm/", shadowOf(webView).getLastLoadedUrl());

        web.findViewById(R.id.tv_back).performClick();
        assertTrue(web.isFinishing());
    }
}
