package com.belvofen.paotuiren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvofen.paotuiren.stubs.Backend;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the job tests share: the backend stand-in, fresh app singletons, and the user's gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PHONE = "13800000001", PASSWORD = "123456";

    @Before
    public void freshApp() throws Exception {
        Backend.start();
        // The app's singletons keep the first context they were given; each test is a new app.
        for (Class<?> c : new Class<?>[] {NetUtils.class, JsonUtils.class, SharedPreferencesUtils.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Lets the main thread run until the condition holds, as the app's answers land. */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view and waits for the toast it leads to. */
    static void clickForToast(Activity a, int id, String text) {
        ShadowToast.reset();
        click(a, id);
        awaitToast(text);
    }

    /** Logs the seeded runner in the way LoginActivity stores it. */
    static void loggedIn() {
        SharedPreferencesUtils shared = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        shared.addShared("runnerId", Backend.state().getJSONArray("runners").getJSONObject(0).getString("runnerId"));
        shared.addShared("isfirst", "false");
    }

    /** The seeded runner logged in, on the mine tab. */
    static MainActivity mine() {
        loggedIn();
        MainActivity main = launch();
        click(main, R.id.myInformation_rel);
        return main;
    }

    /** Starts the manifest's launcher activity. */
    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belvofen.paotuiren");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether a tab's fragment shows: the home tab by its list, the mine tab by its exit button. */
    static boolean shown(Activity main, int id) {
        return main.findViewById(id) != null && main.findViewById(id).isShown();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows the app's adapter holds, headers and footers aside. */
    static int rows(PullToRefreshListView list) {
        return adapter(list).getCount();
    }

    static Object row(PullToRefreshListView list, int position) {
        return adapter(list).getItem(position);
    }

    static ListAdapter adapter(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The list is scrolled to its top (down) or end, then a finger drags it further and lets go. */
    static void pull(PullToRefreshListView list, boolean down) {
        ListView inner = list.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        inner.setSelection(down ? 0 : inner.getCount() - 1 - inner.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f, from = list.getHeight() * (down ? 0.1f : 0.9f);
        float to = list.getHeight() * (down ? 0.9f : 0.1f);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
