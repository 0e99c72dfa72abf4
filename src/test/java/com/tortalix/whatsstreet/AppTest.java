/*
 * Base class for every app test. It points the app at a local shop server, makes request
 * completion observable, and resets saved login state before each test. Requests are counted as
 * they pass through a replaced AsyncTask executor. settle idles the main looper until that count
 * is zero and no message is pending, so the open, pull and click helpers return only after replies
 * have reached the screens. The helpers for starting activities, touch drags, text fields and
 * started intents build on these.
 */
package com.tortalix.whatsstreet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.ui.mycenter.RegisterActivity;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the shop server replacement, started once on
 * 127.0.0.1 with the whatsstreet.server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // A value that is already set, for example on the command line, is kept, and no server is
        // started.
        if (System.getProperty("whatsstreet.server") == null) {
            try {
                // Port 0 lets the system pick a free port. The static block runs once, when the
                // class loads and before any test, so every test shares this one server.
                System.setProperty("whatsstreet.server", ShopServer.start(0).getBaseUrl());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Requests started and not yet run to their end; a request posts its reply before it ends. */
    private static final AtomicInteger running = new AtomicInteger();

    @Before
    public void countRequests() {
        // the app's requests are AsyncTasks, run one at a time as AsyncTask.execute runs them
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // A task is counted when it is submitted, not when it starts running, so settle also
            // waits for tasks still queued behind others.
            running.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    // This sits in finally so that a task that throws still leaves the count;
                    // otherwise settle would wait out its whole deadline.
                    running.decrementAndGet();
                }
            });
        });
    }

    @Before
    public void logOut() {
        // the logged-in user is cached in a static field, which outlives each test's preferences
        LoginUser.LogOut(RuntimeEnvironment.getApplication());
    }

    @Before
    public void notTheFirstStart() {
        // on a first start the home screen opens the guide, which would be the next activity read
        LoginUser.setFirstOpen(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity as Android would and waits until its replies have arrived. */
    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // requests started in those steps are already counted when settle runs.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> activityClass) {
        return open(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Idles the main looper until every request started has ended and its reply is delivered. */
    protected static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After 20 seconds it gives up and returns quietly, so a reply that never arrives shows up
        // as a failing assertion afterwards.
        long deadline = System.currentTimeMillis() + 20000;
        main.idle();
        // a request posts its reply before it leaves the count, and one that a reply starts
        // joins the count before idle() returns
        while ((running.get() > 0 || !main.isIdle()) && System.currentTimeMillis() < deadline) {
            try {
                // Requests run on a background executor, so the loop polls every 5 ms instead of
                // blocking.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            main.idle();
        }
    }

    /** A finger drag by dy pixels (positive: down) from the middle of the view, then the replies. */
    protected static void pull(View view, float dy) {
        drag(view, dy);
        settle();
    }

    /** The drag alone: a request that it starts is still on its way. */
    protected static void drag(View view, float dy) {
        // The touch starts at the view's centre. For a 300-pixel-high view with dy -300, the
        // finger goes from y 150 through 0 to -150, which is an upward pull.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Events are spaced 50 ms apart, and the move is split into two steps so the view sees an
        // intermediate position before the release.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolls the list to its last row, then pulls up there. */
    protected static void pullUpAtTheEnd(PullToRefreshListView pullView) {
        ListView list = pullView.getRefreshableView();
        // Needs an adapter with at least one row. The settle lets the list lay out at its end
        // before the pull.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        // A negative dy moves the finger up.
        pull(pullView, -300);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The list inside the screen's (first) pull-to-refresh list. */
    protected static ListView pullList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_listview)).getRefreshableView();
    }

    /** Fills the register screen with a new name and the password, ticked; returns it unsent. */
    protected static RegisterActivity fillRegister(String name, String password) {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.editText_username, name);
        type(register, R.id.editText_password, password);
        // Both password fields get the same value.
        type(register, R.id.editText_rpassword, password);
        ((CheckBox) register.findViewById(R.id.checkBox_read)).setChecked(true);
        return register;
    }

    /** Registers a new user through the register screen, which logs it in. */
    protected static String registerUser() {
        // nanoTime makes each name new, so repeated calls against the one shared server never
        // reuse a name.
        String name = "user" + System.nanoTime();
        fillRegister(name, "secret1").findViewById(R.id.button_register).performClick();
        settle();
        return name;
    }

    /** The next activity that the activity started, with its extras. */
    protected static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next one, and null
        // once none is left; nextClass then fails with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String nextClass(Activity activity) {
        return next(activity).getComponent().getClassName();
    }
}
