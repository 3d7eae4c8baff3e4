package com.cylavel.gamebox.network;

import com.cylavel.gamebox.domain.GameDetail;
import com.cylavel.gamebox.domain.GmGameResult;
import com.cylavel.gamebox.domain.NewDownloadBean;

/**
 * The game-box server's calls.
 */
public class NetWork {
    private static final NetWork instance = new NetWork();

    public static NetWork getInstance() {
        return instance;
    }

    /**
     * GM 游戏列表, one page of 10 games; a page past the end is empty.
     */
    public void getGmGameUrl(int pagecode, OkHttpClientManager.ResultCallback<GmGameResult> callback) {
        OkHttpClientManager.postAsyn(HttpUrl.URL_RELEASE + "gm/games", callback, "pagecode", String.valueOf(pagecode));
    }

    public void getGameDetailsUrl(String gid, String imei, String phoneType, OkHttpClientManager.ResultCallback<GameDetail> callback) {
        OkHttpClientManager.postAsyn(HttpUrl.URL_RELEASE + "game/details", callback, "gid", gid, "imei", imei, "phoneType", phoneType);
    }

    public void requestDownLoadUriNew(String gid, String agentId, OkHttpClientManager.ResultCallback<NewDownloadBean> callback) {
        OkHttpClientManager.postAsyn(HttpUrl.URL_RELEASE + "game/download", callback, "gid", gid, "agent", agentId);
    }

    /**
     * 详情页的 tab: type is jianjie, kaifu, libao or message; c is its content.
     */
    public void getGameTab(String gid, String type, OkHttpClientManager.ResultCallback<NewDownloadBean> callback) {
        OkHttpClientManager.postAsyn(HttpUrl.URL_RELEASE + "game/tab", callback, "gid", gid, "type", type);
    }

    /**
     * 登录: c is the user's id.
     */
    public void login(String username, String password, OkHttpClientManager.ResultCallback<NewDownloadBean> callback) {
        OkHttpClientManager.postAsyn(HttpUrl.URL_RELEASE + "user/login", callback, "username", username, "password", password);
    }
}
