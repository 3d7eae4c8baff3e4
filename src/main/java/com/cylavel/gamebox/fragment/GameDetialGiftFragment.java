package com.cylavel.gamebox.fragment;

/**
 * 礼包 tab of the details screen.
 */
public class GameDetialGiftFragment extends JianjieFragment {
    public static GameDetialGiftFragment getInstance(String gid) {
        return with(new GameDetialGiftFragment(), gid, "libao");
    }
}
