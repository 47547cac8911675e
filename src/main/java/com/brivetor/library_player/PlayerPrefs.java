/*
 * Reads and writes two playback settings in the app's default SharedPreferences: background play
 * and history progress. Each has a getter that defaults to false when nothing is stored, and a
 * setter that saves through apply(), which returns before the write reaches disk.
 */
package com.brivetor.library_player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PlayerPrefs
{
	private static final String playerKey = "pref_key_player";
	private static final String useMediaCodecKey = "pref_key_using_media_codec";
	private static final String mediaViewKey = "pref_key_media_view";
	private static final String backgroundPlayKey = "pref_key_enable_background_play";
	private static final String historyProgressKey = "pref_key_enable_history_progress";

	private Context context;
    private SharedPreferences preferences;

    public PlayerPrefs(Context context)
    {
        // Only the application context is kept, so an Activity passed in is not retained by this
        // object.
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isBackgroundPlay()
    {
        return this.preferences.getBoolean(backgroundPlayKey, false);
    }

	public void setBackgroundPlay(boolean value)
	{
		this.preferences.edit().putBoolean(backgroundPlayKey,value).apply();
    }

	public boolean isHistoryProgress()
	{
		return this.preferences.getBoolean(historyProgressKey, false);
	}

	public void setHistoryProgress(boolean isHistory)
	{
		this.preferences.edit().putBoolean(historyProgressKey,isHistory).apply();
	}

}
