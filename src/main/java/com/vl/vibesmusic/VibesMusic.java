/*
 * Holds app-wide ExoPlayer setup for streaming and offline downloads. onCreate sets the user agent
 * that HTTP factories built afterwards use. The download cache, database provider, download
 * directory, DownloadManager and tracker are each created on first request and reused after that,
 * so downloads and playback share one on-disk cache. Playback reads from that cache first and
 * fetches anything missing from upstream without writing it back.
 */
package com.vl.vibesmusic;

import android.app.Application;
import android.util.Log;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.vl.vibesmusic.Worker.DownloadTracker;

import java.io.File;
import java.io.IOException;

public class VibesMusic extends Application {

    private static final String TAG = "DemoApplication";
    /**
     * Names of older action files in the download directory, which initDownloadManager imports
     * into the download index.
     */
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    public static final String PREFS_NAME = "VibesSharedPrefs";

    protected String userAgent;

    private File downloadDirectory;
    private Cache downloadCache;
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;
    private DatabaseProvider databaseProvider;


    @Override
    public void onCreate() {
        super.onCreate();
        // buildHttpDataSourceFactory reads this value, so HTTP factories take whatever it holds at
        // the time they are built.
        userAgent = Util.getUserAgent(this, "VL Music");
    }

    public DataSource.Factory buildDataSourceFactory() {
        DefaultDataSourceFactory upstreamFactory =
                new DefaultDataSourceFactory(this, buildHttpDataSourceFactory());
        // DefaultDataSourceFactory handles local, asset and content URIs as well as HTTP, all
        // placed behind the shared download cache.
        return buildReadOnlyCacheDataSource(upstreamFactory, getDownloadCache());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderers) {
        // useExtensionRenderers returns false, so as shown this resolves to
        // EXTENSION_RENDERER_MODE_OFF; otherwise the flag would pick prefer or on.
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionRenderers
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(this).setExtensionRendererMode(extensionRendererMode);
    }

    /** Returns a {@link DownloadManager} for the application. */
    public DownloadManager getDownloadManager() {
        // Called on each access, so the manager exists before it is returned.
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    protected synchronized Cache getDownloadCache() {
        // Synchronized lazy creation keeps one SimpleCache for the folder, since SimpleCache locks
        // its directory.
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            // NoOpCacheEvictor never evicts, so downloaded media stays until it is removed
            // explicitly.
            downloadCache =
                    new SimpleCache(
                            downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return downloadCache;
    }

    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider());
            // Older action files are migrated into the index before the manager is built, so it
            // starts with their downloads. Tracked entries are added as completed and plain ones
            // are not.
            upgradeActionFile(
                    DOWNLOAD_ACTION_FILE, downloadIndex, /* addNewDownloadsAsCompleted= */ false);
            upgradeActionFile(
                    DOWNLOAD_TRACKER_ACTION_FILE, downloadIndex, /* addNewDownloadsAsCompleted= */ true);
            // Downloaders write over HTTP into the same cache that playback reads.
            CacheDataSource.Factory downloaderConstructorHelper = new CacheDataSource.Factory()
                    .setCache(getDownloadCache()).setUpstreamDataSourceFactory(buildHttpDataSourceFactory());
            downloadManager =
                    new DownloadManager(this, downloadIndex, new DefaultDownloaderFactory(downloaderConstructorHelper));

            // The tracker needs the manager just created, so it must be built after it.
            downloadTracker = new DownloadTracker(/* context= */
                    this,
                    buildDataSourceFactory(),
                    downloadManager);
        }
    }

    private void upgradeActionFile(
            String fileName, DefaultDownloadIndex downloadIndex, boolean addNewDownloadsAsCompleted) {
        try {
            // With deleteOnFailure set to true, an unreadable file is removed rather than retried
            // on the next launch.
            ActionFileUpgradeUtil.upgradeAndDelete(
                    new File(getDownloadDirectory(), fileName),
                    /* downloadIdProvider= */ null,
                    downloadIndex,
                    /* deleteOnFailure= */ true,
                    addNewDownloadsAsCompleted);
        } catch (IOException e) {
            // An IO failure is only logged, and setup continues with whatever the index already
            // holds.
            Log.e(TAG, "Failed to upgrade action file: " + fileName, e);
        }
    }

    public boolean useExtensionRenderers() {
        return false;
    }

    private DatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }
        return databaseProvider;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // External app storage returns null when unavailable, and internal storage is the
            // fallback.
            downloadDirectory = getExternalFilesDir(/* type= */ null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    protected static CacheDataSourceFactory buildReadOnlyCacheDataSource(
            DataSource.Factory upstreamFactory, Cache cache) {
        // A null sink factory makes the cache read-only, and FLAG_IGNORE_CACHE_ON_ERROR sends
        // reads upstream when the cache fails.
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                /* eventListener= */ null);
    }
}
