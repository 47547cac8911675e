/*
 * Sends requests to a MediaPlayer through an invoke(Parcel, Parcel) method looked up by
 * reflection. playLeft sends a track choice and setPlayerUnderrun sends a buffering value, each
 * written as an interface token, a command int and one argument. Each method reads the first int
 * of the reply as a status, with 0 meaning success. Any reflection or invocation exception is
 * caught and printed. The requested track is remembered in writeInt and returned by getPoint.
 */
package com.brivetor.common.util;

import android.media.MediaPlayer;
import android.os.Parcel;
import android.util.Log;

import com.brivetor.common.constant.ConstantCommon;

import java.lang.reflect.Method;

public class MediaPlayTrackInfo{ 
	private static final String TAG = "MediaPlayTrackInfo";
	
	public static final int vocalTract_yuan = 1;//原声道
	public static final int vocalTract_ban = 2;//伴唱声道
	/**
	 * Holds the raw vocalTract from the last playLeft call made with a non-null player. It is
	 * stored before clamping and whether or not the call succeeds.
	 */
	private int writeInt;

	/**
	 * 设置原声或伴唱
	 *
	 */	
	@SuppressWarnings("unchecked")
	public boolean playLeft(MediaPlayer player, int vocalTract){
		if(null == player){
			return false;
		}
		writeInt = vocalTract;
		boolean success=false;
		
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// Values above 6 and values of 0 or below are sent as 0, while 1 to 6 pass unchanged;
			// for example, 2 stays 2 and 7 becomes 0.
			if(vocalTract > 6){
				vocalTract = 0;
			}
			if(vocalTract <= 0){
				vocalTract = 0;
			}
			
			request.writeInterfaceToken("android.media.IMediaPlayer");
			request.writeInt(5006);
			
			request.writeInt(vocalTract);
			Class playerClass = Class.forName("android.media.MediaPlayer");
			if(playerClass != null) {
				// invoke is not part of the public MediaPlayer API, so it is looked up at run
				// time. If the lookup fails, the exception reaches the catch block and success
				// stays false.
				Method invoke = playerClass.getMethod("invoke", new Class[]{Parcel.class,Parcel.class});
				invoke.invoke(player, new Object[]{request,reply});
				
				// The reply is rewound before reading, so the status int is read from its start.
				reply.setDataPosition(0);
		
				int resultCode = reply.readInt();		
				if(resultCode!=0){
					Log.i(TAG, "set audio channel failed");
				}else{
					Log.i(TAG, "set audio channel sucessful");
					success = true;
				}
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both parcels are returned to the pool on every path, including after an exception.
			request.recycle();
			reply.recycle();
		}
		
		return success;
	}
	
	/**
	 * 设置缓冲时间
	 *
	 */
	@SuppressWarnings("unchecked")
	public void setPlayerUnderrun(MediaPlayer player, int underrun){
		// Returns before any other work when ConstantCommon.app equals "gdca", so nothing is sent
		// for that value.
		if(ConstantCommon.app.equals("gdca")){//该渠道不设置播放的缓冲时间
			return;
		}
		if (null==player) return;
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInterfaceToken("android.media.IMediaPlayer");
			request.writeInt(5316);
			request.writeInt(underrun);
			Class playerClass = Class.forName("android.media.MediaServicePlayer");
			if(playerClass != null) {
				Method invoke = playerClass.getMethod("invoke", new Class[]{Parcel.class,Parcel.class});
				invoke.invoke(player, new Object[]{request,reply});
				reply.setDataPosition(0);
				// The status is only logged; the method returns nothing, so callers cannot tell
				// whether the value was applied.
				int resultCode = reply.readInt();
				if(resultCode!=0){//不等于0则设置失败
					Log.i(TAG, "set player underrun failed");
				}else{
					Log.i(TAG, "set audio channel sucessful");
				}
				
			}				
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Returns the track recorded by playLeft, or 0 if playLeft has not yet stored one.
	 */
	public int getPoint(){
		return writeInt;
	} 
}
