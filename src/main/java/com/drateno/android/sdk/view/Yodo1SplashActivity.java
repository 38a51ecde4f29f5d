/*
 * Runs the launch splash and then starts the game's main activity. onCreate sets up a full-screen
 * black FrameLayout, and a second instance finishes at once through a flag on the builder
 * singleton. The first instance builds a SplashSetting and starts a timer thread if it names a
 * main class. The thread calls dealLoop each time the current step's time runs out, and dealLoop
 * moves to the next step, posts the logo views to the UI thread, and at the last step stops the
 * timer and launches the main class. Lifecycle callbacks pause, resume and stop the timer through
 * two flags, and they pass events to the core helper and, for some, to the channel adapter.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Splash sequence: the channel logo for 1500 ms, then the Drateno logo for 2500 ms, then the main
 * class. Each step is skipped when disabled, and a background thread counts the time in 50 ms
 * ticks.
 */
public class Yodo1SplashActivity extends Activity {
    private static final String TAG = "[Yodo1SplashActivity] ";
    private static final int STEP_CHANNEL_LOGO = 1;
    private static final int STEP_DRATENO_LOGO = 2;
    private static final int STEP_FINISH = 3;
    private static final long TIME_SHOW_CHANNEL_LOGO = 1500;
    private static final long TIME_SHOW_DRATENO_LOGO = 2500;

    /**
     * Each tick adds 50 ms to threadTime, so the end of a step is seen up to one tick late; 1500
     * ms is 30 ticks and 2500 ms is 50.
     */
    private static final long TIMER_INTERVAL = 50;

    private FrameLayout layout;

    /**
     * Keeps the outer loop, and so the thread, alive; once clossTimer clears it the thread exits
     * and nothing here starts it again.
     */
    private boolean timerFlag = true;
    /**
     * Gates the counting inner loop; while it is false the thread only polls every 10 ms and
     * threadTime keeps its value, so a paused step later runs only its remaining time.
     */
    private boolean loopFlag = true;
    /**
     * Length in ms of the current step; it starts at 0, so the first pass finds threadTime >=
     * showtime and calls dealLoop at once to enter step 1.
     */
    private long showtime;

    // 当前步骤
    private int step;
    // 当前步骤已处理时间
    private long threadTime = 0;
    private String channel_code = "";
    /**
     * Stays null until initSplashSettings runs; goMainActivity returns early while it is null or
     * has no main class.
     */
    private SplashSetting setting;

    /**
     * Returns the asset yodo1splash_<orient>.jpg, where orient is the thisProjectOrient property,
     * if it decodes. Otherwise it draws a screen-sized bitmap with a radial gradient and the
     * drateno_logo drawable centred on it.
     */
    private static Bitmap createYodo1Splash(Context context) {
        String fileName = "yodo1splash_"
                + Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient")
                + ".jpg";
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        Bitmap bm = null;
        try {
            YLog.i(TAG + "createYodo1Splash, fileName: " + fileName);
            is = assetManager.open(fileName);//打开assets中的图片文件
            // decodeStream returns null for data it cannot decode, which leads to the drawn
            // fallback just as a missing asset does.
            bm = BitmapFactory.decodeStream(is);//将图片流转换为Bitmap对象
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bm != null) {
            return bm;
        } else {
            YLog.e(TAG + "createYodo1Splash from assets, the default logo will be used.");
        }
        //====== background
        Resources res = context.getResources();
        Drawable logoDrawable = res.getDrawable(RR.drawable(context, "drateno_logo"));
        // The drateno_logo drawable must be a BitmapDrawable for this cast to succeed.
        Bitmap logoBitmap = ((BitmapDrawable) logoDrawable).getBitmap();

        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;

        boolean isLandscape = width > height;//是否是横屏
        // The logo is two thirds of the screen width in landscape and the full width minus 10 px
        // otherwise, and bh keeps its aspect ratio. Example: a 1920x1080 screen gives w = 1280, so
        // a 400x100 logo scales to 1280x320.
        int w = isLandscape ? width * 2 / 3 : width - 10;

        int bWidth = logoBitmap.getWidth();
        int bHeight = logoBitmap.getHeight();
        int bw = w;
        int bh = bHeight * bw / bWidth;

        logoBitmap = Bitmap.createScaledBitmap(logoBitmap, bw, bh, true);

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xFF345816, 0xFF20370E});
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setSize(width, height);
        gradientDrawable.setGradientCenter(0.5f, 0.5f);
        gradientDrawable.setGradientRadius(Math.min(width, height));

        Canvas canvas = new Canvas(bitmap);
        gradientDrawable.setBounds(0, 0, width, height);
        gradientDrawable.draw(canvas);

        // Centres the scaled logo: in the example above, left = (1920 - 1280) / 2 = 320 and top =
        // (1080 - 320) / 2 = 380.
        int left = (width - logoBitmap.getWidth()) / 2;
        int top = (height - logoBitmap.getHeight()) / 2;
        canvas.drawBitmap(logoBitmap, left, top, paint);

        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 移除Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // These flags hide the status and navigation bars and lay content out beneath them, on top
        // of the window-level FLAG_FULLSCREEN set above.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);

        layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);

        channel_code = Yodo1Builder.getInstance().getChannelCode();
        // The channel adapter receives splashOnCreate before the single-launch check, so it runs
        // for duplicate instances too.
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance()
                    .getChannelAdapter(channel_code).getBasicAdapter()
                    .splashOnCreate(this);
        }
        // The flag lives on the builder singleton and this class never resets it, so every later
        // instance in the process finishes here without running the sequence or onSplashCreate.
        if (Yodo1Builder.getInstance().splashIsLaunch) {
            finish();
            return;
        }

        Yodo1Builder.getInstance().splashIsLaunch = true;
        Yodo1CoreHelper.getInstance().onSplashCreate(this);
        // 初始化参数设置
        YLog.v(TAG + "Init splash settings...");
        initSplashSettings();
        // With no main class name the timer never starts, nothing moves the steps on, and the
        // black layout stays on screen.
        if (setting != null && setting.isAvailable()) {
            YLog.v(TAG + "Init splash settings success...");
            // 开始定时器
            startTimer();
        } else {
            YLog.e(TAG + "Init splash settings fail...");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only clears loopFlag; the thread keeps polling, and onResume sets the flag again
        // so the sequence goes on where it stopped.
        pauseTimer();
        Yodo1CoreHelper.getInstance().onSplashPause(this);

        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnPause(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        restartTimer();
        Yodo1CoreHelper.getInstance().onSplashResume(this);

        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnResume(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once its current sleep ends, the thread leaves both loops without calling dealLoop
        // again, so nothing is shown or launched after destruction.
        clossTimer();
        Yodo1CoreHelper.getInstance().onSplashDestroy(this);
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Yodo1CoreHelper.getInstance().onSplashNewIntent(this, intent);
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnNewIntent(this, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Yodo1CoreHelper.getInstance().onSplashStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Yodo1CoreHelper.getInstance().onSplashRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Yodo1CoreHelper.getInstance().onSplashStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Yodo1CoreHelper.getInstance().onSplashActvityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so these keys cannot dismiss the splash while the steps run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化闪屏参数设置
     */
    private void initSplashSettings() {
        // 获取配置信息
        String mainClassName = null;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // The manifest meta-data comes first and the config parameter second; unlike the
                // permission screen, there is no properties-file fallback here.
                mainClassName = appInfo.metaData.getString("DRATENO_MAIN_CLASS");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = Yodo1GameUtils
                    .getConfigParameter("mainClassName");
        }
        // 设置参数
        setting = new SplashSetting();
        setting.mainClassName = mainClassName;
        // Non-Drateno channels with an adapter decide both logos themselves. Otherwise the channel
        // logo is shown only if the drawable drateno_splash_<publishchannel>_<orient> exists.
        if (!"Drateno".equals(channel_code) && ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            // 渠道是否要求显示渠道logo
            String channelLogoName = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this);
            if (!TextUtils.isEmpty(channelLogoName)) {
                setting.showChannelLogo = true;
            }
            // 渠道是否要求显示游道logo
            setting.showYodo1Logo = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().isShowYodo1Logo(this);
        } else {
            // The resource name is built from the lower-cased publish channel code and the
            // orientation; for example, publish channel "ABC" with orient "landscape" gives
            // drateno_splash_abc_landscape. A positive id is taken to mean the drawable exists.
            int channelLogoID = RR.drawable(this,
                    "drateno_splash_"
                            + Yodo1Builder.getInstance().getPublishChannelCode()
                            .toLowerCase(Locale.getDefault()) + "_"
                            + Yodo1GameUtils
                            .getConfigParameter("thisProjectOrient"));
            if (channelLogoID > 0)
                setting.showChannelLogo = true;
            else
                setting.showChannelLogo = false;
            setting.showYodo1Logo = true;
        }

        // 如果明确设置不显示，则禁止显示
        String isShowYodo1ThisProject = Yodo1GameUtils
                .getConfigParameter("isshow_drateno_logo");
        // Only the exact string "false" switches the Drateno logo off. It overrides both branches
        // above, and any other value, including null, leaves the setting unchanged.
        if ("false".equals(isShowYodo1ThisProject)) {
            setting.showYodo1Logo = false;
        }

        YLog.v(TAG + "mainClassName: " + setting.mainClassName);
        YLog.v(TAG + "showYodo1Logo: " + setting.showYodo1Logo);
        YLog.v(TAG + "showChannelLogo: " + setting.showChannelLogo);
    }

    private void startTimer() {
        // 启动子线程进行计时
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (timerFlag) {
                    while (loopFlag) {
                        // dealLoop runs on this background thread; only the view changes are
                        // posted to the UI thread. With both logos on, step 1 starts at once, step
                        // 2 after 30 ticks and the finish step after another 50, about 4 s in all.
                        if (threadTime >= showtime) {// 如果当前场景的总时间大于预计计算时间，则调整场景
                            dealLoop();
                        }

                        try {
                            // 线程暂停一个计时间隔，单位是毫秒
                            Thread.sleep(TIMER_INTERVAL);
                            // 当前场景已处理时间累加
                            threadTime = threadTime + TIMER_INTERVAL;
                        } catch (InterruptedException e) {
                            // An interrupted sleep skips the increment, so that tick is not
                            // counted.
                            e.printStackTrace();
                        }
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 处理跳转函数
     */
    public void dealLoop() {
        // step starts at 0, so the first call enters STEP_CHANNEL_LOGO and each later call moves
        // one step on; resetting threadTime starts the new step's count.
        step++;
        threadTime = 0;

        switch (step) {
            case STEP_CHANNEL_LOGO:
                if (setting.showChannelLogo) {
                    showtime = TIME_SHOW_CHANNEL_LOGO;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showChannelLogo();
                        }
                    });
                } else {
                    // A disabled step recurses straight into the next one, so skipping the channel
                    // logo shows the Drateno logo at once, and skipping both goes directly to
                    // STEP_FINISH.
                    dealLoop();
                }
                break;
            case STEP_DRATENO_LOGO:
                if (setting.showYodo1Logo) {
                    showtime = TIME_SHOW_DRATENO_LOGO;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showYodo1Logo();
                        }
                    });
                } else {
                    dealLoop();
                }
                break;
            case STEP_FINISH:
                // Stopping the timer first ends the thread's loops, so dealLoop is not called
                // again and step never goes past STEP_FINISH.
                clossTimer();
                goMainActivity();
                break;
        }
    }

    /**
     * 展示渠道logo
     */
    private void showChannelLogo() {
        String channelLogoName;
        // Repeats the branch test in initSplashSettings, adding an empty adapter logo name, to
        // choose between the bundled drawable and the adapter's own drawing.
        if ("Drateno".equals(channel_code) || ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) == null || TextUtils.isEmpty(ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this))) {
            int channelLogoID = RR.drawable(this,
                    "drateno_splash_"
                            + Yodo1Builder.getInstance().getPublishChannelCode()
                            .toLowerCase(Locale.getDefault()) + "_"
                            + Yodo1GameUtils
                            .getConfigParameter("thisProjectOrient"));
            if (channelLogoID > 0) {
                FrameLayout tempLayout = new FrameLayout(this);
                tempLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                tempLayout.setBackgroundColor(Color.WHITE);

                ImageView imageView = new ImageView(this);
                layout.setBackgroundColor(Color.WHITE);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // FIT_XY stretches the image to fill the whole layout, ignoring its aspect ratio,
                // over a white background.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(channelLogoID);
                layout.addView(imageView);
            }
        } else {
            channelLogoName = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter()
                    .getChannelLogoName(this);
            // The adapter draws into the shared layout itself and is given the logo name in lower
            // case.
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter()
                    .showChannelLogo(this, layout, channelLogoName.toLowerCase());
            YLog.i(TAG + "展示渠道闪屏: " + channelLogoName);
        }
    }

    /**
     * 展示游道logo
     */
    private void showYodo1Logo() {
        FrameLayout tempLayout = new FrameLayout(this);
        tempLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tempLayout.setBackgroundDrawable(new BitmapDrawable(
                createYodo1Splash(Yodo1SplashActivity.this)));
        // Each logo is added on top of the previous views without removing them, so the Drateno
        // splash covers the channel logo.
        layout.addView(tempLayout);
    }

    /**
     * 跳转到主Activity
     */
    private void goMainActivity() {
        // Repeats the check from onCreate, since this method is reached only through the timer.
        if (setting == null || !setting.isAvailable()) {
            return;
        }
        final String channelCode = Yodo1Builder.getInstance().getChannelCode();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                String mainClassName = setting.mainClassName;
                // 兼容移动特殊闪屏类跳转问题
                ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("CMCC");
                // When a CMCC adapter is registered but the current channel is not CMCC, the
                // configured main class is replaced by this fixed activity name.
                if (!"CMCC".equals(channelCode)
                        && adapterBase != null) {
                    mainClassName = "cn.cmgame.billing.api.GameOpenActivity";
                }
                YLog.v(TAG + "goMainActivity: " + mainClassName);
                intent.setClassName(Yodo1SplashActivity.this, mainClassName);
                startActivity(intent);
                finish();
                // Called right after finish, overridePendingTransition(0, 0) makes the switch to
                // the game run without the default transition.
                clearAnimation();
            }
        });
    }

    private void clearAnimation() {
        // Parses the string form of the SDK level; any device on API 5 or later takes the first
        // branch.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 5) {
            overridePendingTransition(0, 0);
        } else {
            YLog.w(TAG + "device os version level < 5,do not clear activity transition animation");
        }
    }

    /**
     * 继续闪屏流程
     */
    public void restartTimer() {
        // Only sets loopFlag and starts no thread, so it has an effect only after startTimer and
        // before clossTimer.
        loopFlag = true;
    }

    /**
     * 关闭闪屏定时器
     */
    public void clossTimer() {
        // With both flags cleared the thread exits, and restartTimer cannot bring it back because
        // timerFlag stays false.
        loopFlag = false;
        timerFlag = false;
    }

    /**
     * 暂停闪屏流程
     */
    public void pauseTimer() {
        loopFlag = false;
    }

    /**
     * 参数配置信息
     */
    private class SplashSetting {
        public String mainClassName;
        // 要求显示Yodo1的闪屏
        public boolean showYodo1Logo;
        // 要求显示渠道自己的闪屏
        public boolean showChannelLogo;

        /**
         * A non-empty main class name is the only requirement; both logo flags may be false, in
         * which case the sequence goes straight to the main class.
         */
        public boolean isAvailable() {
            return !TextUtils.isEmpty(mainClassName);
        }
    }
}
