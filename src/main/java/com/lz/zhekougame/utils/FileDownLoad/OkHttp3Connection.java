/*
 * Adapts one FileDownloader connection to a single OkHttp call. Headers and the method collect in
 * a request builder, execute() sends the request synchronously and keeps the response, and the
 * reading methods (code, headers, stream) work off that response until ending() closes its body
 * and drops it. Calls must run in the order configure, execute, read, ending. Before execute,
 * getInputStream and getResponseCode throw IOException and the header getters return null. Creator
 * gives every connection the same client, built once.
 */
package com.lz.zhekougame.utils.FileDownLoad;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * FileDownloader's connection made over OkHttp 3, so downloads use the app's OkHttp client settings
 * (timeouts, HTTP/1.1, SSL).
 */
public class OkHttp3Connection implements FileDownloadConnection {

    private final OkHttpClient mClient;
    private final Request.Builder mRequestBuilder;
    /**
     * Null until execute() succeeds and again after ending(); every method that reads the response
     * checks it first.
     */
    private Response mResponse;

    public OkHttp3Connection(String url, OkHttpClient client) {
        mClient = client;
        mRequestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    /**
     * false: FileDownloader then adds the Range (and If-Match) headers itself.
     */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (mResponse == null) {
            throw new IOException("Please invoke #execute first!");
        }
        ResponseBody body = mResponse.body();
        if (body == null) {
            throw new IOException("No body found on response!");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Builds a throwaway Request only to read the headers added so far; the builder is left as
        // it was and can still be executed.
        return mRequestBuilder.build().headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        // Blocks the calling thread. A network failure propagates as IOException and leaves
        // mResponse as it was, which is null on the first call.
        mResponse = mClient.newCall(mRequestBuilder.build()).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) {
            throw new IOException("Please invoke #execute first!");
        }
        return mResponse.code();
    }

    @Override
    public void ending() {
        // A second call, or a call before execute(), does nothing because mResponse is then null.
        if (mResponse != null) {
            ResponseBody body = mResponse.body();
            if (body != null) {
                body.close();
            }
            mResponse = null;
        }
    }

    /**
     * Builds one OkHttpClient from the given builder, on first use, and shares it among all
     * connections.
     */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {

        /**
         * Set to null once the client is built, so the builder is used only once.
         */
        private OkHttpClient.Builder mBuilder;
        private OkHttpClient mClient;

        public Creator(OkHttpClient.Builder builder) {
            mBuilder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new OkHttp3Connection(url, getClient());
        }

        /**
         * Synchronized so concurrent create() calls build just one client. The first caller builds
         * it, and a null builder falls back to a default OkHttpClient.
         */
        private synchronized OkHttpClient getClient() {
            if (mClient == null) {
                mClient = mBuilder != null ? mBuilder.build() : new OkHttpClient();
                mBuilder = null;
            }
            return mClient;
        }
    }
}
