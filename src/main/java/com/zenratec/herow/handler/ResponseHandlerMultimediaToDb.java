/*
 * Saves a downloaded image stream to a fixed file in the SD card directory, then decodes a
 * downscaled Bitmap from that file and stores it in the MemoryCache under the root path of mUrl.
 * handle drives the flow: copyStream writes the bytes while a transaction on mSQLiteHelper's
 * database is open, and decodeFile reads the file back twice, first for its size and then for the
 * sampled pixels.
 */
package com.zenratec.herow.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Cancelable;
import com.zenratec.util.Log;
import com.zenratec.util.cache.MemoryCache;
import com.zenratec.util.connection.Url;
import com.zenratec.util.file.FileManager;
import com.zenratec.util.file.FileUtils;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.sqlBridge.SQLiteDatabaseInterface;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperActionInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handle a downloaded image: write it to storage and cache a scaled bitmap
 */
public class ResponseHandlerMultimediaToDb extends ResponseHandler<Object> {
	private static final String TAG = "ResponseHandlerMultimediaToDb";

	private final SQLiteOpenHelperActionInterface mSQLiteHelper;
	private final Url mUrl;
	
	public ResponseHandlerMultimediaToDb(SQLiteOpenHelperActionInterface helper,
										 Url url) {
		mSQLiteHelper = helper;
		mUrl = url;
	}

	public void handle(InputStream inputStream, Cancelable cancelable) {

		// Every download writes the same file name, so each call overwrites the previous image
		// before it is decoded.
		File file = new File(FileManager.getInstance().getDirectory(FileUtils.Storage.SD_CARD),
				"AdtagMobile-Image-Downloaded.png");

		SQLiteDatabaseInterface db = mSQLiteHelper.getWritableDatabase();
		db.beginTransaction();

		try {
			OutputStream outToNetwork = new FileOutputStream(file);
			copyStream(inputStream, outToNetwork);
			
			// Marked successful only after the copy returns; an exception skips this, and
			// endTransaction in finally still closes the transaction.
			db.setTransactionSuccessful();

			outToNetwork.close();

		} catch (final FileNotFoundException e) {
			Log.e(TAG, e);

		} catch (final IOException e) {
			Log.e(TAG, e);

		}finally{
			Log.d(TAG, ">>> do the finally");
			db.endTransaction();
		}

		// The freshly written file is decoded and cached.
		Bitmap bitmap = decodeFile(file);
		MemoryCache.getInstance().putBitmap(mUrl.getUrlRootPath(), bitmap);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; errors are logged and end the copy early
	 * without reaching the caller.
	 */
	public void copyStream(InputStream input, OutputStream output) {
		try {
			final byte[] buffer = new byte[1024];
			int count;
			while ((count = input.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, count);
			}
		} catch (final Exception e) {
			Log.e(TAG, e);

		}
	}

	private Bitmap decodeFile(File f) {
		int IMAGE_MAX_SIZE = 70;

		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			int scale = 1;
			// With inJustDecodeBounds set, this pass fills only outWidth and outHeight without
			// allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				IOUtilities.closeStream(in);
			}

			// halve the size as long as both sides stay at least IMAGE_MAX_SIZE
			int width = o.outWidth;
			int height = o.outHeight;
			// E.g. 600x400: 300x200 (scale 2), then 150x100 (scale 4), then 50 is below 70, so
			// scale stays 4 and the bitmap decodes near 150x100.
			while (width / 2 >= IMAGE_MAX_SIZE && height / 2 >= IMAGE_MAX_SIZE) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream in2 = new FileInputStream(f);
			try {
				return BitmapFactory.decodeStream(in2, null, o2);
			} finally {
				IOUtilities.closeStream(in2);
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, e);
			return null;
		}
	}

}
