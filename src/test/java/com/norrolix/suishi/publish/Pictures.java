/*
 * Helpers for publish tests. pick answers a storage permission request if one was made and returns
 * one generated PNG as the Matisse picker's result. stored, awaitDeleted and storagePrefix query
 * the test backend's storage server over HTTP.
 */
package com.norrolix.suishi.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.norrolix.suishi.TestBackend;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Picking pictures as a user does, and reading what the storage server holds. */
final class Pictures {
    /** After a tap on a "+": grants the storage permission if asked, then picks one new PNG in the picker. */
    static void pick(Activity activity) throws IOException {
        ShadowActivity screen = shadowOf(activity);
        // When the permission is already granted, this step is skipped. Otherwise the last request
        // must be for storage, the grant is recorded on the application shadow, the result is
        // delivered by hand, and the looper is idled so the picker can start.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The picker must be the next activity started for result. A fresh 8×8 PNG, named with
        // nanoTime, comes back as its only selection.
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        File png = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(png));
        screen.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, chosen));
    }

    /** True if the storage server serves the URL. */
    static boolean stored(String url) throws IOException {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Only the content type of the response is checked: any "image/" type counts as
            // stored.
            return r.body().contentType().toString().startsWith("image/");
        }
    }

    static void awaitDeleted(String url) {
        // Polls until the URL stops serving an image. An IOException is rethrown as AssertionError
        // because the predicate cannot throw a checked exception.
        TestBackend.await(() -> {
            try {
                return !stored(url);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    static String storagePrefix(String bucket, String key) {
        // For example, bucket b and key k give the backend address followed by /cos/b/k, the same
        // /cos/ layout that stored avatar URLs use.
        return TestBackend.get().address() + "/cos/" + bucket + "/" + key;
    }
}
