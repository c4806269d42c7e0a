package daltara.max.apiadapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import daltara.max.apiadapter.data.EnvistaDataManager;

import envista.EnvistaServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the Envista stand-in on a free port and points the client at it. */
public abstract class ServerTestBase {
    protected EnvistaServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port.
        server = EnvistaServer.start(0, "test-token");
        EnviApi.setServer(server.baseUrl(), "test-token");
        EnvistaDataManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // each test starts as a new process does: nothing cached
        EnvistaDataManager.getInstance().setRegions(null);
        EnvistaDataManager.getInstance().setAdvisoryGlobal(null);
        // and the app's database helper opens this test's database
        java.lang.reflect.Field helper = Class.forName("daltara.max.appollution.data.DbAdapter$DbHelper").getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The texts that a view and its children show, a line each. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Subclasses of TextView, such as buttons, are included.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** Runs the main looper, where the client's answers arrive, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 10 ms on the looper clock plus 10 ms of real sleep give about 10 seconds
        // before failing. The sleep lets background threads make progress.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // The condition is checked once more so a timeout fails with a message.
        assertTrue("timed out", condition.call());
    }
}
