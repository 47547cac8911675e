package com.brivetor.media_ali.util;

import android.text.TextUtils;
import android.util.Log;

import com.brivetor.media_ali.process.ConstantKey;
import com.brivetor.media_ali.process.ConstantVaule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AliVcUtil {

    public static final String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    // 存储需要发送的参数名和参数值
    Map<String, String> parameterMap = new HashMap<String, String>();
    public String TAG = "AliVcUtil";
    public String get(String getVideoPlayAuth, String videoId) {

        if ((TextUtils.isEmpty(ConstantVaule.accessKeyId) || TextUtils.isEmpty(ConstantVaule.secret) || TextUtils.isEmpty(videoId))) {
            return null;
        }
        if (TextUtils.isEmpty(getVideoPlayAuth)) {
            getVideoPlayAuth = "GetVideoPlayAuth";
        }

        if (TextUtils.isEmpty(ConstantVaule.timestamp)) {
            ConstantVaule.timestamp = formatIso8601Date(new Date());
        }
        Log.i(TAG, "get: timestamp = " + ConstantVaule.timestamp);
        parameterMap.put(ConstantKey.Action, getVideoPlayAuth);
        parameterMap.put(ConstantKey.Version, ConstantVaule.Version);
        parameterMap.put(ConstantKey.AccessKeyId, ConstantVaule.accessKeyId);
        parameterMap.put(ConstantKey.Timestamp, ConstantVaule.timestamp);
        parameterMap.put(ConstantKey.SignatureMethod, ConstantVaule.SignatureMethod);
        parameterMap.put(ConstantKey.SignatureVersion, ConstantVaule.SignatureVersion);
        parameterMap.put(ConstantKey.SignatureNonce, UUID.randomUUID().toString());
        parameterMap.put(ConstantKey.Format, ConstantVaule.Format);
        parameterMap.put(ConstantKey.VideoId, videoId);
        String stringToSign = null;

        List<String> sortedKeys = new ArrayList<String>(parameterMap.keySet());
        Collections.sort(sortedKeys);

        stringToSign = PublicSignature.composeStringToSign(parameterMap);

        return getRequestURL(new StringBuilder(stringToSign));
    }

    /**
     * 获取对应的url
     */
    public String getRequestURL(StringBuilder stringToSign) {
        String signature = null;

        try {
            SecretKeySpec signingKey = new SecretKeySpec((ConstantVaule.secret + ConstantVaule.SEPARATOR).getBytes(ConstantVaule.ENCODE_TYPE), ConstantVaule.SignatureMethod);//最后有一个&
            Mac mac = Mac.getInstance(ConstantVaule.ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(stringToSign.toString().getBytes(ConstantVaule.ENCODE_TYPE));
            signature = new String(new org.apache.commons.codec.binary.Base64().encode(rawHmac), ConstantVaule.ENCODE_TYPE);
            signature = URLEncoder.encode(signature, ConstantVaule.ENCODE_TYPE);
            Log.i(TAG, "get:stringToSign =  " + stringToSign);
            Log.i(TAG, "get:signature =  " + signature);
            StringBuilder queryString = new StringBuilder(ConstantVaule.HOST_PATH + "/?");
            queryString.append(URLEncoder.encode(ConstantKey.Signature, ConstantVaule.ENCODE_TYPE)).append(ConstantVaule.EQUAL).append(signature);
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                queryString.append(ConstantVaule.SEPARATOR).append(percentEncode(entry.getKey())).append(ConstantVaule.EQUAL).append(percentEncode(entry.getValue()));
            }

            return queryString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatIso8601Date(Date date) {
        SimpleDateFormat df = new SimpleDateFormat(ISO8601_DATE_FORMAT);
        df.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return df.format(date);
    }

    public String percentEncode(String value) throws UnsupportedEncodingException {
        return value != null ? URLEncoder.encode(value, ConstantVaule.ENCODE_TYPE).replace("+", "%20").replace("*", "%2A").replace("%7E", "~") : null;
    }

    public String getUrl(String getVideoPlayAuth, String videoId) {
        String full = ConstantVaule.HOST_PATH + "?" + ConstantVaule.SEPARATOR + ConstantKey.Action + ConstantVaule.EQUAL + getVideoPlayAuth +
                ConstantVaule.SEPARATOR + ConstantKey.Version + ConstantVaule.EQUAL + ConstantVaule.Version +
                ConstantVaule.SEPARATOR + ConstantKey.AccessKeyId + ConstantVaule.EQUAL + ConstantVaule.accessKeyId +
                ConstantVaule.SEPARATOR + ConstantKey.Timestamp + ConstantVaule.EQUAL + formatIso8601Date(new Date()) +
                ConstantVaule.SEPARATOR + ConstantKey.SignatureMethod + ConstantVaule.EQUAL + ConstantVaule.SignatureMethod +
                ConstantVaule.SEPARATOR + ConstantKey.SignatureVersion + ConstantVaule.EQUAL + ConstantVaule.SignatureVersion +
                ConstantVaule.SEPARATOR + ConstantKey.SignatureNonce + ConstantVaule.EQUAL + UUID.randomUUID().toString() +
                ConstantVaule.SEPARATOR + ConstantKey.Format + ConstantVaule.EQUAL + ConstantVaule.Format +
                ConstantVaule.SEPARATOR + ConstantKey.VideoId + ConstantVaule.EQUAL + videoId;

        return full;
    }

    public String getUrl(Map<String, String> stringStringMap) {
        StringBuilder builder = new StringBuilder();
        builder.append(ConstantVaule.HOST_PATH).append("?");
        for(Map.Entry<String, String> entry : stringStringMap.entrySet()){
            try {
                builder.append(ConstantVaule.SEPARATOR).append(percentEncode(entry.getKey())).append(ConstantVaule.EQUAL).append(percentEncode(entry.getValue()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
