/*
 * The test opens MainActivity and waits for the GM list to fill from the stub server. It prints
 * each row of that first screen. A row with no game-name view is printed from its own text. It
 * then clicks between the two tabs and each time waits for the first row's button to show that
 * tab's label.
 */
package com.cylavel.gamebox.ui;

import static com.cylavel.gamebox.util.TestMyApplication.await;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylavel.gamebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens on the GM game list; the other tab shows the GM assistant list. Prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnGmListAndSwitchesTabs() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rv_newserver);
        await(() -> list.getChildCount() > 0);
        System.out.println("First screen, tab " + ((TextView) activity.findViewById(R.id.tv_gm)).getText() + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_game_name);
            TextView button = list.getChildAt(i).findViewById(R.id.game_download_tv);
            // A row without tv_game_name is cast to TextView itself, so any such row must be a
            // TextView or this throws.
            System.out.println(name == null ? "  " + ((TextView) list.getChildAt(i)).getText() : "  " + name.getText() + " [" + button.getText() + "]");
        }
        assertEquals("游戏  下载", firstButton(activity));

        activity.findViewById(R.id.tv_gm_assistant).performClick();
        // Switching tabs reloads the list asynchronously, so the label is polled rather than
        // asserted at once.
        await(() -> "进入  权限".equals(firstButton(activity)));
        activity.findViewById(R.id.tv_gm).performClick();
        await(() -> "游戏  下载".equals(firstButton(activity)));
    }

    /**
     * This gives null while the list is empty, so await keeps polling instead of failing on
     * getChildAt(0).
     */
    private static String firstButton(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_newserver);
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(R.id.game_download_tv)).getText().toString();
    }
}
