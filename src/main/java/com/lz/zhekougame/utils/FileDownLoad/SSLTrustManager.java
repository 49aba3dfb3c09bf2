/*
 * Changes the given builder in place and returns nothing, so it has to run before builder.build();
 * HttpUtil's constructor calls it in that order.
 */
package com.lz.zhekougame.utils.FileDownLoad;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Makes an OkHttp client accept any server certificate and host name, so the app's own clients
 * (requests and downloads) reach its servers whatever certificate they present.
 */
public class SSLTrustManager {

    public static void addVerify(OkHttpClient.Builder builder) {
        X509TrustManager trustAllManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // If getting or initialising the TLS context throws, the exception is only printed and the
        // builder keeps its earlier socket factory. The host name verifier below is still replaced
        // in that case.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustAllManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
