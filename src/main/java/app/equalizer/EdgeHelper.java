/*
 * Builds names for new edge entries and checks whether the caller runs on the main thread; naming
 * relies on the localized edge color label from the app resources.
 */
package app.equalizer;

import android.os.Looper;

import com.zenlelor.library.entity.EdgeEntity;
import com.lb.library.ApplicationHelper;
import com.lb.library.ParseUtil;

import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class EdgeHelper {

    public static String getEdgeColorName() {
        return ApplicationHelper.getInstance().getApplication().getResources().getString(R.string.edge_color);
    }

    /**
     * Looks for names of the form "<label> <number>" and returns the label with one more than the
     * highest number found. For example, "<label> 2" and "<label> x" give "<label> 3", because x
     * parses to -1 and is ignored. A null or empty list gives "<label> 1".
     */
    public static String nextEdgeName(List<EdgeEntity> list) {
        String colorName = getEdgeColorName();
        int maxIndex = 0;
        if (list != null) {
            for (EdgeEntity entity : list) {
                String[] labelArr = entity.getName().split(" ");
                // Splitting on one space means a label that itself contains a space never matches
                // labelArr[0].
                if (labelArr.length > 1 && colorName.equals(labelArr[0])) {
                    int index = ParseUtil.parseInt(labelArr[1], -1);
                    if (index > maxIndex) {
                        maxIndex = index;
                    }
                }
            }
        }

        return colorName + " " + (maxIndex + 1);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
