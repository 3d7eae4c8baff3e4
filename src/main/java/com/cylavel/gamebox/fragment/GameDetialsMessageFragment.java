package com.cylavel.gamebox.fragment;

/**
 * 消息 tab of the details screen.
 */
public class GameDetialsMessageFragment extends JianjieFragment {
    public static GameDetialsMessageFragment getInstance(String gid) {
        return with(new GameDetialsMessageFragment(), gid, "message");
    }
}
