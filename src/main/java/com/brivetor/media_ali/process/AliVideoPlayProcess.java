package com.brivetor.media_ali.process;

import android.content.Context;

import com.brivetor.http.b.d;
import com.brivetor.http.e.b_2;
import com.brivetor.http.e.c;
import com.brivetor.media_ali.util.AliVcUtil;
import com.brivetor.process.vo.UpdateVideoInfoRequest;

public class AliVideoPlayProcess {
    private Context context;
    public AliVideoPlayProcess(Context context){
        this.context = context;
    }

    public void getVideoPlayAuth(String videoId, d aliCallback) {
        AliVcUtil aliVcUtil = new AliVcUtil();
        String url = aliVcUtil.get(null,videoId);
        b_2.b(context,url,aliCallback);
    }

    public void getVideoInfo(String videoId, String title, d aliCallback) {
        AliVcUtil aliVcUtil = new AliVcUtil();
        String url = aliVcUtil.get("GetVideoInfo",videoId);

    }

    public void updateVideoInfo(UpdateVideoInfoRequest request, String accesskeyId, String accessSecret, c aliCallback) {
    }

    public void deleteVideo(String videoId, String videoTitle, c aliCallback) {
    }

    public void getVideoList(String modifyTimeStart, String modifyTimeEnd, c aliCallback) {
    }
}
