/*
 * Runs a Visualizer on the global output through a background thread pool and sends its captures
 * to registered FFT and waveform listeners. Capture runs only while both enabled and
 * captureEnabled are true. setCaptureEnabled, updateCapture and restartCapture turn that state
 * into start or stop tasks, each run under one lock. FFT bytes pass through the shared
 * FftProcessor before listeners see them, and every third FFT capture also asks EffectManager2 to
 * update its state.
 */
package audio.effect;

import android.media.audiofx.Visualizer;
import android.os.Build;

import music.equalizer.control.EffectManager2;
import music.equalizer.model.FftProcessor;

import com.lb.library.Logger;
import com.lb.library.concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class VisualizerEffect {
  private static final List<FftListener> fftListeners;
  
  private static final List<WaveListener> waveListeners;
  
  private static boolean enabled;
  
  static {
    // Static initializers run in text order, so the field initializers declared further down run
    // after this block and assign the same values again.
    fftListeners = new ArrayList<>();
    waveListeners = new ArrayList<>();
    lock = new Object();
    captureEnabled = false;
    enabled = true;
    captureFft = true;
    visualizerData = new FftProcessor();
    captureListener = new Visualizer.OnDataCaptureListener() {
        // The counter belongs to this single listener. It cycles 0, 1, 2, so the state update
        // fires on the 3rd, 6th, 9th capture, and so on.
        private int counter = 0;
        
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
          if (VisualizerEffect.enabled && VisualizerEffect.captureEnabled) {
            VisualizerEffect.visualizerData.processCaptureCompleted(fft);
            VisualizerEffect.dispatchFft(VisualizerEffect.visualizerData);
            // Notify every third capture
            if (this.counter == 2)
              EffectManager2.getInstance().updateState(false, false, true); 
            // Increments, then wraps: 2 becomes 3 % 3 = 0.
            this.counter = ++this.counter % 3;
          } 
        }
        
        // Waveform data is forwarded without checking enabled or captureEnabled.
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
          VisualizerEffect.dispatchWave(waveform);
        }
      };
  }
  
  /**
   * Duplicates are ignored. A null listener can be added once, and dispatch skips it.
   */
  public static void addFftListener(FftListener listener) {
    if (!fftListeners.contains(listener))
      fftListeners.add(listener); 
  }
  
  public static void addWaveListener(WaveListener listener) {
    if (!waveListeners.contains(listener))
      waveListeners.add(listener); 
  }
  
  private static boolean captureEnabled = false;
  
  private static boolean captureFft = true;
  
  private static final Visualizer.OnDataCaptureListener captureListener;
  
  private static boolean captureWaveform = false;
  
  private static final Object lock;
  
  private static final FftProcessor visualizerData;
  
  private static Visualizer visualizer;
  
  /**
   * Whether a task is queued depends on visualizer being null or not at call time, checked on the
   * caller's thread.
   */
  public static void updateCapture() {
    if (enabled && captureEnabled) {
      startCaptureAsync();
      return;
    } 
    stopCaptureAsync();
  }
  
  public static FftProcessor getVisualizerData() {
    return visualizerData;
  }
  
  /**
   * Turns capture off and detaches the listener, then waits 230 ms before release. If an earlier
   * step throws, the wait is skipped. The finally block clears the field even when release fails.
   */
  private static void stopCapture() {
    if (visualizer != null) {
      try {
        visualizer.setEnabled(false);
        visualizer.setDataCaptureListener(null, 0, false, false);
        Thread.sleep(230L);
      } catch (Exception exception) {
        Logger.e("BVisualizer", exception);
      } 
      try {
        visualizer.release();
      } catch (Exception exception) {
        Logger.e("BVisualizer", exception);
      } finally {
        visualizer = null;
      } 
    } 
  }
  
  private static void startCapture() {
    try {
      // A start queued before capture was turned off does nothing.
      if (visualizer == null && enabled && captureEnabled) {
        visualizer = new Visualizer(0);
        visualizer.setEnabled(false);
        // Visualizer accepts a capture size change only while disabled, so the size is set to the
        // range maximum between the disable and enable calls.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Rate is half the maximum, and the waveform and FFT flags are fixed here, so changing
        // them needs a restart.
        visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, captureWaveform, captureFft);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
          visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED); 
        visualizer.setEnabled(true);
      } 
    } catch (Exception exception) {
      Logger.e("BVisualizer", exception);
      // A partly built visualizer is disabled, given the same 230 ms wait and released, so a later
      // start can retry from null.
      try {
        if (visualizer != null) {
          visualizer.setEnabled(false);
          Thread.sleep(230L);
          visualizer.release();
        } 
      } catch (Exception exception1) {
        Logger.e("BVisualizer", exception1);
      } finally {
        visualizer = null;
      } 
    } 
  }
  
  private static void dispatchFft(FftProcessor data) {
    for (FftListener fftListener : fftListeners) {
      if (fftListener != null)
        fftListener.onFftData(data); 
    } 
  }
  
  private static void dispatchWave(byte[] waveform) {
    for (WaveListener waveListener : waveListeners) {
      if (waveListener != null)
        waveListener.onWaveData(waveform); 
    } 
  }
  
  public static void startCaptureAsync() {
    // The caller-side null check only avoids queuing needless tasks; startCapture checks again
    // under the lock.
    if (visualizer == null)
      ThreadPool.getExecutor().execute(new Runnable() {
            public void run() {
              synchronized (VisualizerEffect.lock) {
                VisualizerEffect.startCapture();
              } 
            }
          }); 
  }
  
  public static void stopCaptureAsync() {
    if (visualizer != null)
      ThreadPool.getExecutor().execute(new Runnable() {
            public void run() {
              synchronized (VisualizerEffect.lock) {
                VisualizerEffect.stopCapture();
              } 
            }
          }); 
  }
  
  public static void removeFftListener(FftListener listener) {
    fftListeners.remove(listener);
  }
  
  public static synchronized void removeWaveListener(WaveListener listener) {
    waveListeners.remove(listener);
  }
  
  public static void setCaptureEnabled(boolean value) {
    captureEnabled = value;
    updateCapture();
  }
  
  /**
   * The flags are stored first. If capture is off, restartCapture does nothing, and the flags take
   * effect at the next start.
   */
  public static void setCaptureModes(boolean waveform, boolean fft) {
    captureWaveform = waveform;
    captureFft = fft;
    restartCapture();
  }
  
  public static void restartCapture() {
    if (enabled && captureEnabled)
      ThreadPool.getExecutor().execute(new Runnable() {
            public void run() {
              synchronized (VisualizerEffect.lock) {
                VisualizerEffect.stopCapture();
                VisualizerEffect.startCapture();
              } 
            }
          }); 
  }
  
  public static interface WaveListener {
    void onWaveData(byte[] waveform);
  }
  
  public static interface FftListener {
    void onFftData(FftProcessor data);
  }
}
