// The start command's host: this machine has no Android device, so the app runs under Robolectric, after the
// backend stand-in starts. It goes from LoadActivity through the countdown to MainActivity, prints what the main
// screen shows and saves a picture of it as target/main-screen.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import holdtime.xlxc.R;
import holdtime.xlxc.activities.main.LoadActivity;
import holdtime.xlxc.activities.main.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Advances the main looper 7 virtual seconds before reading LoadActivity's next intent, then runs
 * 40 rounds of 250 ms looper time plus 50 ms real sleep (10 s virtual, 2 s wall) so other threads
 * can post results before views are read; collect walks visible views depth-first, skipping hidden
 * subtrees and empty texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class) // the app's own, not the tests'
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.ensureStarted();
        System.out.println("[start] backend on " + backend.baseUrl());
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(load).getNextStartedActivity();
        System.out.println("[start] countdown over, opening " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        System.out.println("[start] learner counter: " + ((TextView) main.findViewById(R.id.numberTextView)).getText());
        System.out.println("[start] city label: " + ((TextView) main.findViewById(R.id.actionbar_location_textview)).getText());
        List<String> texts = new ArrayList<>();
        collect(main.findViewById(android.R.id.content), texts);
        System.out.println("[start] main screen shows: " + texts);

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved as target/main-screen.png");
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
