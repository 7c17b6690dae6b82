/*
 * Subclass of ActivityEffectGuide that adds nothing and keeps all its behaviour.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityEffectGuide;

public class ActivityEffectGuideIpad extends ActivityEffectGuide {
}
