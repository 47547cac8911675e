/*
 * Audio playback screen built on BasePlayActivity. It inflates the audio layout into
 * contentContainer, with an image switcher for backgrounds and a lyric view. Once the player is
 * prepared, it requests the background list and downloads the lyric file for currentSong. Each
 * onTick calls switchBg and refreshLrc, which rotate backgrounds every 16 ticks and scroll lyrics
 * to the player position. Tapping clickArea toggles the lyrics and the upper background together.
 * A media change clears the image list and hides the lyrics until the next load.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.dr.iptv.msg.res.play.PlayBgListResponse;
import com.brivetor.common.R;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.config.FeatureFlags;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.http.helper.HttpHelper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.lib_view.lrc.LrcView;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;
import com.brivetor.process.constant.PathAble;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public abstract class BaseAudioActivity extends BasePlayActivity {
    private String tag = "AudioActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        init();
    }

    @Override
    protected void init() {
        // Unlike BaseVideoActivity, which sets displayReady only when its surface is created,
        // audio marks it ready at once. Both fields are set before super.init() so they are
        // already in place when the base init runs.
        displayReady = true;
        playType = 2;
        super.init();
        initLayout();

        initListener();
    }

    @Override
    protected void initLayout() {
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.activity_audio, null);
        // Clearing first keeps only one audio layout attached to contentContainer.
        contentContainer.removeAllViews();
        contentContainer.addView(rootView);

        lrcView = (LrcView) rootView.findViewById(R.id.lrcView);
        imageSwitcher = (ImageSwitcher) rootView.findViewById(R.id.is_image);
        // The factory is set before any showNext call, so the switcher's views are built full size
        // with FIT_XY scaling.
        imageSwitcher.setFactory(viewFactory);
        bgImageView = (ImageView) rootView.findViewById(R.id.ivBg_up);
        
        // The background image and the lyrics stay hidden until onPlayInfoLoaded reveals them.
        imageSwitcher.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.INVISIBLE);
        lrcView.setVisibility(View.INVISIBLE);
        clickArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Set after super.initListener(), so this replaces any click listener the base put on
        // clickArea.
        clickArea.setOnClickListener(toggleLrcListener);
    }

    @Override
    protected <T> void onPlayInfoLoaded(T playPlayInfo) {
        bgImageView.setVisibility(View.VISIBLE);
        lrcView.setVisibility(View.VISIBLE);
        super.onPlayInfoLoaded(playPlayInfo);
    }


    @Override
    protected void onPlayerPrepared() {
        // Both loads read currentSong, and loadLrc also reads playRes, so they start only once the
        // player is prepared.
        loadBgList();
        loadLrc();
        super.onPlayerPrepared();
    }

    @Override
    public void onMediaChanged(int position, int totalMin) {
        // bgLoaded stays true, but with an empty list switchBg does nothing until loadBgList
        // refills it.
        bgImages.clear();
        lrcView.setVisibility(View.INVISIBLE);
        super.onMediaChanged(position, totalMin);
    }

    @Override
    public void onTick() {
        super.onTick();

        switchBg();
        refreshLrc();
    }

    /*===== 设置字幕 =====*/
    LrcView lrcView;
    /**
     * refreshLrc scrolls only while this is true. It is reset at each load and set again when the
     * download finishes, whatever the outcome.
     */
    boolean lrcLoaded = false;

    private void loadLrc() {
        lrcView.showHint(getString(R.string.search_lrc)); //加载字幕时字幕显示'词语搜索中'
        lrcLoaded = false;

        String lrcPath = playRes.getLrc();
        Log.i(tag, "loadLrc: url = " + lrcPath);
        String input = currentSong.getName() + "-" + currentSong.getArtistName();
        String lrc = Okhttps_host.Host_file;
        // With the default-lyric flag on and no path from playRes, the fixed default URL is used.
        // Otherwise the path is appended to Host_file.
        if (FeatureFlags.useDefaultLrc && TextUtils.isEmpty(lrcPath)) {
            lrc = AppConfig.defaultLrcUrl;
        } else {
            lrc += lrcPath;
        }

        HttpHelper.downloadFile(context, lrc,
                new FileCallBack(PathAble.LRC_DIR, input) {
                    @Override
                    public void onResponse(File response, int id) {
                        Log.i(tag, "onResponse: response= " + response.getAbsolutePath());
                        try {
                            lrcView.loadLrcFile(response);
                            lrcLoaded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure shows the none_lrc label instead of lyrics.
                            lrcView.setLabel(getString(R.string.none_lrc));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lrcView.setLabel(getString(R.string.none_lrc));
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onAfter follows both onResponse and onError, so lrcLoaded ends true even
                        // when the download fails.
                        lrcLoaded = true;
                    }
                });
    }

    /**
     * Called on every tick. It scrolls only when lyrics are loaded, the view is not INVISIBLE, and
     * the player exists and is playing.
     */
    public void refreshLrc() {
        if (lrcLoaded) {
            if (lrcView.getVisibility() != View.INVISIBLE
                    && player != null
                    && player.isPlaying()
                    && null != lrcView)
                lrcView.updateTime(player.getCurrentPosition());//滚动至当前时间
        }
    }
    /**
     * Hiding sets the lyrics INVISIBLE, which also stops refreshLrc, and sets the background GONE.
     * Showing makes both visible again.
     */
    private View.OnClickListener toggleLrcListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lrcView.getVisibility() == View.VISIBLE) {
                lrcView.setVisibility(View.INVISIBLE);
                bgImageView.setVisibility(View.GONE);
            } else {
                bgImageView.setVisibility(View.VISIBLE);
                lrcView.setVisibility(View.VISIBLE);
            }
        }
    };
    /*===== 设置音频背景图 =====*/
    ImageView bgImageView;
    ImageSwitcher imageSwitcher;
    /**
     * 背景图列表
     */
    private List<String> bgImages = new ArrayList<>();

    /**
     * On a success code, bgImages is replaced by the server list. With useDefaultBg on and an
     * empty list, five fixed URLs are used instead. frameCounter is set to 14, so the switchBg
     * call here raises it only to 15, and the first image appears on the next tick, at 16.
     */
    ResponseCallback bgListCallback = new ResponseCallback(PlayBgListResponse.class) {
        @Override
        public void onSuccess(Object obj) {
            PlayBgListResponse response = (PlayBgListResponse) obj;
            handleBgList(response);
        }

        public void handleBgList(PlayBgListResponse response) {
            Log.i(tag, "onSuccess: 下载背景图response.getCode() = " + response.getCode());
            if (response.getCode() == ConstantCode.code_success) { //处理背景列表
                bgImages = response.getImages();
                if (FeatureFlags.useDefaultBg) {
                    if (bgImages.size() == 0) {
                        bgImages.clear();
                        String url1 = "http://img.tuku.cn/file_big/201408/17af9cac43d641ea9c98f667ead2d70c.jpg";
                        bgImages.add(url1);
                        String url2 = "http://online.sccnn.com/desk2/1153/WoodGrain_2007%283%29.jpg";
                        bgImages.add(url2);
                        String url3 = "http://pic1.win4000.com/wallpaper/f/588078d829b97.jpg";
                        bgImages.add(url3);
                        String url4 = "http://photo.enterdesk.com/2009-3-5/200903032128312639.jpg";
                        bgImages.add(url4);
                        String url5 = "http://www.1tong.com/uploads/wallpaper/plants/184-4-1280x800.jpg";
                        bgImages.add(url5);
                    }
                }
                bgLoaded = true;
                frameCounter = 14;
                switchBg(); //加载完背景文本信息后更新背景图片
            }
        }
    };
    /**
     * Index of the next image. onMediaChanged does not reset it, and switchBg wraps it to 0
     * whenever it is out of range.
     */
    int bgIndex;
    boolean bgLoaded = false;

    /**
     * Counts the ticks since the last switch; a switch happens when it reaches 16.
     */
    int frameCounter;
    /**
     * Both lists are filled on the first switch, with four entries each.
     */
    List<Integer> outAnims = new ArrayList<>();
    List<Integer> inAnims = new ArrayList<>();
    ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return imageView;
        }
    };

    /**
     * bgLoaded is cleared first so switchBg does nothing until the new list arrives. The
     * PlayInfoProcess is created once and reused for later songs.
     */
    private void loadBgList() { //载入背景图列表文件
        bgLoaded = false;
        if (playInfoProcess == null)
            playInfoProcess = new PlayInfoProcess(context);

        playInfoProcess.getPlayBgList(currentSong.getArtistCode(), currentSong.getCode(),
                bgListCallback, false);
    }

    private PlayInfoProcess playInfoProcess;

    /**
     * Example with three images: successive switches show indexes 0, 1 and 2. bgIndex then becomes
     * 3, which is out of range, so the next switch resets it to 0.
     */
    public void switchBg() {
        if (bgLoaded) {
            if (bgImages.size() > 0) {
                frameCounter++;
                if (frameCounter >= 16) {
                    frameCounter = 0;
                    if (bgIndex < 0 || bgIndex >= bgImages.size())
                        bgIndex = 0;
                    String url = bgImages.get(bgIndex);
                    // Paths without an http or https scheme are treated as relative to Host_img.
                    if (!url.contains("http://") && !url.contains("https://")) {
                        url = Okhttps_host.Host_img + url;
                    }
                    if ((inAnims.size() <= 0 || outAnims.size() <= 0)) {
                        inAnims.clear();
                        inAnims.add(R.anim.anim_tran_right_in);
                        inAnims.add(R.anim.anim_in1);
                        inAnims.add(R.anim.anim_in2);
                        inAnims.add(R.anim.anim_in3);
                        outAnims.clear();
                        outAnims.add(R.anim.anim_tran_left_out);
                        outAnims.add(R.anim.anim_out1);
                        outAnims.add(R.anim.anim_out2);
                        outAnims.add(R.anim.anim_out3);
                    }

                    Log.d(tag, "setBgImage: url = " + url);
                    int m = (int) (Math.random() * inAnims.size());
                    imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), inAnims.get(1)));
                    imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), outAnims.get(1)));

                    // The image is loaded into the switcher's hidden view before showNext brings
                    // that view in.
                    ImageLoader.loadImage(context, url, (ImageView) imageSwitcher.getNextView());
                    imageSwitcher.setBackgroundResource(android.R.color.transparent);
                    imageSwitcher.showNext();

                    bgIndex++;
                }
            }
        }
    }

}
