package com.cylavel.gamebox.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The details screen of a GM game: its download takes the list's downloadurl.
 */
public class GameDetailsLIActivity extends GameDetailsActivity {
    public static void startSelf(Context context, String gid, String downloadurl, String gm) {
        Intent intent = new Intent(context, GameDetailsLIActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("downloadurl", downloadurl);
        intent.putExtra("gm", gm);
        context.startActivity(intent);
    }
}
