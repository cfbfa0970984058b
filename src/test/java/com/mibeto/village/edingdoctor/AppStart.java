/*
 * Starts MainActivity under Robolectric, waits until the home tab shows with some text on screen,
 * lets it run two more seconds, then prints each visible text from top to bottom.
 */
package com.mibeto.village.edingdoctor;

import com.mibeto.village.edingdoctor.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: MainActivity under Robolectric against the server stand-in. */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.rb_home).isShown() && !visibleTexts(activity).isEmpty());
        // During these two seconds waitUntil keeps idling the main looper, so answers that arrive
        // late still reach the screen before it is printed.
        long settle = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        System.out.println("=== MainActivity shows ===");
        for (String text : visibleTexts(activity)) System.out.println(text);
    }
}
