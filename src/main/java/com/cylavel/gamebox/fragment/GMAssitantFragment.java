/*
 * Shows a paged list of games fetched by NetWork.getGmGameUrl through a GMGameAdapter in footer
 * mode, with every row's button captioned by the literal passed in. Pull-to-refresh asks for page
 * 1 again. Stopping a scroll with the footer visible asks for the next page, unless an empty page
 * has already ended the data. mAllSearchResultData is the same list object the adapter reads, so
 * getGmGame's callback changes it in place and then notifies the adapter. Tapping a row's button
 * opens GmWebActivity with the game's name, id and URL when MyApplication.isLogined is set, and
 * opens LoginActivity otherwise.
 */
package com.cylavel.gamebox.fragment;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.cylavel.gamebox.R;
import com.cylavel.gamebox.adapter.GMGameAdapter;
import com.cylavel.gamebox.domain.GmGameResult;
import com.cylavel.gamebox.network.NetWork;
import com.cylavel.gamebox.network.OkHttpClientManager;
import com.cylavel.gamebox.ui.GmWebActivity;
import com.cylavel.gamebox.ui.LoginActivity;
import com.cylavel.gamebox.util.LogUtils;
import com.cylavel.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class GMAssitantFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private List<GmGameResult.ListsBean> mAllSearchResultData;
    private GMGameAdapter adapter;
    /**
     * The page last asked for: raised by the scroll listener, lowered by onError, and set to 1 on
     * refresh.
     */
    private int pagecode = 1;
    /**
     * Updated on every scroll and compared with the adapter's row count to tell when the footer is
     * shown.
     */
    private int lastVisibleItem = 0;
    public int positionItem;
    public static String gid = "";
    private String gameName;
    boolean isRegister = false;
    private long lastDownloadId = 0;
    private DownloadManager downloadmanager = null;
    public static Double downloadPercent = 0.0;
    boolean isCompelete = false;
    /**
     * Set by an empty response and cleared by refresh; while it is true, scrolling to the footer
     * asks for nothing more.
     */
    private boolean isDataOver = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Created here, before onCreateView, because initView hands this list to the adapter.
        mAllSearchResultData = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_gm, null);
        initView();
        pagecode = 1;
        return fragment_view;
    }

    public void initView() {
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.rv_newserver);
        swipeRefreshLayout = (SwipeRefreshLayout) fragment_view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.e("swipeRefreshLayout刷新");
                // Passes 1 directly, so the callback sees page 1 and the response replaces the
                // list instead of appending to it.
                getGmGame(1);
                pagecode = 1;
                isDataOver = false;
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the footer as the last visible row, e.g. 10
                // games give 11 rows, and lastVisibleItem 10 plus 1 matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // The counter rises before the end check, so scrolls after the end keep
                    // raising it until a refresh sets it back to 1.
                    pagecode++;
                    swipeRefreshLayout.setRefreshing(false);
                    LogUtils.e("onScrollStateChanged刷新");
                    if (isDataOver) {
                        return;
                    }
                    getGmGame(pagecode);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("当前位置=" + lastVisibleItem);
            }
        });
        recyclerView.setHasFixedSize(true);
        // With no item animator, rows redraw after data updates without any change animation.
        recyclerView.setItemAnimator(null);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // Type 0 turns on the footer row that drives the paging.
        adapter = new GMGameAdapter(context, mAllSearchResultData, 0, "进入  权限");
        recyclerView.setAdapter(adapter);
        adapter.setOnItemButtonClickListener(new GMGameAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, int position, GmGameResult.ListsBean allSearchResultData) {
                // Login state is read at tap time, so a login finished after the list loads counts
                // from the next tap.
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(getActivity(), GmWebActivity.class);
                    intent.putExtra("gamename", allSearchResultData.getGamename());
                    intent.putExtra("gid", allSearchResultData.getId());
                    intent.putExtra("url", allSearchResultData.getGm_url());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // First page request; the view and the adapter must already exist, because the callback
        // touches both.
        getGmGame(pagecode);
        LogUtils.e("首次刷新");
    }

    public void getGmGame(final int pagecode) {
        NetWork.getInstance().getGmGameUrl(pagecode, new OkHttpClientManager.ResultCallback<GmGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The failed page is asked again at the next scroll.
                GMAssitantFragment.this.pagecode = pagecode - 1;
                // With the counter restored above: a failed page 3 leaves it at 2, so the next
                // footer scroll asks for 3 again, and a failed first page leaves 0, so the next
                // scroll asks for 1.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(GmGameResult response) {
                // An empty page ends the data and keeps the current list, even on a refresh.
                if (response.getLists().size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    isDataOver = true;
                    return;
                }
                // Page 1 replaces the list, so a refresh does not duplicate games; later pages
                // append after the current ones.
                if(pagecode==1){
                    mAllSearchResultData.clear();
                }
                mAllSearchResultData.addAll(response.getLists());
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);


            }
        });
    }
}
