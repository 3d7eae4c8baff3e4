package com.cylavel.gamebox.fragment;

/**
 * 开服 tab of the details screen.
 */
public class GameDetailsNewServerFragment extends JianjieFragment {
    public static GameDetailsNewServerFragment getInstance(String gid) {
        return with(new GameDetailsNewServerFragment(), gid, "kaifu");
    }
}
