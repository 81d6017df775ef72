package com.zenratec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zenratec.connectplace.common.utils.file.IOUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {
  private static final String LOG_TAG = "ImageUtils";

  /**
   * Create from a cursor a Bitmap that is issued from database
   * @param a_cursor the cursor retrieved from the database request
   * @param a_columnIndex the column index of the database that contains the image (as blob)
   * @return a bitmap extracted from the database then converted into a Bitmap java object
   */
  public static Bitmap createFromCursor(Cursor a_cursor, int a_columnIndex) {
    if (a_cursor == null) {
      return null;
    }
    Bitmap bitmap = null;
    byte[] data = a_cursor.getBlob(a_columnIndex);
    if (data == null) {
      return null;
    }
    try {
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
    }
    catch (OutOfMemoryError err) {
      Log.e(LOG_TAG, "createFromCursor not enough memory");
    }
    return bitmap;
  }

  /**
   * Both option objects are shared static state, so decodes through sBitmapOptionsCache are
   * serialised on the class lock to keep inSampleSize and inJustDecodeBounds consistent.
   */
  private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
  private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

  static {
    sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.RGB_565;
    sBitmapOptionsCache.inDither = false;
    sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    sBitmapOptions.inDither = false;
  }

  /**
   * Retrieve a bitmap from a uri.
   *
   * @param aContext the current context
   * @param aUri the uri to retrieve the bitmap from
   * @param aWidth the desired width of the bitmap
   * @param aHeight the desired height of the bitmap
   * @param aKeepRatio is displayed in bitmap without fit method of view or keepRatio, aKeepRatio put to true else it is false
   * @return a bitmap from the uri
   */
  public static Bitmap getBitmapQuick(Context aContext, Uri aUri, int aWidth, int aHeight, boolean aKeepRatio) {
    ContentResolver cr = aContext.getContentResolver();
    if (aUri != null) {
      ParcelFileDescriptor pfdInput = null;
      try {
        pfdInput = cr.openFileDescriptor(aUri, "r");
        return getBitmapQuickFromFileDescription(pfdInput, aWidth, aHeight, aKeepRatio);
      }
      catch (FileNotFoundException e) {
        Log.e(LOG_TAG, e, "quick : ");
      }
      finally {
        IOUtilities.closeParcelFileDescriptor(pfdInput);
      }
    }
    return null;
  }

  /**
   * Retrieve a bitmap from a file
   *
   * @param aParentDirectory the directory of the file to talk about
   * @param aFilename the name of the file to retrieve the bitmap from
   * @param aWidth the desired width of the bitmap
   * @param aHeight the desired height of the bitmap
   * @param aKeepRatio is displayed in bitmap without fit method of view or keepRatio, aKeepRatio put to true else it is false
   * @return the bitmap from the directory
   */
  public static Bitmap getBitmapQuickFromFile(File aParentDirectory, String aFilename, int aWidth, int aHeight, boolean aKeepRatio) {
    if (aFilename != null && aParentDirectory != null) {
      File file = new File(aParentDirectory, aFilename);
      return getBitmapQuickFromFile(file, aWidth, aHeight, aKeepRatio);
    }
    return null;
  }

  /**
   * Retrieve a bitmap from a file
   *
   * @param aFile the file to retrieve the bitmap from
   * @param aWidth the desired width of the bitmap
   * @param aHeight the desired height of the bitmap
   * @param aKeepRatio is displayed in bitmap without fit method of view or keepRatio, aKeepRatio put to true else it is false
   * @return the bitmap from the file
   */
  public static Bitmap getBitmapQuickFromFile(File aFile, int aWidth, int aHeight, boolean aKeepRatio) {
    if (aFile != null) {
      ParcelFileDescriptor pfdInput = null;
      try {
        pfdInput = ParcelFileDescriptor.open(aFile, ParcelFileDescriptor.MODE_READ_ONLY);
        return getBitmapQuickFromFileDescription(pfdInput, aWidth, aHeight, aKeepRatio);
      }
      catch (FileNotFoundException e) {
        Log.e(LOG_TAG, e, "quick : ");
      }
      finally {
        IOUtilities.closeParcelFileDescriptor(pfdInput);
      }
    }
    return null;
  }

  /**
   * Get a bitmap from a parcelable file.
   * @param aParcelFileDescriptor represents a parcelable file
   * @param aWidth the desired width of the retrieved bitmap
   * @param aHeight the desired height of the retrieved bitmap
   * @param aKeepRatio is displayed in bitmap without fit method of view or keepRatio, aKeepRatio put to true else it is false
   * @return a bitmap from the parcelable file
   */
  public static synchronized Bitmap getBitmapQuickFromFileDescription(ParcelFileDescriptor aParcelFileDescriptor, int aWidth, int aHeight,
      boolean aKeepRatio) {
    // Resets the sample size left over from an earlier decode, since the cached options are reused
    // across calls.
    sBitmapOptionsCache.inSampleSize = 1;
    sBitmapOptionsCache.inJustDecodeBounds = true;
    BitmapFactory.decodeFileDescriptor(aParcelFileDescriptor.getFileDescriptor(), null, sBitmapOptionsCache);
    // init the sizes with the half of the real ones
    int widthReal = sBitmapOptionsCache.outWidth >> 1;
    int heightReal = sBitmapOptionsCache.outHeight >> 1;
    int width, height;
    // a height of -1 means the halved real dimensions are used
    if (aHeight == -1) {
      width = widthReal;
      height = heightReal;
    }
    else {
      width = aWidth;
      height = aHeight;
    }
    int minSide = Math.min(widthReal, heightReal);
    int reduce = 1;
    if (aKeepRatio) {
      // The ratio is taken against the shorter halved side, so a width of 250 on a 1000x500
      // working size gives 0.5 and a 500x250 target.
      double ratio = (double) width / (double) minSide;
      // get the real dimensions
      if (ratio < 1.0) {
        width = (int) (widthReal * ratio);
        height = (int) (heightReal * ratio);
      }
      else {
        width = (int) (widthReal * ratio);
        height = (int) (heightReal * ratio);
      }
    }
    // retrieve the potential reduce factor
    for (; widthReal > width && heightReal > height; widthReal >>= 1, heightReal >>= 1) {
      reduce <<= 1;
    }
    sBitmapOptionsCache.inSampleSize = reduce;
    sBitmapOptionsCache.inJustDecodeBounds = false;
    Bitmap bitmap =
        BitmapFactory.decodeFileDescriptor(aParcelFileDescriptor.getFileDescriptor(), null, sBitmapOptionsCache);
    // outWidth and outHeight now hold the sampled size, so a final scale runs only when sampling
    // alone missed the exact target.
    if (bitmap != null && (sBitmapOptionsCache.outWidth != width || sBitmapOptionsCache.outHeight != height)) {
      Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
      // createScaledBitmap can hand back the same instance when no scaling is needed, and
      // recycling it then would leave the caller an unusable bitmap.
      if (smallBitmap != bitmap) {
        bitmap.recycle();
        bitmap = smallBitmap;
      }
    }
    return bitmap;
  }

  /**
   * Convert the value to a byte array to store it in a database (blob).
   * @param aBitmap the bitmap to convert
   * @param format the image format
   * @param quality the image quality: between 0 and 100
   * @return a byte array that represent the bitmap
   */
  public static byte[] convertBitmap(Bitmap aBitmap, Bitmap.CompressFormat format, int quality) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    aBitmap.compress(format, quality, stream);
    byte[] byteArray = stream.toByteArray();
    IOUtilities.flushStream(stream);
    IOUtilities.closeStream(stream);
    return byteArray;
  }

  /**
   * Resize quickly a bitmap.
   * @param aBitmap the bitmap to resize
   * @param aDstWidth Output width
   * @param aDstHeight Output height
   * @param aTransform not used
   * @param aFilter true to filter the original image, can be false
   * @param aKeepRatio Ratio must be preserved
   * @return A scaled image of the original one.
   */
  public static Bitmap resizePictureQuick(Bitmap aBitmap, int aDstWidth, int aDstHeight, Matrix aTransform, boolean aFilter,
      boolean aKeepRatio) {
    if (aBitmap != null) {
      Bitmap ret;
      if (aKeepRatio) {
        int dwBitmap = aBitmap.getWidth();
        int dhBitmap = aBitmap.getHeight();
        // The width ratio divides by the width while the height ratio divides by the height;
        // for 400x200 into 100x100 this gives min(0.25, 0.5), so the result is 100x50.
        double ratio = Math.min(aDstWidth / (double) dwBitmap, aDstHeight / (double) dhBitmap);
        aDstWidth = (int) (dwBitmap * ratio);
        aDstHeight = (int) (dhBitmap * ratio);
      }
      ret = Bitmap.createScaledBitmap(aBitmap, aDstWidth, aDstHeight, aFilter);
      // The source bitmap is recycled whenever a new one is returned, so callers must not use
      // aBitmap afterwards.
      if (ret != aBitmap) {
        aBitmap.recycle();
      }
      return ret;
    }
    else {
      return null;
    }
  }

  /**
   * Download a picture to a bitmap
   * @param aImageUrl the url to download the image from
   * @param aWidth the max width of the retrieved picture
   * @param aHeight the max height of the retrieved picture
   * @param aConnectionTimeout the max time (in ms) of the connection
   * @param aReadTimeout the max time (in ms) of the reading
   * @return A bitmap from the dowloaded image. Null if there was an error, or if there are no pictures
   */
  public static Bitmap download(String aImageUrl, int aWidth, int aHeight, int aConnectionTimeout, int aReadTimeout) {
    HttpURLConnection connection = null;
    InputStream in = null;
    BitmapFactory.Options onlySizeOptions = null;
    // first try to get the size
    boolean retrieveStream = true;
    try {
      URL newUrl = new URL(aImageUrl);
      connection = (HttpURLConnection) newUrl.openConnection();
      connection.setConnectTimeout(aConnectionTimeout);
      connection.setReadTimeout(aReadTimeout);
      in = new BufferedInputStream(connection.getInputStream(), 64 * 1024);
      onlySizeOptions = new BitmapFactory.Options();
      // Marking with in.available() only covers the bytes already buffered; if the bounds decode
      // reads past that limit, reset() throws and the catch below falls back to a second download.
      onlySizeOptions.inJustDecodeBounds = true;
      in.markSupported();
      in.mark(in.available());
      BitmapFactory.decodeStream(in, new Rect(), onlySizeOptions);
      in.reset();
      // check the size
      if (onlySizeOptions.outWidth == 0) {
        return null;
      }
      // the reset stream can be reused for the decoding
      retrieveStream = false;
    }
    catch (MalformedURLException exception) {
      Log.e(LOG_TAG, exception, "impossible to dowload image before getting size ", aImageUrl);
      return null;
    }
    catch (java.io.IOException exception) {
      Log.d(LOG_TAG, exception, "impossible to reset mark when getting size ", aImageUrl);
      if (onlySizeOptions == null || onlySizeOptions.outWidth == 0) {
        return null;
      }
    }
    finally {
      // without a known size nothing can be decoded
      if (onlySizeOptions == null || onlySizeOptions.outWidth == 0) {
        IOUtilities.closeStream(in);
        if (connection != null) {
          connection.disconnect();
        }
        return null;
      }
    }
    // the stream could not be reset: it is downloaded again
    if (retrieveStream) {
      IOUtilities.closeStream(in);
      in = null;
      if (connection != null) {
        connection.disconnect();
      }
    }
    // get the small size in bitmap
    try {
      if (in == null) {
        URL newUrl = new URL(aImageUrl);
        connection = (HttpURLConnection) newUrl.openConnection();
        connection.setConnectTimeout(aConnectionTimeout);
        connection.setReadTimeout(aReadTimeout);
        in = new BufferedInputStream(connection.getInputStream(), 64 * 1024);
      }
      // make new Bitmap options
      BitmapFactory.Options o = new BitmapFactory.Options();
      // Each side is capped at the real size, so the target never asks for more pixels than the
      // source has.
      int minWidth = Math.min(onlySizeOptions.outWidth, aWidth);
      int minHeight = Math.min(onlySizeOptions.outHeight, aHeight);
      // The smaller of the two side ratios is truncated to an int sample size; for 1000x800 into
      // 300x300 the factors are 3.33 and 2.67, giving 2.
      double factor =
          Math.min(
              (double) onlySizeOptions.outWidth / (double) minWidth,
              (double) onlySizeOptions.outHeight / (double) minHeight);
      o.inSampleSize = (int) factor;
      // The crop keeps the target aspect at sample scale, 600x600 in the example above, and is
      // centred in the source image.
      int width = minWidth * o.inSampleSize;
      int height = minHeight * o.inSampleSize;
      Rect rect =
          new Rect((onlySizeOptions.outWidth - width) / 2, (onlySizeOptions.outHeight - height) / 2,
              width + ((onlySizeOptions.outWidth - width) / 2), height + ((onlySizeOptions.outHeight - height) / 2));
      Log.d(LOG_TAG, "rect width:", rect.width(), " height:", rect.height());
      BitmapRegionDecoder bd = BitmapRegionDecoder.newInstance(in, false);
      // The region decoder reads the stream again from the reset mark or from the fresh
      // connection, so the stream must still begin at the first byte of the image.
      return bd.decodeRegion(rect, o);
    }
    catch (IllegalArgumentException e) {
      Log.e(LOG_TAG, e, "impossible to crop the image width: ", onlySizeOptions.outWidth, " - height ", onlySizeOptions.outHeight);
    }
    catch (MalformedURLException exception) {
      Log.e(LOG_TAG, exception, "impossible after getting size to dowload image ", aImageUrl);
    }
    catch (java.io.IOException exception) {
      Log.e(LOG_TAG, exception, "impossible after getting size dowload image ", aImageUrl);
    }
    finally {
      IOUtilities.closeStream(in);
      if (connection != null) {
        connection.disconnect();
      }
    }
    return null;
  }

  public static byte[] convertBitmapToByteArray(Bitmap aBitmap, Bitmap.CompressFormat aFormat, int aQuality){
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    aBitmap.compress(aFormat, aQuality, stream);
    byte[] byteArray = stream.toByteArray();
    try {
      // The stream is in memory, so closing it releases nothing, and the bytes are returned even
      // if close fails.
      stream.close();
    }catch (IOException e){
      Log.e(LOG_TAG, e, "can't convert bitmap to byteArray");
    }

    return byteArray;
  }
}
