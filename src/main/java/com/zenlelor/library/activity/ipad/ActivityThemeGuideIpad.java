/*
 * Subclass of ActivityThemeGuide that adds nothing and keeps all its behaviour.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityThemeGuide;

public class ActivityThemeGuideIpad extends ActivityThemeGuide {
}
