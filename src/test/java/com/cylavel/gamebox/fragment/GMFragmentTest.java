/*
 * Runs MainActivity under Robolectric against the server at HttpUrl.URL_RELEASE and checks the GM
 * list as it is rendered. It covers row texts and label visibility, paging through the footer row,
 * pull-to-refresh, failure toasts and retries in both tabs, and which details screen a row or its
 * download button opens. setUp waits until the first rows are laid out, so every test starts with
 * page one on screen. Failure cases point URL_RELEASE at a closed local port and put the saved
 * value back afterwards.
 */
package com.cylavel.gamebox.fragment;

import static com.cylavel.gamebox.util.TestMyApplication.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylavel.gamebox.R;
import com.cylavel.gamebox.network.HttpUrl;
import com.cylavel.gamebox.ui.GameDetailsActivity;
import com.cylavel.gamebox.ui.GameDetailsLIActivity;
import com.cylavel.gamebox.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The GM game list in MainActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GMFragmentTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.rv_newserver);
        // Rows arrive only after the asynchronous page request, so the tests wait until at least
        // one child is laid out.
        await(() -> list.getChildCount() > 0);
    }

    /**
     * row is a laid-out child index, not an adapter position, so only rows currently on screen can
     * be read this way.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int visibility(int row, int id) {
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowNameDiscountAndFuliLabels() {
        assertEquals("仙侠奇缘-满V版", text(0, R.id.tv_game_name));
        assertEquals("0.1折", text(0, R.id.game_item_discount));
        assertEquals("GM权限", text(0, R.id.game_item_label3));
        assertEquals(View.VISIBLE, visibility(0, R.id.game_item_label6));
        // Row 1 expects the discount and the GM label hidden, while row 0 shows both.
        assertEquals(View.GONE, visibility(1, R.id.game_item_discount));
        assertEquals("送VIP", text(1, R.id.game_item_label2));
        assertEquals(View.GONE, visibility(1, R.id.game_item_label3));
        assertEquals("龙城传奇", text(2, R.id.tv_game_name));
    }

    @Test
    public void footerLoadsNextPageUntilTheLastGameAndRefreshReloadsPageOne() throws Exception {
        // Ten games from page one plus one footer row.
        assertEquals(11, list.getAdapter().getItemCount());
        // Bringing the footer into view asks for page two. The main looper is idled long enough
        // for the smooth scroll to finish.
        list.smoothScrollToPosition(10);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // 13 items means 12 games plus the footer, so page two held two games.
        await(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        ShadowLooper.idleMainLooper();
        // Once the last game is loaded, the footer row shows the end-of-list text instead of
        // loading another page.
        assertEquals("没有更多的游戏了", ((TextView) list.findViewHolderForAdapterPosition(12).itemView).getText().toString());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // SwipeRefreshLayout has no public getter for its listener, so the test reads the
        // mListener field and calls onRefresh as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Back to 11 items, so a refresh replaces the list with page one instead of appending to
        // it.
        await(() -> list.getAdapter().getItemCount() == 11);
    }

    /**
     * Scrolling to the top first makes the footer enter the viewport again on the way down, so a
     * load is requested even if the footer was already visible.
     */
    private void scrollToFooter() {
        list.smoothScrollToPosition(0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        list.smoothScrollToPosition(10);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** A page that fails is told, asked again at the next scroll, and a failed refresh stops spinning. */
    private void failedLoadsAreToldAndAskedAgain() throws Exception {
        String server = HttpUrl.URL_RELEASE;
        // Port 1 on the loopback address normally refuses connections, so the next page request
        // fails.
        HttpUrl.URL_RELEASE = "http://127.0.0.1:1/";
        ShadowToast.reset();
        scrollToFooter();
        await(() -> "加载失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Restored before retrying, so the second scroll must really load page two for the count
        // to reach 13.
        HttpUrl.URL_RELEASE = server;
        scrollToFooter();
        await(() -> list.getAdapter().getItemCount() == 13);

        HttpUrl.URL_RELEASE = "http://127.0.0.1:1/";
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // Set by hand because onRefresh is called directly rather than through a pull; the test
        // then expects the fragment to clear it when the refresh fails.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        await(() -> !refresh.isRefreshing());
        HttpUrl.URL_RELEASE = server;
    }

    @Test
    public void failedLoadsInBothLists() throws Exception {
        failedLoadsAreToldAndAskedAgain();
        // Switches fl_content to the assistant list, which uses the same view ids, so the same
        // failure steps can run on it.
        activity.findViewById(R.id.tv_gm_assistant).performClick();
        ShadowLooper.idleMainLooper();
        // The old RecyclerView left with the replaced fragment, so the list is looked up again.
        list = activity.findViewById(R.id.rv_newserver);
        await(() -> list.getChildCount() > 0);
        failedLoadsAreToldAndAskedAgain();
    }

    @Test
    public void rowAndButtonOpenDetailsOrTheLiScreen() {
        // With isLi still false, tapping the row body opens the plain details screen for game 2.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("gid"));

        ((GMFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content)).isLi = true;
        // With isLi set just above, the download button of game 3 is expected to open the LI
        // screen. The test shares GMFragment's package, so it can reach that protected field.
        list.getChildAt(2).findViewById(R.id.game_item_rl_download).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsLIActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("gid"));
        // The LI intent is expected to carry game 3's download URL and the value gm.
        assertEquals(HttpUrl.URL_RELEASE + "apk/3.apk", intent.getStringExtra("downloadurl"));
        assertEquals("gm", intent.getStringExtra("gm"));
    }
}
