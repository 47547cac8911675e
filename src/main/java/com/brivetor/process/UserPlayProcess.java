/*
 * Builds play-log and play-progress requests entirely from the caller's arguments, logs each
 * request as Gson JSON under TAG, and posts it with HttpUtils.post to a URL from ConstantArg. No
 * Context or global ConstantValue field is read, so no loading indicator is shown and every field,
 * project included, must be supplied. The result reaches the caller only through the
 * BeanResponseCallback.
 */
package com.brivetor.process;

import com.dr.iptv.msg.req.user.play.PlayLogAddRequest;
import com.dr.iptv.msg.req.user.play.PlayProcessUpdateRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;

@Deprecated
public class UserPlayProcess {
    private String TAG = "UserPlayProcess";

    public void addUserPlayLog(String resCode, int resType, String userId, int stopTime, int allTime, String project, String source, String nodeCode, String entryId, String item, BeanResponseCallback callback) {
        PlayLogAddRequest request = new PlayLogAddRequest();
        request.setNodeCode(nodeCode);
        request.setProject(project);
        request.setResType(resType);
        request.setEntryId(entryId);
        request.setUserId(userId);
        request.setResCode(resCode);
        request.setAllTime(allTime);
        request.setStopTime(stopTime);
        // Source is sent exactly as given. The UserStoreProcess variant instead replaces an empty
        // or null source with "0".
        request.setSource(source);
        request.setItem(item);
        Logger.log(TAG, "addUserPlayLog: " + new Gson().toJson(request));
        // Uses the same play_add_res URL as UserStoreProcess.addUserPlayLog, so both methods hit
        // one endpoint.
        HttpUtils.post(ConstantArg.getInstant().play_add_res(""), request, callback);
    }

    public void updatePlayProcess(int playTime, int allTime, String playhisId, String playlogId, int useTime, String source, BeanResponseCallback callback) {
        PlayProcessUpdateRequest request = new PlayProcessUpdateRequest();
        request.setPlayTime(playTime);
        request.setAllTime(allTime);
        // This progress update identifies the record by history id and log id.
        // UserStoreProcess.updatePlayProcess identifies it by resCode and resType instead.
        request.setPlayhisId(playhisId);
        request.setPlaylogId(playlogId);
        request.setUseTime(useTime);
        request.setSource(source);
        Logger.log(TAG, "updatePlayProcess: " + new Gson().toJson(request));
        HttpUtils.post(ConstantArg.getInstant().processUpdate(""), request, callback);
    }
}
