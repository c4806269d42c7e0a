package daltara.max.appollution;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import daltara.max.apiadapter.EnviApi;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;

import envista.EnvistaServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does, with Robolectric as its host: the Envista stand-in on a free
 * port with the app's setting pointed at it, the location permission granted as a user would, the
 * launcher activity started and each activity that it starts followed. Each screen is written to
 * target/screens as a PNG and its texts are printed. Run with: mvn -B test -Dtest=AppLauncher
 * (-Dlaunch.seconds=N runs it longer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {
    /**
     * Every run writes into this folder. A file with the same number and activity name is
     * overwritten.
     */
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void launch() throws Exception {
        // Port 0 lets the server take any free port. The URL is read back from the server, so no
        // fixed port is assumed.
        EnvistaServer server = EnvistaServer.start(0, "launcher");
        // This must run before any activity is built, so the app's first requests already go to
        // this server.
        EnviApi.setServer(server.baseUrl(), "launcher");
        // The permission is granted before the splash activity starts, so the app's first check
        // already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screens.mkdirs();

        // setup() takes the activity through create, start, resume and visible. Window focus is
        // given separately below.
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // This lets posted work and early replies settle before focus is given.
        run(300);
        // Focus is given as a phone would after the first frames. Screens that wait for focus act
        // only from here.
        activity.onWindowFocusChanged(true);
        long seconds = Long.getLong("launch.seconds", 15);
        // Each step is about 100 ms. The default of 15 seconds gives 150 steps.
        for (long t = 0; t < seconds * 10; t++) {
            run(100);
            // Reading a start removes it, so each start is followed once. At most one start is
            // followed per step.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                // The screen being left is captured before the next one is built. The previous
                // activity is not destroyed here.
                show(activity);
                Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("started " + next.getSimpleName());
                activity = Robolectric.buildActivity(next, started).setup().get();
                run(300);
                activity.onWindowFocusChanged(true);
            }
        }
        show(activity);
        server.stop();
    }

    /** Runs the main looper for the given milliseconds of real and app time. */
    private static void run(long millis) throws InterruptedException {
        // The time goes in 20 ms steps, so run(300) does 15 steps. A value that is not a multiple
        // of 20 rounds up: 30 gives 2 steps, or 40 ms.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The looper's clock and real time advance together, so background work such as
            // network replies can arrive between steps.
            Thread.sleep(20);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 360 by 640 px matches the w360dp-h640dp-mdpi qualifiers, where one dp is one pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter keeps the files in shot order. The first shot of SplashScreenActivity
        // becomes 01-SplashScreenActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ": " + file);
        printTexts(root, "  ");
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Texts print depth first in child order. All levels share one indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
