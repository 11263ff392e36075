// Stand-in for com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory (ExoPlayer OkHttp
// extension), written from this app's calls to it; not the extension's code. Requests go through
// ExoPlayer's own DefaultHttpDataSource, not through OkHttp.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Makes DefaultHttpDataSources that send the given user agent and use the client's connect and
 * read timeouts.
 */
public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {

    private final DefaultHttpDataSource.Factory defaultFactory;

    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent) {
        defaultFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setConnectTimeoutMs(client.connectTimeoutMillis())
                .setReadTimeoutMs(client.readTimeoutMillis());
    }

    @Override
    public DefaultHttpDataSource createDataSource() {
        return defaultFactory.createDataSource();
    }

    @Deprecated
    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultFactory.getDefaultRequestProperties();
    }

    @Override
    public OkHttpDataSourceFactory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        defaultFactory.setDefaultRequestProperties(defaultRequestProperties);
        return this;
    }
}
