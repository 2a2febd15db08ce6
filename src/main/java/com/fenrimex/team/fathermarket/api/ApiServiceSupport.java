/*
 * Builds the app's single Retrofit entry point. getInstance lazily calls build, which creates one
 * Retrofit on API_URL and from it creates the UserAction and TaylorAction services, kept in static
 * fields. The Retrofit's OkHttp client runs a logging interceptor, MyInterceptor and
 * CustomInterceptor on every request. CustomInterceptor adds type and network headers, plus
 * device, timestamp and sign query parameters, and a token when one is saved in the default shared
 * preferences. getNetworkType reads the active connection through getConnectivityManager to fill
 * the network header. MyApplication.context must be set before the first request runs, because
 * both of those paths dereference it.
 */
package com.fenrimex.team.fathermarket.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.fenrimex.team.basetools.utils.Md5Utility;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.utils.RandomUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceSupport {
    public static final String TAG = "NeolionServiceSupport";
    public  static final String BASE_API_URL = "http://api.example/server.php/api/v1";
    /**
     * Read from the JVM system property api.url, falling back to the literal. Retrofit rejects a
     * base URL that does not end with a slash, so any override needs the trailing slash too.
     */
    public  static final String API_URL = System.getProperty("api.url", "http://api.example/server.php/api/v1/");

    private static ApiServiceSupport instance;

    private static UserAction userAction;
    private static TaylorAction taylorAction;

    private static final String HEADER_APP_VERSION = "APPVERSION";
    private static final String HEADER_NETWORK = "APPNETWORK";
    private static final String HEADER_FROM = "FROM";
    private static final String HEADER_ACCESS_TOKEN = "ACCESSTOKEN";

    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_USER_ID = "userid";
    private static final String EVENT_ERROR_IO = "EVENT_ERROR_IO";
    private static final String EVENT_ERROR_DATA = "EVENT_ERROR_DATA";
    private static final String EVENT_ERROR_OTHER = "EVENT_ERROR_OTHER";
    private static final String CLIENT_DEVICE = "android";

    private static String appVersionName = "";
    private static String netWorkType = "";
    private static Gson gson = null;
    private static ConnectivityManager mConnMgr;
    public static String areaID = "1";

    /**
     * The first call creates the instance and both services. Later calls return the same objects,
     * so every caller shares one OkHttp client.
     */
    public static ApiServiceSupport getInstance() {
        if (instance == null) {
            build();
        }

        return instance;
    }

    protected static void build() {
        instance = new ApiServiceSupport();

        // Both service interfaces are created from this one Retrofit, so they share the base URL,
        // the Gson converter and the interceptor chain.
        Retrofit restAdapter = getRestAdapter(API_URL);

        userAction = restAdapter.create(UserAction.class);

        taylorAction = restAdapter.create(TaylorAction.class);
    }

    private static Retrofit getRestAdapter(String url) {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .client(getNewClient()).baseUrl(url)
                .build();
    }

    /**
     * Returns the static service set by build(). Reaching it through getInstance() ensures build
     * has already run, so it is not null.
     */
    public UserAction getUserAction(){
        return userAction;
    }
    public TaylorAction getTaylorAction(){
        return taylorAction;
    }

    private static OkHttpClient getNewClient() {

        // log
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the request and response lines, their headers and their full bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added, so the logger sees each request before
        // CustomInterceptor adds its headers and query parameters. A timeout of zero means OkHttp
        // never times out the connect or the read.
        return  new OkHttpClient.Builder()
                // all reqs a log
                .addInterceptor(logging)
                .addInterceptor(new MyInterceptor())
                // all reqs auth header
                .addInterceptor(new CustomInterceptor())
                .connectTimeout(0, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .build();
    }

    public static class CustomInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // header() replaces any value of the same name instead of adding a second one.
            // getNetworkType is called on every request, so the header reflects the connection at
            // send time.
            Request.Builder requestBuilder = original.newBuilder()
                    .header("type", "Android")
                    .header("NetworkType", getNetworkType());

            HttpUrl url;
            // The timestamp is string concatenation, not arithmetic: seconds since the epoch, then
            // the random number, then the saved login string. With 1000 seconds, random 7 and an
            // empty login, it is "10007".
            int random = RandomUtils.Number();
            // the same timestamp value is sent and signed: sign = md5(md5(timestamp) + salt + device id)
            String timestamp = ""+System.currentTimeMillis()/1000+random+PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getString("login","");

            // A non-empty saved token adds a token parameter ahead of device, timestamp and sign.
            // With no token, the same three parameters are added without it. The device value and
            // the sign both use the JPush registration ID, which is read separately for each.
            if( !PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getString("token","").equals("") )
                url = original.url().newBuilder().addQueryParameter("token", PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getString("token",""))
                        .addQueryParameter("device", JPushInterface.getRegistrationID(MyApplication.context))
                        .addQueryParameter("timestamp", timestamp)
                        .addQueryParameter("sign", Md5Utility.getStringMD5(Md5Utility.getStringMD5(timestamp)+"SIGN_SALT_PLACEHOLDER"+ JPushInterface.getRegistrationID(MyApplication.context)))
                        .build();
            else
                url = original.url().newBuilder()
                        .addQueryParameter("device", JPushInterface.getRegistrationID(MyApplication.context))
                        .addQueryParameter("timestamp", timestamp)
                        .addQueryParameter("sign", Md5Utility.getStringMD5(Md5Utility.getStringMD5(timestamp)+"SIGN_SALT_PLACEHOLDER"+ JPushInterface.getRegistrationID(MyApplication.context)))
                        .build();

            // Only the URL is replaced on the builder copied from the original request, so the
            // method, body and other headers pass through unchanged.
            Request request = requestBuilder.url(url).build();
            return chain.proceed(request);
        }
    }

    /**
     * Returns WIFI, a radio technology name for mobile data, or MOBILE for an unlisted mobile
     * technology. It returns NoNetwork when there is no connectivity manager or no active network,
     * when the network is neither connected nor connecting, or when its type is neither Wi-Fi nor
     * mobile.
     */
    public static String getNetworkType(){
        TelephonyManager tm = (TelephonyManager)MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager conMgr = getConnectivityManager();
        if (conMgr != null) {
            NetworkInfo ni = conMgr.getActiveNetworkInfo();
            if (ni != null && ni.isConnectedOrConnecting()) {
                if(ni.getType() == ConnectivityManager.TYPE_WIFI){
                    return "WIFI";
                }else if(ni.getType() == ConnectivityManager.TYPE_MOBILE){
                    // Most labels copy the constant names, but EVDO_B gives EVDOB and 1xRTT gives
                    // RTT.
                    switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
                    case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
                    case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
                    case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDOB";
                    case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
                    case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
                    case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
                    case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
                    case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
                    case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
                    case TelephonyManager.NETWORK_TYPE_1xRTT: return "RTT";
                    case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
                    default: return "MOBILE";
                    }
                }
            }
        }
        return "NoNetwork";
    }

    /**
     * Uses mConnMgr when it is set; otherwise it asks the application context for the connectivity
     * service. It returns null only when that lookup yields null, which getNetworkType treats as
     * no network.
     */
    private static ConnectivityManager getConnectivityManager() {
        ConnectivityManager result = null;
        if (mConnMgr != null) {
            result = mConnMgr;
        } else {
            Object service = MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (service != null) {
                result = (ConnectivityManager)service;
            }
        }
        return result;
    }
}
