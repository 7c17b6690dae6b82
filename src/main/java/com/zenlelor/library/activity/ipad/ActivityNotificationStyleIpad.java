/*
 * Subclass of ActivityNotificationStyle that adds nothing and keeps all its behaviour.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityNotificationStyle;

public class ActivityNotificationStyleIpad extends ActivityNotificationStyle {
}
