/*
 * Stand-in for the JShare SDK's JShareInterface (no registry here serves it). It shares nothing
 * out of the machine: it logs the link it was asked to share under the tag "JShare" and answers
 * the listener, onComplete when the params hold a link share (type 3, title and URL), onError
 * otherwise.
 */
package cn.jiguang.share.android.api;

import android.util.Log;

import java.util.HashMap;

public class JShareInterface {
    public static final int ACTION_SHARE = 9;

    public static void share(String name, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(name);
        if (params.getShareType() == 3 && params.getTitle() != null && params.getUrl() != null) {
            Log.i("JShare", name + " " + params.getUrl());
            listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(platform, ACTION_SHARE, 1, new IllegalArgumentException("not a link share"));
        }
    }
}
