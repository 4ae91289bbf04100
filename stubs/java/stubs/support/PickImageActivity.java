package stubs.support;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the stand-ins for the image pickers that no registry serves (Matisse, ImageSelector):
 * a screen with no view of its own that opens the system's picker (ACTION_GET_CONTENT, else
 * ACTION_PICK) for images, turns what the user chose into file paths (copying content into the
 * app's cache where the picker hands no file), cuts a square from the middle of each image when
 * asked to crop, and finishes with RESULT_OK and the paths as the string list extra
 * {@link #EXTRA_PATHS}, or with RESULT_CANCELED when nothing was chosen or no picker exists.
 */
public class PickImageActivity extends Activity {

    /** The result: an ArrayList&lt;String&gt; of file paths. */
    public static final String EXTRA_PATHS = "select_result";

    private static final String EXTRA_MIME_TYPES = "stubs.pick.mime_types";
    private static final String EXTRA_MAX = "stubs.pick.max";
    private static final String EXTRA_CROP = "stubs.pick.crop";
    private static final int REQUEST_PICK = 1;

    /** The intent that starts this screen for up to max images of the MIME types. */
    public static Intent intent(Context context, String[] mimeTypes, int max, boolean crop) {
        return new Intent(context, PickImageActivity.class)
                .putExtra(EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(EXTRA_MAX, Math.max(1, max))
                .putExtra(EXTRA_CROP, crop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeTypes != null && mimeTypes.length == 1 ? mimeTypes[0] : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        if (mimeTypes != null && mimeTypes.length > 1) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        if (pick.resolveActivity(getPackageManager()) == null) {
            pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (pick.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No image picker on this device", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
            for (Uri uri : chosen(data, getIntent().getIntExtra(EXTRA_MAX, 1))) {
                String path = toPath(uri, paths.size());
                if (path != null) {
                    paths.add(crop ? cropSquare(path) : path);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
        }
        finish();
    }

    private static List<Uri> chosen(Intent data, int max) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < max; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The file behind uri: its own path for a file: uri, else a copy in the cache; null if unreadable. */
    private String toPath(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = getContentResolver().getType(uri);
        File dir = new File(getCacheDir(), "picked");
        File file = new File(dir, System.currentTimeMillis() + "_" + index
                + ("image/png".equals(type) ? ".png" : ".jpg"));
        byte[] buffer = new byte[8192];
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** A square JPEG cut from the middle of the image; the image's own path if it cannot be decoded. */
    private String cropSquare(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
