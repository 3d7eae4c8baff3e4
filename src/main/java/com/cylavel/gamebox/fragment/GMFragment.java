/*
 * Shows a paged game list fetched by NetWork.getGmGameUrl into a list shared with a footer-mode
 * GMGameAdapter. Pull-to-refresh reloads page 1, and a scroll that ends on the footer asks for the
 * next page until an empty page arrives. A row tap and a button tap both open a game detail
 * screen, chosen by the isLi flag. The class also carries download-progress state: a background
 * Runnable posts a message every 500 ms while running is true, mHandler answers each message by
 * reading DownloadManager for lastDownloadId and redrawing row positionItem, and a
 * BroadcastReceiver marks completion and stops the loop. onDestroy stops the loop and unregisters
 * the receiver when isRegister is set.
 */
package com.cylavel.gamebox.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.cylavel.gamebox.R;
import com.cylavel.gamebox.adapter.GMGameAdapter;
import com.cylavel.gamebox.domain.GmGameResult;
import com.cylavel.gamebox.network.NetWork;
import com.cylavel.gamebox.network.OkHttpClientManager;
import com.cylavel.gamebox.ui.GameDetailsActivity;
import com.cylavel.gamebox.ui.GameDetailsLIActivity;
import com.cylavel.gamebox.util.APPUtil;
import com.cylavel.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * gm权限
 */
public class GMFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private List<GmGameResult.ListsBean> mAllSearchResultData;
    private GMGameAdapter adapter;
    private int pagecode = 1;
    private int lastVisibleItem = 0;
    /**
     * Row index redrawn by each progress update and by the completion broadcast.
     */
    public int positionItem;
    public static String gid = "";
    private String gameName;
    boolean isRegister = false;
    /**
     * DownloadManager id whose row queryDownloadStatus reads and, on failure, removes.
     */
    private long lastDownloadId = 0;
    private DownloadManager downloadmanager = null;
    /**
     * Static, so every instance shares one value; it holds the fraction from queryDownloadStatus,
     * or 100.0 after the completion broadcast.
     */
    public static Double downloadPercent = 0.0;
    /**
     * Set once a queried download reports STATUS_SUCCESSFUL; nothing here clears it.
     */
    boolean isCompelete = false;
    /**
     * Set by an empty response and cleared by refresh; while it is true, footer scrolls send no
     * request.
     */
    private boolean isDataOver = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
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
                // The counter is reset before the request, so page 1 is asked for and the response
                // replaces the list.
                pagecode = 1;
                isDataOver = false;
                getGmGame(pagecode);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the footer as the last visible row, e.g. 10
                // games give 11 rows and lastVisibleItem is 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // The counter rises even when the data has ended, so later scrolls keep
                    // raising it until a refresh sets it to 1.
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
        recyclerView.setItemAnimator(null);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new GMGameAdapter(context, mAllSearchResultData, 0, "游戏  下载");
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GMGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, GmGameResult.ListsBean allSearchResultData) {
                // Both listeners pick the screen the same way: with isLi set, the LI detail screen
                // also gets the download URL and the tag "gm"; otherwise only the id is passed.
                if(isLi){
                    GameDetailsLIActivity.startSelf(context, allSearchResultData.getId(),  allSearchResultData.getDownloadurl(),"gm");
                }else {
                    GameDetailsActivity.startSelf(context, allSearchResultData.getId());
                }
            }
        });
        adapter.setOnItemButtonClickListener(new GMGameAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, int position, GmGameResult.ListsBean allSearchResultData) {
                if(isLi){
                    GameDetailsLIActivity.startSelf(context, allSearchResultData.getId(),  allSearchResultData.getDownloadurl(),"gm");
                }else {
                    GameDetailsActivity.startSelf(context, allSearchResultData.getId());
                }
            }
        });
        getGmGame(pagecode);
        LogUtils.e("首次刷新");
    }

    /**
     * Gets the DownloadManager, then stops with a toast when APPUtil.isApkExit reports a package
     * for the name read from the row's tv_content view. Otherwise it only records that row's game
     * name in gameName.
     */
    private void downloadAllAPK(View view, int position) {
        downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String name = ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
        if (APPUtil.isApkExit(name)) {
            Toast.makeText(context, "安装包已经存在,请到下载管理里启动游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        gameName = mAllSearchResultData.get(position).getGamename();

    }

    private double queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        double percent = 0;
        // Filters to the single download lastDownloadId; a null or empty cursor leaves percent at
        // 0.
        query.setFilterById(lastDownloadId);
        Cursor c = downloadmanager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            int size = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // A fraction, not a percent: e.g. 2,500,000 of 10,000,000 bytes gives 0.25. The cast
            // makes this a double division, so a size of 0 yields NaN or Infinity rather than an
            // exception.
            percent = (double) downloaded / size;
            LogUtils.e(title + "\nDownloaded " + downloaded + " / " + size);

            // PAUSED and PENDING have no break and fall through to RUNNING, so all three only log.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.e("STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("tag", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.v("tag", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Log.v("tag", "下载完成");
                    isCompelete = true;
                    break;
                case DownloadManager.STATUS_FAILED:
                    //清除已下载的内容
                    Log.v("tag", "STATUS_FAILED");
                    // A failed download is removed from DownloadManager, which discards what it
                    // fetched.
                    downloadmanager.remove(lastDownloadId);
                    break;
            }
        }
        return percent;
    }

    private Thread downloadThread = null;
    private boolean running = true;
    private boolean canDownload = true;

    /**
     * Polls while running is true. Each pass clears canDownload, posts message 0 to mHandler and
     * sleeps 500 ms, giving about two progress updates a second; setting running to false ends the
     * loop after the current sleep.
     */
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                canDownload = false;
                mHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created with no looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment. Each message queries progress again and redraws row positionItem.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downloadPercent = queryDownloadStatus();
            adapter.notifyItemChanged(positionItem);

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop at its next check.
        running = false;
        // Unregistering only when isRegister is set avoids the IllegalArgumentException that
        // unregisterReceiver throws for a receiver that is not registered.
        if (isRegister) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void getGmGame(final int pagecode) {
        NetWork.getInstance().getGmGameUrl(pagecode, new OkHttpClientManager.ResultCallback<GmGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The failed page is asked again at the next scroll.
                GMFragment.this.pagecode = pagecode - 1;
                // With the counter restored above, a failed page 2 leaves it at 1, so the next
                // footer scroll asks for page 2 again.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(GmGameResult response) {
                // An empty page ends paging without touching the list, even when it answers a
                // refresh.
                if (response.getLists().size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    isDataOver = true;
                    return;
                }
                // Page 1 replaces the list; any other page appends.
                if(pagecode==1){
                    mAllSearchResultData.clear();
                }
                mAllSearchResultData.addAll(response.getLists());
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);


            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to 0 when the broadcast carries no id. The id is only logged, so any
            // broadcast this receiver gets is treated as the tracked download finishing.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            LogUtils.e("download_id=" + downloadId);
            // Sets 100.0, then clears the polling state: running false ends the loop, canDownload
            // becomes true again, and the thread and manager references are dropped.
            downloadPercent = 100.0;
            adapter.notifyItemChanged(positionItem);
            canDownload = true;
            running = false;
            downloadThread = null;
            downloadmanager = null;
        }
    };


}
