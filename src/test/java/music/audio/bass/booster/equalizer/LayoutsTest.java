/*
 * Inflates every layout the app itself defines under its theme, then scans the app's Java sources
 * with regular expressions to check each view id a file looks up against the layouts that file
 * names by R.layout. The first phase fills a map from layout name to inflated root. The second
 * phase reads that map through find, which turns an id name into a view, and isA, which matches
 * the view's class chain against the expected type names.
 */
package music.audio.bass.booster.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Captures a capitalised type and the name declared with it, allowing a generic argument with
     * no nested brackets; the name must be followed by ;, =, a comma or ), so fields, locals and
     * parameters all count. For "TextView title = ..." group 1 is TextView and group 2 is title.
     */
    private static final Pattern DECLARATION = Pattern.compile("\\b([A-Z]\\w*)(?:<[^<>;]*>)?\\s+(\\w+)\\s*[;=,)]");
    /** name = (Cast) x.findViewById(R.id.id), and the RemoteViews setters that need a TextView or ImageView. */
    private static final Pattern LOOKUP = Pattern.compile("(?:(\\w+)\\s*=\\s*)?(?:\\((\\w+)\\)\\s*)?(?:[\\w.]+\\.)?findViewById\\(R\\.id\\.(\\w+)\\)"
            + "|set(TextViewText|TextColor|ImageViewResource|ImageViewBitmap)\\(R\\.id\\.(\\w+)");
    private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");

    /**
     * Every layout inflates in the app's theme (notification and widget layouts through RemoteViews,
     * which refuses views it does not allow), and every id a class looks up in a layout it names is
     * of a type the class casts it to (explicitly, or by the type of the variable it is stored in).
     */
    @Test
    public void everyLayoutInflatesWithTheViewClassesTheCodeCastsTo() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs the activity's creation, so theme attributes used by
        // the layouts resolve when they inflate below.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        Map<String, View> layouts = new HashMap<>();
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            int id = field.getInt(null);
            // R.layout also lists layouts merged in from libraries; only those with an XML file in
            // the app's own layout folder are inflated.
            if (!Files.exists(Paths.get("src/main/res/layout", name + ".xml"))) {
                continue; // a library's layout
            }
            try {
                layouts.put(name, name.startsWith("notify_") || name.startsWith("widget_")
                        ? new RemoteViews(activity.getPackageName(), id).apply(activity, new FrameLayout(activity))
                        : LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), true));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
        }
        // Each file in the layout folder must have ended up in the map, so a file with no inflated
        // R.layout field breaks the count.
        assertEquals(new java.io.File("src/main/res/layout").list().length, layouts.size());

        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Path file : javaFiles()) {
            String source = new String(Files.readAllBytes(file));
            Map<String, Set<String>> declared = new HashMap<>();
            for (Matcher m = DECLARATION.matcher(source); m.find(); ) {
                // A name declared several times in one file keeps every type it was given, and isA
                // accepts a view matching any of them.
                declared.computeIfAbsent(m.group(2), k -> new HashSet<>()).add(m.group(1));
            }
            Set<String> named = new HashSet<>();
            for (Matcher m = LAYOUT.matcher(source); m.find(); ) {
                named.add(m.group(1));
            }
            for (Matcher m = LOOKUP.matcher(source); m.find(); ) {
                // Groups 1 to 3 come from the findViewById branch and 4 to 5 from the setter
                // branch. An explicit cast wins. A setter such as setTextColor gives TextView and
                // setImageViewBitmap gives ImageView. Otherwise the variable's declared types are
                // used, or View when the lookup is unassigned or undeclared.
                String id = m.group(3) != null ? m.group(3) : m.group(5);
                Set<String> types = m.group(2) != null ? Set.of(m.group(2))
                        : m.group(4) != null ? Set.of(m.group(4).startsWith("Text") ? "TextView" : "ImageView")
                        : declared.getOrDefault(m.group(1), Set.of("View"));
                // A lookup is not tied to one layout, so it is tried against every layout the file
                // names, and only layouts containing the id count.
                for (String layout : named) {
                    View view = layouts.containsKey(layout) ? find(layouts.get(layout), id) : null;
                    if (view != null) {
                        checked++;
                        if (!isA(view.getClass(), types)) {
                            wrong.add(layout + "/" + id + " is " + view.getClass().getName() + ", " + file.getFileName() + " wants " + types);
                        }
                    }
                }
            }
        }
        // The floor keeps the test from passing when the patterns stop matching and nothing is
        // compared.
        assertTrue("checked " + checked, checked > 300);
        assertEquals(List.of(), wrong);
    }

    private static View find(View root, String id) {
        int resId = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        // An unknown id name resolves to 0 and is treated as absent.
        return resId == 0 ? null : root.findViewById(resId);
    }

    private static boolean isA(Class<?> type, Set<String> names) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            // Only simple names are compared, up the superclass chain and the interfaces each
            // class declares, so any subclass of TextView satisfies TextView.
            if (names.contains(t.getSimpleName()) || Stream.of(t.getInterfaces()).anyMatch(i -> names.contains(i.getSimpleName()))) {
                return true;
            }
        }
        return false;
    }

    private static List<Path> javaFiles() throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            return files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
    }
}
