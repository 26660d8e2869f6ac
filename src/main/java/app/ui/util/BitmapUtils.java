package app.ui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Utilities for bitmap operations.
 *
 */

public class BitmapUtils {
  /**
   * Created lazily by getPaint and shared by every caller; never reset afterwards.
   */
  private static Paint sPaint;

  /**
   * Applies a color filter to {@code bitmap} given the {@code color}. Internally it draws
   * {@code bitmap} onto a new {@link Canvas} with {@code color} applied. The width and the height of
   * the bitmap is based on the input {@code bitmap}.
   * @param bitmap The bitmap to apply color filter on.
   * @param color The color filter to apply.
   * @return {@code null} if the input bitmap is {@code null}, zero width or zero height.
   * Otherwise a new {@link Bitmap} will be returned
   * having the same size with {@code bitmap} and with the color filter applied.
   */
  public static Bitmap applyColorFilter(Bitmap bitmap, int color) {
    // Bitmap.createBitmap throws on a non-positive size, so empty input returns null before
    // anything is allocated.
    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
      return null;
    }
    final Bitmap newBitmap =
        Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas colorFilterCanvas = new Canvas(newBitmap);
    final Paint paint = getPaint();
    // LightingColorFilter multiplies each RGB channel by color and leaves alpha unchanged. The
    // filter stays on the shared Paint after this returns.
    paint.setColorFilter(new LightingColorFilter(color, /* add= */ 0));
    // Because the filter ignores alpha, the tint's alpha is applied as paint opacity; an alpha of
    // 0x80 draws the source at about half opacity.
    paint.setAlpha(Color.alpha(color));
    colorFilterCanvas.drawBitmap(bitmap, 0 /* left */, 0 /* top */, paint);
    return newBitmap;
  }

  /**
   * Renders the drawable at its intrinsic size with no size check. Bitmap.createBitmap throws if
   * either intrinsic dimension is not positive.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      drawable = DrawableCompat.wrap(drawable).mutate();
    }

    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * Returns null for null or zero-sized drawables. Otherwise it returns a new tinted bitmap and
   * leaves the drawable's own bitmap unchanged.
   */
  public static Bitmap tintDrawable(Drawable drawable, int tintColor) {
    if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
      return null;
    }
    return applyColorFilter(ensureBitmap(drawable), tintColor);
  }

  public static Bitmap decodeFile(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return null;
    }
    Bitmap bmp = null;
    try {
      // Returns null when the file cannot be decoded.
      bmp = BitmapFactory.decodeFile(filePath);
    } catch (Throwable ex) {
      if (ex instanceof OutOfMemoryError) {
        System.gc();
      }
    }
    return bmp;
  }

  /**
   * Returns the singleton {@link Paint} object.
   */
  public static synchronized Paint getPaint() {
    if (sPaint == null) {
      sPaint = new Paint();
      sPaint.setAntiAlias(true);
      sPaint.setFilterBitmap(true);
      sPaint.setDither(true);
    }
    return sPaint;
  }

  /**
   * Crops the drawable's bitmap around its center to the target's aspect ratio (full width for a
   * taller source, full height for a wider one) and scales the result to the target size. Returns
   * {@code drawable} itself if it holds no usable bitmap or the crop does not fit inside it.
   */
  public static Drawable centerCropResize(
          Resources resources, Drawable drawable, float targetWidth, float targetHeight) {
    if (!(drawable instanceof BitmapDrawable)) {
      return drawable;
    }
  
    Bitmap original = ((BitmapDrawable) drawable).getBitmap();
    if (original == null) {
      return drawable;
    }
  
    float originalWidth = original.getWidth();
    float originalHeight = original.getHeight();
  
    if (originalWidth == 0 || originalHeight == 0) {
      return drawable;
    }
  
    float originalRatio = originalWidth / originalHeight;
    float targetRatio = targetWidth / targetHeight;
  
    float cropHeight = originalHeight;
    float cropWidth = originalWidth;
  
    // Example: a 100x200 original and a 100x50 target give ratios 0.5 and 2. The strip is then
    // 50*100/100 = 50 px tall, and cropTop = 100 - 25 = 75. A 400x100 original and the same
    // target give a 200 px wide strip with cropLeft = 200 - 100 = 100.
    if (originalRatio < targetRatio) {
      cropHeight = targetHeight * originalWidth / targetWidth;
    } else {
      cropWidth = targetWidth * originalHeight / targetHeight;
    }
  
    float halfWidth = originalWidth / 2.0f;
    int cropLeft = (int) (halfWidth - cropWidth / 2.0f);
    int cropTop = (int) (originalHeight / 2.0f - cropHeight / 2.0f);
  
    // A negative crop offset means the strip would be larger than the original, so the drawable
    // is returned unchanged.
    if (cropLeft < 0 || cropTop < 0) {
      return drawable;
    }
  
    Bitmap cropped = Bitmap.createBitmap(original, cropLeft, cropTop, (int) cropWidth, (int) cropHeight);
  
    if (cropped == null) {
      return drawable;
    }
  
    Bitmap resized = Bitmap.createScaledBitmap(cropped, (int) targetWidth, (int) targetHeight, false);
    // createScaledBitmap can return its input when the size already matches. Only a distinct
    // intermediate is recycled.
    if (resized != cropped) {
      cropped.recycle();
    }
  
    return new BitmapDrawable(resources, resized);
  }

  /**
   * Ensures a valid {@link Bitmap} object is returned based on the input {@link Drawable}.
   *
   * <p>If {@code drawable} is already a {@link BitmapDrawable} and contains a non-null
   * {@link BitmapDrawable#getBitmap}, the instance can be returned. Otherwise a new
   * {@link Bitmap} is created and return.
   *
   * <p>To create a new {@link Bitmap}, it first retrieves the drawable's intrinsic width
   * and height. If any of them is not positive, a 1x1 bitmap is used instead.
   *
   * @param drawable The {@link Drawable} to created bitmap from.
   * @return The bitmap created from the given {@link Drawable}.
   */
  public static Bitmap ensureBitmap(Drawable drawable) {
    // drawable must be non-null. A null fails both instanceof checks and throws
    // NullPointerException at getIntrinsicWidth.
    Bitmap bitmap = null;
    if (drawable instanceof BitmapDrawable
            && ((BitmapDrawable) drawable).getBitmap() != null) {
      // This is the drawable's own bitmap, not a copy. Callers must not recycle or modify it.
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
        // Vector drawables go through drawableToBitmap, which has no 1x1 fallback for missing
        // sizes.
        bitmap = drawableToBitmap(drawable);
      } else {
        if (drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
          bitmap =
                  Bitmap.createBitmap(
                          drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                          Bitmap.Config.ARGB_8888);
        } else {
          // A drawable without an intrinsic size, such as a plain color, is rendered into a 1x1
          // bitmap.
          bitmap =
                  Bitmap.createBitmap(
                          /* width= */ 1, /* height= */  1,
                          Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
      }
    }
    return bitmap;
  }
}
