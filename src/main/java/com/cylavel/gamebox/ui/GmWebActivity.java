/*
 * Shows a game's web page in a WebView with JavaScript enabled, titled with the intent's
 * "gamename" extra. Links using the weixin, alipays, mailto and tel schemes are handed to other
 * apps, and every other link loads in the same WebView.
 */
package com.cylavel.gamebox.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylavel.gamebox.R;
import com.cylavel.gamebox.util.APPUtil;
import com.cylavel.gamebox.util.MyApplication;

public class GmWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmweb);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, getIntent().getStringExtra(
                "gamename"
        ));
        webView = (WebView) findViewById(R.id.gm_webview);
        String url = getIntent().getStringExtra("url");
        String gid = getIntent().getStringExtra("gid");
        // The page address is the "url" extra, then the username, a slash, the gid and ".html".
        // For example, prefix P, user u and gid 12 give P + "u/12.html".
        String load = url + MyApplication.username + "/" + gid + ".html";
        webView.loadUrl(load);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null link leaves it to the WebView's default handling.
                if (url == null) return false;

                try {
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                            ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }


                //处理http和https开头的url
                view.loadUrl(url);

                return true;
            }
        });

    }
}
