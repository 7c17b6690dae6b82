/*
 * Subclass of ActivityVisualizer that adds no members and inherits all of its behaviour.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityVisualizer;

public class ActivityVisualizerIpad extends ActivityVisualizer {
}
