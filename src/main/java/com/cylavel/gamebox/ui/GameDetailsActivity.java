/*
 * Shows one game's detail screen and acts as its download, install and launch control. onCreate
 * reads the game id, plus an alternate download URL when a "gm" extra is present, then initView
 * wires the header, four tab labels, a sliding underline and a ViewPager of four fragments, and
 * ends by calling initData. initData fetches the game record, keeps it in datas, derives gamename
 * from the leading Chinese characters of the game name, and sets the action button's label.
 * onClick treats that label as the screen's state, and downloadApk/download write progress back
 * into it. Tab clicks and page swipes both go through resetImgs, so the highlighted tab and the
 * underline follow the current page.
 */
package com.cylavel.gamebox.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.cylavel.gamebox.R;
import com.cylavel.gamebox.domain.GameDetail;
import com.cylavel.gamebox.domain.NewDownloadBean;
import com.cylavel.gamebox.fragment.GameDetailsNewServerFragment;
import com.cylavel.gamebox.fragment.GameDetialGiftFragment;
import com.cylavel.gamebox.fragment.GameDetialsMessageFragment;
import com.cylavel.gamebox.fragment.JianjieFragment;
import com.cylavel.gamebox.network.HttpUrl;
import com.cylavel.gamebox.network.NetWork;
import com.cylavel.gamebox.network.OkHttpClientManager;
import com.cylavel.gamebox.util.APPUtil;
import com.cylavel.gamebox.util.DownloadUtils;
import com.cylavel.gamebox.util.LogUtils;
import com.cylavel.gamebox.util.MyApplication;
import com.cylavel.gamebox.util.StorageApkUtil;
import com.cylavel.gamebox.util.Util;
import com.cylavel.gamebox.view.InvateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * The action button's text is the only record of download state, with the values "下载", "下载:N%",
 * "安装游戏" and "启动游戏". initData, onClick, the permission callback and download all read or write
 * that text.
 */
public class GameDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView navigation_title;
    private TextView tv_left;
    private TextView tv_right;
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private Context context;
    /**
     * Assigned only when initData gets a non-null response. onClick's launch branches and
     * downloadApk dereference it, so those paths depend on that fetch having succeeded first.
     */
    private GameDetail datas;
    private TextView tv_gamedetail_customerqqgroup;//QQ群
    private TextView game_details_tv;
    //下载需要
    private Button btn_download;//下载按钮
    private Thread downloadThread = null;
    private long lastDownloadId = 0;
    private DownloadManager downloadmanager = null;
    boolean isRegister = false;
    private boolean running = true;
    List<String> apkNames = null;
    /**
     * Holds the leading run of CJK ideographs from the game name, computed in initData. It is the
     * key for the installed-app check, the local APK file name and the name passed to
     * startDownload.
     */
    private String gamename=null;
    /**
     * Read only by downloadApk, which passes it to download in place of the server-provided URL
     * when isGm is set.
     */
    private String GmUrl;
    /**
     * When set, downloadApk ignores a "-1" status from the server and always downloads GmUrl.
     */
    private boolean isGm=false;
    /**
     * Created lazily by downloadApk and set back to null in download's success callback, so each
     * finished download lets the next one fetch a new instance from getInstance.
     */
    private DownloadUtils mDownloadUtils;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;

    private ImageView gamedetail_iv_share;//分享
    private ViewPager viewPager;
    private TextView tv1, tv2, tv3, tv4;

    private SimpleDraweeView simpleDraweeView;//游戏头像
    private String gid;//游戏id
    private View navigation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        context=this;
        downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        gid = getIntent().getStringExtra("gid");
        // Any non-null "gm" extra, whatever its value, switches this screen into the alternate-URL
        // mode. startSelf never sets it.
        if (getIntent().getStringExtra("gm") != null) {
            isGm=true;
            GmUrl = getIntent().getStringExtra("downloadurl");
        }
        initView();
    }

    /**
     * Runs the request asynchronously, and the callbacks update the views. The views therefore
     * have to be bound before this is called, which is why initView calls it last.
     */
    private void initData() {
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
                // Disabling the button on failure keeps onClick from reaching the launch and
                // download paths while datas is still unset.
                btn_download.setEnabled(false);
            }

            @Override
            public void onResponse(GameDetail datas) {
                // A null result returns early, leaving datas unset and the button label as it was.
                if (datas == null) {
                    return;
                }
                GameDetailsActivity.this.datas = datas;
                    navigation_title.setText(datas.getC().getGamename());
                    // Keeps characters only until the first one outside U+4E00..U+9FA5. For
                    // example, "仙侠传2" yields "仙侠传", because '2' (0x32) is below 0x4E00 and the
                    // loop stops there.
                    char[] array = datas.getC().getGamename()
                            .toCharArray();
                    StringBuilder sb = new StringBuilder();
                    for (char key : array) {

                        if (key < 0x4e00 || key > 0x9fa5) {
                            break;
                        } else {
                            sb.append(key);
                        }

                    }
                    gamename = sb.toString();

                simpleDraweeView.setImageURI(datas.getC().getPic1());
                apkNames = StorageApkUtil.getFileName();
                for (int i = 0; i < apkNames.size(); i++) {
                    LogUtils.e("本地游戏名：" + apkNames.get(i));
                    if (gamename.equals(apkNames.get(i))) {

                    }
                }

                // An installed match takes priority. Only when nothing is installed does the code
                // look for a downloaded APK.
                if (APPUtil.checkAppIsInstall(GameDetailsActivity.this, gamename)) {
                    btn_download.setText("启动游戏");
                } else {
                    // An APK file named after gamename that passes isApkUsable gives "安装游戏". A
                    // file that is present but unusable resets the label to "下载". When no file is
                    // found, the label is left untouched.
                    if (APPUtil.isApkDownload(gamename, APPUtil.getAndroidDownloadPath())) {
                            String apkPath = getApkPath(gamename);
                        if (APPUtil.isApkUsable(context, apkPath)) {
                                    btn_download.setText("安装游戏");
                                    return;
                                }
                        btn_download.setText("下载");
                    }


                }

            }
        });
    }

    /**
     * Binds all views before any of them is used: v_slider and tv1 must exist before the layout
     * listener and mHandler run.
     */
    private void initView() {
        tv_gamedetail_customerqqgroup = (TextView) findViewById(R.id.tv_gamedetail_customerqqgroup);//qq群
        game_details_tv = (TextView) findViewById(R.id.game_details_tv);
        //下载按钮
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.game_details_iv);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_1);
        //返回按钮
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
        gamedetail_iv_share = (ImageView) findViewById(R.id.gamedetail_iv_share);
        gamedetail_iv_share.setOnClickListener(this);
        //详情新增
        viewPager = (ViewPager) findViewById(R.id.vp_game_details);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        v_slider = findViewById(R.id.v_slider);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        //监听获取控件宽高位置
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // getLeft is relative to tv1's parent and is only valid after layout, which is why
                // it is read in this callback rather than in initView.
                sliderLeft = tv1.getLeft();
                mHandler.sendEmptyMessage(0);
                // Unregistering makes this fire once, after the first layout pass, so the
                // underline is not reset on every later layout.
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        //准备Fragments
        mFragments = new ArrayList<>();
        // The list order defines the tab indices 0 to 3, which match tv1 to tv4, the cases in
        // resetImgs and the setCurrentItem calls in onClick.
        mFragments.add(JianjieFragment.getInstance(gid));
        mFragments.add(GameDetailsNewServerFragment.getInstance(gid));
        mFragments.add(GameDetialGiftFragment.getInstance(gid));
        mFragments.add(GameDetialsMessageFragment.getInstance(gid));
        //设置滑动适配器
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instances from mFragments. The adapter does not create new
                // fragments per position.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//Viewpager滑动监听,,,联动

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // A swipe reaches the tabs only through this callback, so the highlight and the
                // underline stay in step with the page.
                resetImgs(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
         navigation= findViewById(R.id.view_navigation);
         // An alpha of 255 makes the navigation bar's background fully opaque.
         navigation.getBackground().setAlpha(255);
        // This runs before the first layout, so tv1's width is still 0 here. The global-layout
        // listener and mHandler size the underline once tv1 has been measured.
        resetImgs(viewPager.getCurrentItem());
        // Called last, so every view that the network callback touches is already bound.
        initData();
    }

    /**
     * Written once by the layout listener and read by mHandler to place the underline under the
     * first tab.
     */
    private int sliderLeft;

    private View v_slider;
    /**
     * Handles every message the same way. The underline's width is always copied from tv1, which
     * assumes all four tabs are as wide as tv1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();//拿到布局参数
            params.width = tv1.getWidth();
            params.leftMargin = sliderLeft;//为params设定参数,,width必须设置,,其余属性也可以设置
            v_slider.setLayoutParams(params);//将设定好的参数放入该控件

        }
    };

    /**
     * Highlights the tab at index (0 to 3) with the accent color, turns the other three black, and
     * moves the underline to that tab's on-screen x. For example, if tv3 sits at screen x 540,
     * index 2 gives leftMargin 540. Any other index changes no colors and sets leftMargin to 0.
     */
    private void resetImgs(int index) {
        int startX = 0;
        int[] location = new int[2];
        switch (index) {
            case 0:
                tv1.getLocationOnScreen(location);//控件实例化获取的是控制左上角位置,,,但是.getLocationOnScreen(int[])是传入控件并返回这个控制距离屏幕左边的距离
                tv1.setTextColor(Color.parseColor("#169390"));//改变选中的文本颜色
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                startX = location[0];
                break;

            case 1:
                tv2.getLocationOnScreen(location);
                tv2.setTextColor(Color.parseColor("#169390"));//改变选中的文本颜色
                tv1.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                startX = location[0];
                break;
            case 2:
                tv3.getLocationOnScreen(location);
                tv3.setTextColor(Color.parseColor("#169390"));//改变选中的文本颜色
                tv2.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                startX = location[0];
                break;
            case 3:
                tv4.getLocationOnScreen(location);
                tv4.setTextColor(Color.parseColor("#169390"));//改变选中的文本颜色
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                startX = location[0];
                break;
        }
        LogUtils.e("字符左边距离" + index + "---" + startX);
        //直接改变左边距
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();//拿到布局参数
        // The width always comes from tv1, whichever tab is selected.
        params.width = tv1.getWidth();
        params.leftMargin = startX;//为params设定参数,,width必须设置,,其余属性也可以设置
        v_slider.setLayoutParams(params);//将设定好的参数放入该控件

    }

    @Override
    public void onClick(View v) {
        // The share icon, the back arrow, the action button and the four tab labels all use this
        // activity as their listener, so each is dispatched here by view id.
        switch (v.getId()) {
            case R.id.gamedetail_iv_share:
                // Sharing requires login. A logged-out user is sent to LoginActivity instead.
                if (MyApplication.isLogined) {
                    final InvateDialog invateDialog = new InvateDialog(context, R.style.style_dialog);
                    invateDialog.show();
                    Window window = invateDialog.getWindow();        //得到对话框的窗口，底部显示
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.BottomDialog_Animation);
                    // Zero decor padding, together with the MATCH_PARENT width below, lets the
                    // bottom dialog span the full screen width.
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    // 以下这两句是为了保证按钮可以水平满屏
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    // 将属性设置给窗体
                    window.setAttributes(lp);

                    // One ShareParams object is built per tap and used by all four share targets.
                    // Its link carries the current user's id as the uid query parameter.
                    final ShareParams shareParams = new ShareParams();
                    shareParams.setTitle("这是个碉堡的链接，胆小勿入！");
                    shareParams.setText("变态手游盒子，敢进敢送");
                    shareParams.setShareType(3);
                    shareParams.setUrl(HttpUrl.URL_RELEASE + "welcome/index?uid=" + MyApplication.id);
                    shareParams.setImageData(BitmapFactory.decodeResource(context
                .getResources(), R.mipmap.wancms_no_records));
                    // Each handler dismisses the dialog right after calling share, without waiting
                    // for the result. The result callbacks only write to the log.
                    invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQShare() {
                            JShareInterface.share(QQ.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQZoneShare() {
                            JShareInterface.share(QZone.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatShare() {//微信分享
                            JShareInterface.share(Wechat.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatZonehare() {

                            JShareInterface.share(WechatMoments.Name, shareParams, new PlatActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    LogUtils.e("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                    LogUtils.e("分享错误");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    LogUtils.e("分享取消");
                                }
                            });
                            invateDialog.dismiss();
                        }
                    });
                } else {
                    Util.skip(GameDetailsActivity.this, LoginActivity.class);
                }
                break;
            case R.id.tv_1:
                // setCurrentItem also triggers onPageSelected when the page actually changes,
                // which calls resetImgs a second time with the same index.
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            // The branch is chosen by the button's current label, not by any separate flag.
            case R.id.btn_download:
                if (btn_download.getText().equals("安装游戏")) {//覆盖安装
                    // Even under the install label, an app that is already installed is launched
                    // instead. This covers the case where the user installed it outside this
                    // screen.
                    if (APPUtil.checkAppIsInstall(this, gamename)) {
                        APPUtil.openOtherApp(context, datas.getC().getApkname());//启动游戏
                    } else {
                        String apkPath = getApkPath(gamename);
                        if (APPUtil.isApkUsable(context, apkPath)) {
                            APPUtil.installApk(context, new File(apkPath));
                        }
                    }

                } else if (btn_download.getText().equals("启动游戏")) {
                    APPUtil.openOtherApp(context, datas.getC().getApkname());
                } else if (!MyApplication.isLogined&&btn_download.getText().equals("下载")) {
                    Toast.makeText(context, "请先登陆!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Only write permission is checked, but read and write are requested together.
                    // onFinish re-checks the label, because the label may have changed while the
                    // permission dialog was open.
                    if (!HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//未授权
                        List<PermissionItem> permissionItems = new ArrayList<>();
                        permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
                        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
                        HiPermission.create(context.getApplicationContext())
                                .permissions(permissionItems)
                                .checkMutiPermission(new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                        Util.toast(context, "用户关闭权限申请");
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (btn_download.getText().toString().equals("下载")) {
                                            downloadApk();
                                        }
                                    }

                                    @Override
                                    public void onDeny(String permisson, int position) {
                                    }

                                    @Override
                                    public void onGuarantee(String permisson, int position) {
                                    }
                                });
                    } else {
                        if (btn_download.getText().toString().equals("下载")) {
                            downloadApk();
                        }

                    }
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for a download URL using the loaded game's id and the agent id. It therefore
     * needs datas to be set.
     */
    private void downloadApk() {//下载APK
        NetWork.getInstance().requestDownLoadUriNew(datas.getC().getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("---------------DownLoadError-----------------");
            }

            @Override
            public void onResponse(NewDownloadBean downurl) {
                // A status of "-1" shows the server's message unless GM mode is on, in which case
                // the status is ignored.
                if ("-1".equals(downurl.getA()) && !isGm) {
                    Toast.makeText(context, downurl.getB(), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String url = downurl.getC();
                        // Goes ahead when the server returned a URL, or in GM mode even without
                        // one. In GM mode, GmUrl is used in place of the returned URL.
                        if (url != null || isGm) {
                            if (mDownloadUtils == null) {
                                mDownloadUtils = DownloadUtils.getInstance(GameDetailsActivity.this);
                            }
                            if (isGm) {
                                download(mDownloadUtils, GmUrl);
                            } else {
                                download(mDownloadUtils, url);
                            }

                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * The listener writes "下载:N%" into the label as bytes arrive. On success it sets "安装游戏", so
     * the next tap takes onClick's install branch.
     */
    private void download(DownloadUtils downloadUtils, String url) {
        downloadUtils.startDownload(url, gamename, gid, new DownloadUtils.DownloadNotifyProgressListener() {
            @Override
            public void progress(int progress) {
                btn_download.setText("下载:" + progress + "%");
            }

            @Override
            public void success() {
                btn_download.setText("安装游戏");
                mDownloadUtils = null;
            }
        });
    }


    //静态方法跳转
    public static void startSelf(Context context, String gid) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 closes this screen.
        if (resultCode == 200) {
            finish();
        }
    }
    /**
     * Builds the path to an APK named after the game in the public Downloads directory. For
     * example, gamename "仙侠传" gives ".../Download/仙侠传.apk".
     */
    private String getApkPath(String gamename){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                + File.separator + gamename + ".apk";
    }
}
