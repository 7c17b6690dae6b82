package music.equalizer.control;

import com.lb.library.ApplicationHelper;
import com.prisario.equalizer.service.EqualizerService;

/**
 * Frees the audio effects when the app goes to the background with nothing audible switched on
 * and no equalizer service to keep them.
 */
public class AppStateListener implements ApplicationHelper.ActivityCountListener {

    @Override
    public void onActivityCountChanged(int activityCount) {
        if (activityCount != 0 || EqualizerService.isRunning() || !EffectManager2.isInitialized()) {
            return;
        }
        EffectManager2 manager = EffectManager2.getInstance();
        if (!manager.isEnabled() && !EqualizerSupport.isRestricted() && manager.getBoost() == 0f) {
            manager.release();
        }
    }
}
