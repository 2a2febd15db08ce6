/*
 * Checks how WrapperCallback maps server replies and which query parameters CustomInterceptor
 * adds, using a local MockWebServer. setUp builds a UserAction client aimed at that server, with
 * CustomInterceptor as its only interceptor, and registers this instance on the EventBus so
 * LogoutEvents are counted. Each test sends a canned reply through reply(), which enqueues the
 * call and pumps the main looper until one callback has recorded its outcome as a string. The
 * logout count shows which reply codes also post a LogoutEvent.
 */
package com.fenrimex.team.fathermarket.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenrimex.team.basetools.model.LogoutEvent;
import com.fenrimex.team.basetools.utils.Md5Utility;
import com.fenrimex.team.fathermarket.JobSupport;
import com.fenrimex.team.fathermarket.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** WrapperCallback's reply mapping and the query parameters CustomInterceptor signs requests with. */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {
    /**
     * Started fresh for each test and shut down in tearDown, so queued replies and recorded
     * requests never carry over between tests.
     */
    private MockWebServer server;
    private UserAction api;
    /**
     * Written only by the callbacks in reply() and cleared before each call, so each check sees
     * that call's outcome alone.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * JUnit makes a new instance per test, so this starts at 0 in every test and counts only that
     * test's LogoutEvents.
     */
    private int logouts;

    @Before
    public void setUp() throws Exception {
        // Sets api.url before this class first loads ApiServiceSupport, whichever test class runs first.
        JobSupport.backend();
        server = new MockWebServer();
        server.start();
        // The interceptor is the only one added, so the query parameters the server records are
        // the ones it adds.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiServiceSupport.CustomInterceptor()).build();
        // The base URL ends in a slash because Retrofit rejects one that doesn't; endpoint paths
        // resolve under /server.php/api/v1/.
        api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(client)
                .baseUrl(server.url("/server.php/api/v1/")).build().create(UserAction.class);
        // Without this, onEvent never runs; tearDown unregisters so the default bus does not keep
        // earlier test instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        logouts++;
    }

    private <T> String reply(Call<T> call, MockResponse response) {
        server.enqueue(response);
        results.clear();
        // Each callback adds a string naming its path, for example "failed 2 " followed by the
        // message, so one assertEquals covers both the path and its arguments.
        call.enqueue(new WrapperCallback<T>() {
            @Override
            public void onSuccess(T result, Response response) {
                results.add("success");
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("failed " + code + " " + msg);
            }

            @Override
            public void onHttpFailed(String error) {
                results.add("http " + error);
            }

            @Override
            public void onNoMoreDatas(String error) {
                results.add("nomore " + error);
            }
        });
        // Idling the main looper runs callbacks posted there, and yielding lets the network thread
        // progress; after 10 seconds the loop stops and the size check below fails.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Exactly one entry: no callback at all, or two paths firing for one reply, both fail
        // here.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    private static String text(int id) {
        return MyApplication.context.getString(id);
    }

    /**
     * Code 1 gives success; code 0 passes the server's msg through with no logout; code 2 replaces
     * msg with the api_tokenout string and posts one LogoutEvent, for config's array data as well.
     */
    @Test
    public void envelopesMapToTheirCallbacks() {
        assertEquals("success", reply(api.alilogin(), json("{\"code\":1,\"msg\":\"ok\",\"data\":\"\"}")));
        assertEquals("failed 0 验证码错误", reply(api.alilogin(), json("{\"code\":0,\"msg\":\"验证码错误\",\"data\":\"\"}")));
        assertEquals(0, logouts);
        assertEquals("failed 2 " + text(com.fenrimex.team.fathermarket.R.string.api_tokenout),
                reply(api.alilogin(), json("{\"code\":2,\"msg\":\"x\",\"data\":\"\"}")));
        assertEquals(1, logouts);
        assertEquals("failed 2 " + text(com.fenrimex.team.fathermarket.R.string.api_tokenout),
                reply(api.config(), json("{\"code\":2,\"msg\":\"x\",\"data\":[]}")));
        assertEquals(2, logouts);
    }

    @Test
    public void listsNeedAnElementToSucceed() {
        // An empty data array goes to onNoMoreDatas with api_notdata; one element is enough for
        // success.
        assertEquals("nomore " + text(com.fenrimex.team.fathermarket.R.string.api_notdata),
                reply(api.hotCity(), json("{\"code\":1,\"msg\":\"\",\"data\":[]}")));
        assertEquals("success", reply(api.hotCity(), json("{\"code\":1,\"msg\":\"\",\"data\":[{\"name\":\"杭州\"}]}")));
    }

    @Test
    public void httpStatusesAndBadBodiesGiveTheirMessages() {
        // 404 maps to api_error, 500 to api_server, and another status such as 403 to api_unknow;
        // a 200 whose body is not an envelope object maps to api_parse.
        assertEquals("http " + text(com.fenrimex.team.fathermarket.R.string.api_error),
                reply(api.alilogin(), new MockResponse().setResponseCode(404)));
        assertEquals("http " + text(com.fenrimex.team.fathermarket.R.string.api_server),
                reply(api.alilogin(), new MockResponse().setResponseCode(500)));
        assertEquals("http " + text(com.fenrimex.team.fathermarket.R.string.api_unknow),
                reply(api.alilogin(), new MockResponse().setResponseCode(403)));
        assertEquals("http " + text(com.fenrimex.team.fathermarket.R.string.api_parse),
                reply(api.alilogin(), json("[1,2]")));
    }

    @Test
    public void requestsAreSignedAndCarryTheTokenOnlyWhenStored() throws Exception {
        // With no token stored, the request has no token parameter, and sign is the MD5 of
        // MD5(timestamp), then the salt literal, then device.
        reply(api.alilogin(), json("{\"code\":1,\"msg\":\"\",\"data\":\"\"}"));
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertNull(url.queryParameter("token"));
        String timestamp = url.queryParameter("timestamp");
        String device = url.queryParameter("device");
        assertTrue(device.length() > 0);
        assertEquals(Md5Utility.getStringMD5(Md5Utility.getStringMD5(timestamp) + "SIGN_SALT_PLACEHOLDER" + device),
                url.queryParameter("sign"));

        // commit() writes at once, so the interceptor reads the token on the next request.
        PreferenceManager.getDefaultSharedPreferences(MyApplication.context).edit().putString("token", "t42").commit();
        reply(api.alilogin(), json("{\"code\":1,\"msg\":\"\",\"data\":\"\"}"));
        RecordedRequest second = server.takeRequest();
        assertEquals("t42", second.getRequestUrl().queryParameter("token"));
        // The recorded request also confirms that alilogin is sent as a POST.
        assertEquals("POST", second.getMethod());
    }
}
