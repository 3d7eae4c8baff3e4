/*
 * Runs the details screen under Robolectric against the server at HttpUrl.URL_RELEASE. It checks
 * the title, the four text tabs, and the main button, which reads 下载, 安装游戏 or 启动游戏 depending on
 * the Downloads folder and the installed packages. It also checks sharing, and downloading through
 * DownloadManager behind login and storage-permission checks. Helpers fake device state:
 * downloaded puts a readable APK in Downloads, installed registers a package with a launcher
 * activity, and open waits until the title is filled. Tests set MyApplication's static fields and
 * grant permissions themselves where they need them.
 */
package com.cylavel.gamebox.ui;

import static com.cylavel.gamebox.util.TestMyApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cylavel.gamebox.R;
import com.cylavel.gamebox.network.HttpUrl;
import com.cylavel.gamebox.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/** The details screen of a game, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsActivityTest {
    /**
     * Builds and resumes the activity, then waits until the title is non-empty as the sign that
     * the details answer arrived. cls lets the LI subclass be opened the same way.
     */
    static GameDetailsActivity open(Class<? extends GameDetailsActivity> cls, Intent intent) throws Exception {
        GameDetailsActivity activity = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> ((TextView) activity.findViewById(R.id.navigation_title)).length() > 0);
        return activity;
    }

    /**
     * Opens the plain screen with only a gid, so the download URL is expected to come from the
     * server.
     */
    static GameDetailsActivity open(String gid) throws Exception {
        return open(GameDetailsActivity.class, new Intent().putExtra("gid", gid));
    }

    static String button(GameDetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.btn_download)).getText().toString();
    }

    /** Puts a real APK, the resource apk that aapt made for this app, in Downloads as name.apk. */
    static void downloaded(String name) throws Exception {
        // The source path is relative, so tests must run from the module root after the build has
        // produced that file. REPLACE_EXISTING lets a test overwrite a fake file it wrote earlier
        // under the same name.
        Files.copy(Paths.get("target/resources.ap_"), new File(downloads(), name + ".apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static File downloads() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The external Downloads folder may not exist yet in the Robolectric file system, and
        // writing into it would fail without this.
        downloads.mkdirs();
        return downloads;
    }

    /**
     * Registers the package and also a launcher ResolveInfo. Without a launcher activity,
     * getLaunchIntentForPackage would return null and starting the game could not be checked.
     */
    static void installed(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // getApplicationLabel returns nonLocalizedLabel, so a lookup by the game's name finds this
        // package.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void detailsShowTheGameAndTheButtonFollowsWhatTheDeviceHolds() throws Exception {
        GameDetailsActivity activity = open("1");
        assertEquals("仙侠奇缘-满V版", ((TextView) activity.findViewById(R.id.navigation_title)).getText().toString());
        assertEquals("下载", button(activity));

        // The file has the game's name but is not an APK; the test expects the button to stay 下载,
        // so existence alone is not enough.
        Files.write(new File(downloads(), "仙侠奇缘.apk").toPath(), "not an apk".getBytes());
        assertEquals("下载", button(open("1")));
        // A readable APK now overwrites the fake file under the same name.
        downloaded("仙侠奇缘");
        assertEquals("安装游戏", button(open("1")));
        // The label matches the file's base name while the package name differs, so the match is
        // by label.
        installed("com.example.xianxia", "仙侠奇缘");
        // Each state change is checked on a newly opened screen.
        activity = open("1");
        assertEquals("启动游戏", button(activity));

        // The back view comes from initTitle and should close the screen.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String tab(GameDetailsActivity activity, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. A page it
        // has not created yet gives null here, and await keeps polling.
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_game_details + ":" + position);
        // The tab's root view is cast straight to TextView, so tv_content is expected to be the
        // layout's root.
        return tab == null || tab.getView() == null ? null : ((TextView) tab.getView()).getText().toString();
    }

    private static int colour(GameDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsShowTheirOwnContentAndFollowTapsAndSwipes() throws Exception {
        GameDetailsActivity activity = open("2");
        ViewPager pager = activity.findViewById(R.id.vp_game_details);
        // ViewPager keeps one neighbour page by default, so tabs 0 and 1 load on opening, and tab
        // 0's title takes the selected colour.
        await(() -> "三国策略手游。".equals(tab(activity, 0)) && "三国1服 09:00".equals(tab(activity, 1)));
        assertEquals(Color.parseColor("#169390"), colour(activity, R.id.tv_1));

        // Tapping the third title moves the pager to index 2 and recolours the titles; tabs 2 and
        // 3 then load as its neighbours.
        activity.findViewById(R.id.tv_3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.parseColor("#169390"), colour(activity, R.id.tv_3));
        assertEquals(Color.BLACK, colour(activity, R.id.tv_1));
        await(() -> "登录礼包：铜钱x5000".equals(tab(activity, 2)) && "玩家C：开局顺利".equals(tab(activity, 3)));

        // A page change made without a tap must recolour the titles as well.
        pager.setCurrentItem(3);
        assertEquals(Color.parseColor("#169390"), colour(activity, R.id.tv_4));
        assertEquals(Color.BLACK, colour(activity, R.id.tv_3));
    }

    @Test
    public void installGameStartsTheInstallerAndStartGameOpensIt() throws Exception {
        // The APK is placed before opening, so the button starts as 安装游戏 and a tap goes to the
        // installer.
        downloaded("三国霸业");
        GameDetailsActivity activity = open("2");
        activity.findViewById(R.id.btn_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The file reaches the installer through a content URI, so only the end of the path is
        // checked.
        assertTrue(intent.getData().getPath().endsWith("/三国霸业.apk"));

        // Once the package is installed, the same button launches it instead.
        installed("com.example.sanguo", "三国霸业");
        activity = open("2");
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("com.example.sanguo", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void shareNeedsLoginThenSharesTheInviteLink() throws Exception {
        GameDetailsActivity activity = open("1");
        // Without a login, sharing opens LoginActivity instead of the dialog.
        activity.findViewById(R.id.gamedetail_iv_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MyApplication.isLogined = true;
        MyApplication.id = "1001";
        activity.findViewById(R.id.gamedetail_iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing the moments entry is expected to close the dialog and log the chosen platform
        // with an invite link whose uid is MyApplication.id.
        dialog.findViewById(R.id.tv_moments).performClick();
        assertFalse(dialog.isShowing());
        // Read from the first log entry under that tag, so this test expects exactly this share to
        // have been logged first.
        assertEquals("WechatMoments " + HttpUrl.URL_RELEASE + "welcome/index?uid=1001", ShadowLog.getLogsForTag("JShare").get(0).msg);
        // Success is reported through LogUtils under the gamebox tag.
        assertTrue(ShadowLog.getLogsForTag("gamebox").stream().anyMatch(log -> log.msg.equals("分享成功")));

        activity.findViewById(R.id.gamedetail_iv_share).performClick();
        // Cancel must also close the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static ShadowDownloadManager downloadManager(GameDetailsActivity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static ShadowDownloadManager.ShadowRequest onlyRequest(GameDetailsActivity activity) {
        // An unfiltered query lists every download. The first row's id is used to reach its shadow
        // request, so only one download may exist.
        Cursor c = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        return shadowOf(downloadManager(activity).getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
    }

    @Test
    public void downloadNeedsLoginAndStoragePermissionThenSavesTheApk() throws Exception {
        GameDetailsActivity activity = open("1");
        // Not logged in: a toast appears and LoginActivity opens, with no download started.
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MyApplication.isLogined = true;
        activity.findViewById(R.id.btn_download).performClick();
        // Logged in but without granted storage permissions, the screen shows the refusal toast.
        assertEquals("用户关闭权限申请", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_download).performClick();
        await(() -> downloadManager(activity).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = onlyRequest(activity);
        // Game 1's download URL is expected from the server, with agent=default in its query.
        assertEquals(HttpUrl.URL_RELEASE + "apk/1.apk?agent=default", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/仙侠奇缘.apk"));
        // 500 of 2000 bytes: the poll computes (int)(100.0 * 500 / 2000) = 25, shown as 下载:25%.
        // Idling 500 ms runs the next scheduled poll.
        request.setTotalSize(2000);
        request.setBytesSoFar(500);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("下载:25%", button(activity));
        // A successful status makes the next poll switch the button to 安装游戏.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("安装游戏", button(activity));
    }

    @Test
    public void refusedOrFailedDownloadsAndTheGmScreensOwnUrl() throws Exception {
        MyApplication.isLogined = true;
        // Only the write permission is granted here, and the LI download below is still expected
        // to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameDetailsActivity activity = open("3");
        activity.findViewById(R.id.btn_download).performClick();
        // For game 3, the plain screen expects a refusal toast and no DownloadManager request.
        await(() -> "该游戏暂无安装包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, downloadManager(activity).getRequestCount());

        // The LI screen takes its URL from the intent, so game 3 downloads from apk/3.apk without
        // the agent query.
        GameDetailsActivity gm = open(GameDetailsLIActivity.class, new Intent().putExtra("gid", "3")
                .putExtra("downloadurl", HttpUrl.URL_RELEASE + "apk/3.apk").putExtra("gm", "gm"));
        gm.findViewById(R.id.btn_download).performClick();
        await(() -> downloadManager(gm).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = onlyRequest(gm);
        assertEquals(HttpUrl.URL_RELEASE + "apk/3.apk", request.getUri().toString());
        // A failed status makes the next poll remove the download, leaving no requests.
        request.setStatus(DownloadManager.STATUS_FAILED);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, downloadManager(gm).getRequestCount());

        // Built directly rather than through open, because an unknown game never fills the title.
        // The test expects the failure toast and a disabled button.
        GameDetailsActivity unknown = Robolectric.buildActivity(GameDetailsActivity.class, new Intent().putExtra("gid", "999")).setup().get();
        await(() -> "加载失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.findViewById(R.id.btn_download).isEnabled());
    }
}
