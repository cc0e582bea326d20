// Stand-in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache library): instead of a
// local HTTP proxy, it downloads each URL once in the background into a cache file and, once the
// copy is complete, hands out its file:// URL. Until then the original URL is returned. The oldest
// files are dropped when the cache grows past maxCacheSize.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final long maxCacheSize;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxCacheSize = builder.maxCacheSize;
    }

    /**
     * For an uncached http URL the real HttpProxyCacheServer returns a loopback URL of its own
     * local proxy, so the player's reads fill the cache. Here playback uses the network URL
     * directly, and only the separate background download fills the cache.
     */
    public String getProxyUrl(String url) {
        File cached = new File(cacheDir, name(url));
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            synchronized (pending) {
                if (pending.add(url)) {
                    executor.execute(() -> download(url, cached));
                }
            }
        }
        return url;
    }

    private void download(String url, File cached) {
        File part = new File(cacheDir, cached.getName() + ".download");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null && (cacheDir.exists() || cacheDir.mkdirs())) {
                try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                    sink.writeAll(response.body().source());
                }
                if (part.renameTo(cached)) {
                    trim();
                }
            }
        } catch (IOException e) {
            // Not cached this time; the next getProxyUrl tries again.
        } finally {
            part.delete();
            synchronized (pending) {
                pending.remove(url);
            }
        }
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String path = Uri.parse(url).getLastPathSegment();
            int dot = path != null ? path.lastIndexOf('.') : -1;
            String ext = dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
            return String.format("%032x", new BigInteger(1, digest)) + ext;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheDir = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
