/*
 * Bitmap helpers for loading a resource, shrinking an image under a size limit by lowering JPEG
 * quality, and converting between Bitmap and Base64 text. Encoding uses lossless PNG at quality
 * 100. Decoding uses the same DEFAULT Base64 flags. BitmapFactory returns null when the decoded
 * bytes are not an image.
 */
package holdtime.xlxc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /** Decodes a drawable resource through a stream. */
    public static Bitmap streamBitmap(Context context, int resId) {
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // The stream is closed in finally whether decoding succeeds or throws.
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Lowers the JPEG quality until the image is at most 100 KB. */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Size is measured in whole kilobytes (length / 1024) and quality steps 100, 90, 80 and so
        // on down to 10, so an image still over 100 KB at quality 10 is returned at that quality.
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Re-decoding the JPEG bytes gives a Bitmap that carries the quality loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
