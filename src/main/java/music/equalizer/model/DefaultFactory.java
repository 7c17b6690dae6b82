/*
 * create ignores its index and returns a new instance on each call.
 */
package music.equalizer.model;

public class DefaultFactory {
    public static DefaultFactory create(int index) {
        return new DefaultFactory();
    }
}
