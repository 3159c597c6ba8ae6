package app.common;

import com.aldator.timiclient.ui.view.LockPatternView;

import java.util.List;

import app.content.UserPrefs;

/** The gesture password of the old settings screen: the pattern, encoded by PatternCodec, in the app's global prefs. */
public class GestureLock {
	private static final String KEY = "gesture_pattern";

	public void save(List<LockPatternView.Cell> pattern) {
		UserPrefs.PrefsHelper.putGlobalString(KEY, PatternCodec.encode(pattern));
	}

	public void clear() {
		UserPrefs.PrefsHelper.putGlobalString(KEY, "");
	}
}
