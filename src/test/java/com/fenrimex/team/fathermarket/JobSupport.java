package com.fenrimex.team.fathermarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.alipay.sdk.app.PayTask;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.UserAction;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.server.BackendServer;
import com.fenrimex.team.fathermarket.utils.RSAUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the job tests and the start runner: one backend stand-in per class loader, looper and view helpers. */
public final class JobSupport {
    private static BackendServer server;

    private JobSupport() {
    }

    /** Starts the backend stand-in once, before the app's ApiServiceSupport reads api.url. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setStepMs(Long.getLong("server.step.ms", 200));
            System.setProperty("api.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Robolectric resets preferences between tests but not static fields: forget the app's statics, the event bus
     * with the subscribers of earlier tests' screens, and any paid switch a test set on a payment stand-in.
     */
    public static void freshApp() {
        MyApplication.Supplier_id = null;
        MyApplication.WX_Pay_Way = 0;
        WXAPIFactory.paid = false;
        PayTask.paid = false;
        RongIM.getInstance().logout();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ButterKnife ignores clicks until a posted re-enable runs; a test that ended right after a click leaves it off.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        backend();
        allowPermissions();
    }

    /** A user with this mobile signs in by SMS code through the app's API, and the session is stored as LoginActivity stores it. */
    public static LoginDao.Login signIn(String mobile) {
        try {
            UserAction api = ApiServiceSupport.getInstance().getUserAction();
            api.Code(RSAUtils.encryptByPublic(mobile), "guess", "7").execute();
            LoginDao.Login login = api.Login(mobile, backend().lastCode(mobile)).execute().body().getEntity();
            PreferenceManager.getDefaultSharedPreferences(MyApplication.context).edit().putString("login", mobile)
                    .putString("pwd", "").putString("token", login.token).putString("name", login.name)
                    .putString("img", login.img).putString("integral", login.integral).putString("balance", login.balance)
                    .putString("roung_token", login.roung_token).putBoolean("is_login", true).commit();
            return login;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user answers the app's permission prompts with "allow", for every permission its manifest asks for. */
    public static void allowPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on it), failing after thirty seconds. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not get there in time");
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the texts on screen stop changing for half a second (at most thirty seconds). */
    public static void settle(final View root) {
        final String[] last = {""};
        final long[] since = {System.currentTimeMillis()};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String now = texts(root).toString();
                if (!now.equals(last[0])) {
                    last[0] = now;
                    since[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - since[0] > 500;
            }
        });
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first shown TextView under root whose text is text. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The started app with the Mine tab shown. */
    public static Activity mineTab() throws Exception {
        Activity main = AppStart.launch();
        main.findViewById(R.id.activity_main_rbtn03).performClick();
        settle(main.getWindow().getDecorView());
        return main;
    }

    /** Scrolls a list to its end and drags its refresh layout up, as a user asks for the next page. */
    public static void pullUp(RecyclerView rows) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle(rows);
        View refresh = (View) rows.getParent();
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
