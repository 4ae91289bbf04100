package io.github.xudaojie.qrcodelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.List;

import stubs.support.PickImageActivity;

/**
 * Stand-in for QRCodeLib's CaptureActivity (XuDaojie), which no registry serves: a working
 * replacement that reads the QR code from a picture, as scanning with a camera (a device that is
 * not here) would. It lets the user pick a picture through the image pickers' screen
 * (stubs.support.PickImageActivity), decodes the QR code in it with the served ZXing core and
 * hands back RESULT_OK with its text under "result". A picture with no QR code is said so on the
 * screen, where the user can pick again or go back; going back, or leaving the picker, hands back
 * RESULT_CANCELED with no "result" extra.
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    /** Pictures are read at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 1600;

    private TextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        mMessage = new TextView(this);
        mMessage.setText("There is no camera here: pick a picture of a QR code.");
        mMessage.setTextColor(Color.WHITE);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessage.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        mMessage.setPadding(pad, pad, pad, pad);
        Button pick = new Button(this);
        pick.setText("Pick a picture");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        Button close = new Button(this);
        close.setText("Back");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(mMessage);
        root.addView(pick);
        root.addView(close);
        setContentView(root);
        if (savedInstanceState == null) {
            pick();
        }
    }

    private void pick() {
        startActivityForResult(PickImageActivity.intent(this, new String[]{"image/*"}, 1, false), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<String> paths = data == null ? null : data.getStringArrayListExtra(PickImageActivity.EXTRA_PATHS);
        if (resultCode != RESULT_OK || paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        String text = decode(paths.get(0));
        if (text == null) {
            mMessage.setText("No QR code was found in that picture. Pick another one, or go back.");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    /** The text of the QR code in the picture at path; null when it holds none or is no picture. */
    private static String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(image,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
