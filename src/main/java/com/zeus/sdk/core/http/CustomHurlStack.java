/*
 * Volley HurlStack that adds identifying headers to every request and, for HTTPS, accepts only
 * hosts ending in sdk-service.example that also pass the platform's default hostname check. The
 * constructor copies app key, channel data, package name and app version into static fields, then
 * builds the Self-Agent and Custom-UA strings once. Because those fields are static, each new
 * instance replaces the values that every instance sends.
 */
package com.zeus.sdk.core.http;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.core.info.DeviceInfo;
import com.zeus.sdk.login.LoginManager;
import com.zeus.sdk.tools.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

public class CustomHurlStack extends HurlStack {
    private static final String TAG = CustomHurlStack.class.getName();

    private Context context;

    private static String appId;
    private static String channelId;
    private static String packageName;
    private static String customUa = null;
    private static String selfAgent = null;
    private static String sdkKey = null;
    private static int sdkVersionCode = 0;
    private static String appVersion = null;

    public CustomHurlStack(Context context, SSLSocketFactory sslSocketFactory) {
        // Passing null as the UrlRewriter leaves URLs unchanged; HurlStack uses the given socket
        // factory for HTTPS connections.
        super(null, sslSocketFactory);
        this.context = context;
        appId = ZeusConfig.getAppKey();
        sdkKey = ZeusConfig.getChannelName();
        sdkVersionCode = ZeusConfig.getChannel();
        channelId = String.valueOf(ZeusConfig.getChannelCode(context));
        packageName = context.getPackageName();
        appVersion = DeviceInfo.getAppVersion(context);
        // Both builders read the static fields assigned above, so these calls must stay after
        // those assignments.
        selfAgent = this.buildSelfAgent();
        customUa = this.buildCustomUa();
    }

    private String buildSelfAgent() {
        // The release string follows Android with no separator, then manufacturer and model are
        // joined by slashes.
        String releaseStr = "Android" + Build.VERSION.RELEASE;
        StringBuilder builder = new StringBuilder();
        builder.append(releaseStr);
        builder.append("/AresSDK/");
        builder.append(Build.MANUFACTURER);
        builder.append("/");
        builder.append(Build.MODEL);
        return builder.toString();
    }

    private String buildCustomUa() {
        StringBuilder builder = new StringBuilder();
        builder.append("AresSDK");
        builder.append("/");
        builder.append(appId);
        builder.append("/");
        builder.append(packageName);
        builder.append("/");
        builder.append(channelId);
        builder.append("/v");
        builder.append("v2.3.3");
        builder.append("/");
        builder.append(sdkKey);
        builder.append("/");
        builder.append(sdkVersionCode);
        builder.append("/");
        builder.append(appVersion);
        // Fields are joined with '/' in a fixed order: key, package, channel code, literal
        // version, channel name, channel number, app version; a null field appears as the text
        // null.
        LogUtils.d(TAG, "customUA:" + builder.toString());
        return builder.toString();
    }
    
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        
        // Only HTTPS connections get the custom verifier; plain HTTP connections are returned as
        // opened.
        if ("https".equals(url.getProtocol())) {
            ((HttpsURLConnection)connection).setHostnameVerifier(new HostnameVerifier() {
                
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Both checks must pass, and the suffix check runs first, so a non-matching
                    // host is rejected without calling the default verifier.
                    return hostname.endsWith("sdk-service.example")
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
                
            });
        }
        
        return connection;
    }
    
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError, IOException {
    	// Volley may pass null here; an empty map is created so the puts below have somewhere to
    	// go.
    	if (additionalHeaders == null) {
    		additionalHeaders = new HashMap<>();
    	}
    	// These puts replace any value the caller supplied under the same names, and they write
    	// into the caller's map when one was passed.
    	additionalHeaders.put("Self-Agent", selfAgent);
        additionalHeaders.put("Custom-UA", customUa);
        // The token is fetched from LoginManager on every request rather than built once like the
        // other two headers.
        additionalHeaders.put("token", LoginManager.getDeviceId(context));
        
        return super.performRequest(request, additionalHeaders);
    }
}
