/*
 * Shows one text tab of the details screen. A static factory stores the game id and a tab type in
 * the fragment's arguments. onCreateView inflates the tab layout, asks the server for that gid and
 * type, and puts the answer's c into tv_content when it arrives. The subclasses differ only in the
 * type they pass to with, so every tab uses this one request path.
 */
package com.cylavel.gamebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavel.gamebox.R;
import com.cylavel.gamebox.domain.NewDownloadBean;
import com.cylavel.gamebox.network.NetWork;
import com.cylavel.gamebox.network.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * 简介 tab of the details screen. The other tabs extend it with their own type; each shows the
 * content that the server gives for its gid and type.
 */
public class JianjieFragment extends BaseFragment {
    public static JianjieFragment getInstance(String gid) {
        return with(new JianjieFragment(), gid, "jianjie");
    }

    /**
     * Generic, so each subclass's getInstance returns its own type. Keeping gid and type in the
     * arguments bundle, not in fields, lets them outlive the system recreating the fragment.
     */
    static <F extends JianjieFragment> F with(F fragment, String gid, String type) {
        Bundle args = new Bundle();
        args.putString("gid", gid);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_game_tab, container, false);
        // The request starts before the view is returned. The answer is delivered on the main
        // thread later, so the text is set after the tab is already on screen.
        NetWork.getInstance().getGameTab(getArguments().getString("gid"), getArguments().getString("type"),
                new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                    // A failed request leaves the tab showing whatever text the layout gives.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(NewDownloadBean response) {
                        ((TextView) fragment_view.findViewById(R.id.tv_content)).setText(response.getC());
                    }
                });
        return fragment_view;
    }
}
