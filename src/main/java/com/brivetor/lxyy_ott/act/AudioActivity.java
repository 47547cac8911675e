/*
 * Registers the "AudioActivity" route for an activity that adds nothing to BaseAudioActivity.
 */
package com.brivetor.lxyy_ott.act;

import com.github.mzule.activityrouter.annotation.Router;
import com.brivetor.common.activity.BaseAudioActivity;

@Router(value = "AudioActivity")
public class AudioActivity extends BaseAudioActivity {

}
