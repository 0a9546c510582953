/*
 * Runs the app from end to end. Once the radio server is up and the app has restarted, the
 * launcher intent opens the first screen, and the activity that screen starts next becomes the
 * home screen. The run waits until the radio manager reports PLAY, then goes on for the chosen
 * number of seconds. show captures each screen by walking the view tree for texts and drawing the
 * decor view into a bitmap.
 */
package com.solterix.rds.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.stubs.RadioServerLauncher;
import com.solterix.rds.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does, from its launcher icon, under Robolectric (README's start command:
 * mvn -B test -Dtest=StartApp, -Dstart.seconds=N to keep it running longer). The stand-in radio
 * server is started first; the phone's part is done here: the app is installed signed, the
 * activities and services it asks for are started. Each screen shown prints its visible texts and
 * is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        RadioServerLauncher.ensureRunning();
        TestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // Falls back to 60 seconds when -Dstart.seconds is absent or not a number.
        long seconds = Long.getLong("start.seconds", 60);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = open(launcher);
        show(splash.get(), "1-splash");

        // A one-element array lets the lambda store the intent it found, since it cannot assign a
        // captured local variable.
        Intent[] next = new Intent[1];
        TestSupport.runUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 10000);
        // The first screen goes through its full lifecycle before the home screen opens.
        splash.pause().stop().destroy();
        ActivityController<? extends Activity> home = open(next[0]);
        show(home.get(), "2-home");

        DimensioneSuonoRomaApplication radioApp = (DimensioneSuonoRomaApplication) app;
        // Waits up to 60 s for the player to reach PLAY. The timed loop starts only then, so the
        // seconds count playing time.
        TestSupport.runUntil(() -> radioApp.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY, 60000);
        long end = System.currentTimeMillis() + seconds * 1000;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            TestSupport.runFor(2000);
            String texts = String.join(" | ", visibleTexts(home.get().getWindow().getDecorView()));
            // A line is printed only when the joined texts differ from the last printed ones, so a
            // screen that stays the same prints once.
            if (!texts.equals(shown)) {
                shown = texts;
                System.out.println("[home, radio " + radioApp.getRadioManager().getMediaPlayerState() + "] " + texts);
            }
        }
        show(home.get(), "3-home-playing");
        home.pause().stop().destroy();
        TestSupport.stopApp();
    }

    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, and the class it names must be an Activity, or
        // asSubclass throws a ClassCastException.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", visibleTexts(root)));
        SCREENS.mkdirs();
        // The bitmap takes the decor view's current size, and createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG format is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only shown TextViews with non-empty text count, and subclasses such as Button count as
        // well.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth-first in index order, so the texts come out in tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
