/*
 * Singleton that opens, copies, saves, zips and unzips files, with optional encryption through
 * ManageCipher. Reading and writing go through openFileInput and openFileOutput, which, unless the
 * cipher is disabled, swap the file name for its encryptFileName form in the same folder and wrap
 * the buffered stream in a cipher stream for the given mode; copyFile, saveFile, copyRawToFile and
 * the unzip methods all build on them. initInstance must run once with a Context and buffer size
 * before getInstance returns anything but null, and that buffer size drives every buffered stream
 * and copy buffer. getDirectory turns a FileUtils.Storage value into a folder.
 */
package com.zenratec.util.file;

import android.content.Context;
import android.os.Environment;

import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.cipher.ManageCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * FileManager.java
 * <p/>
 * <p/>
 * unzip/zip/cipher file
 */
public class FileManager {

    private static final String TAG = "FileManager";

    /**
     * Size in bytes of every stream buffer and copy buffer this class creates.
     */
    private final int bufferSize;

    /**
     * The application context is kept so the long-lived singleton does not hold on to an Activity.
     */
    private final Context mContext;

    /**
     * App folder Android/data/<package>/cache on external storage; getDirectory creates it on
     * first use.
     */
    private final File externalDirectory;

    private final ManageCipher managerCipher = ManageCipher.getInstance();

    private static FileManager INSTANCE = null;

    private FileManager(Context context, int bufferSize) {
        super();
        this.mContext = context.getApplicationContext();
        this.bufferSize = bufferSize;
        this.externalDirectory = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context
                .getPackageName() + "/cache");
    }

    /**
     * Returns null until initInstance has been called.
     */
    public static FileManager getInstance() {
        return INSTANCE;
    }

    public static FileManager initInstance(Context mContext, int bufferSize) {
        // Only the first call builds the instance; later calls return it and ignore their context
        // and buffer size.
        if (INSTANCE == null) INSTANCE = new FileManager(mContext, bufferSize);
        return INSTANCE;
    }

    /**
     * Get inputStream on file (cipher or not)
     *
     * @param file
     * @param cipherMode
     * @return
     * @throws Exception
     */
    public InputStream openFileInput(File file, int cipherMode) throws Exception {
        return openFileInput(file, cipherMode, false);
    }

    /**
     * get inputStream on file
     *
     * @param file
     * @param cipherMode
     * @param disableCipher
     * @return
     * @throws Exception
     */
    public InputStream openFileInput(File file, int cipherMode, boolean disableCipher) throws Exception {

        // With the cipher on, the bytes live under the encrypted form of the name in the same
        // parent folder, matching what openFileOutput writes, so callers keep passing the plain
        // name.
        String fileName = disableCipher ? file.getName() : managerCipher.encryptFileName(file.getName());
        File file2 = new File(file.getParentFile(), fileName);
        InputStream inputStream = null;

        inputStream = new BufferedInputStream(new FileInputStream(file2), bufferSize);
        // The cipher stream wraps the buffered file stream, so decryption reads through the
        // buffer.
        if (!disableCipher) inputStream = managerCipher.getInputStream(cipherMode, inputStream, 0, "nomEnDur");
        return inputStream;
    }

    /**
     * get inputStream from ressource
     *
     * @param id
     * @return
     */
    public InputStream openInputStream(int id) {
        // Raw resources are read as they are, with no cipher.
        return new BufferedInputStream(mContext.getResources().openRawResource(id), bufferSize);
    }

    /**
     * read a file
     *
     * @param aFile
     * @param aCallBack : callback to stop reading
     * @throws Exception
     */
    public void readFile(File aFile, Cancelable aCallBack, boolean disableCipher) throws Exception {
        InputStream inputStream = null;
        try {
            // Open failures, such as a missing file under its possibly encrypted name, propagate
            // to the caller; the finally block closes whatever was opened.
            inputStream = openFileInput(aFile, 2, disableCipher);
        } finally {
            IOUtilities.closeStream(inputStream);
        }
    }

    /**
     * copy file
     *
     * @param aFrom
     * @param aDest
     * @param cipherMode
     * @param forceToUncipher
     * @return
     */
    public boolean copyFile(File aFrom, File aDest, int cipherMode, boolean forceToUncipher) {
        // mkdir creates only the immediate parent, so a destination two missing levels deep fails
        // when its output stream is opened and copyFile returns false.
        aDest.getParentFile().mkdir();
        try {
            // The source is opened before the destination is touched, so a missing source returns
            // false and leaves an existing destination in place.
            InputStream inputStream = openFileInput(aFrom, cipherMode, forceToUncipher);
            if (aDest.exists()) aDest.delete();
            // delete fails on a non-empty directory, which then stays and receives no copy;
            // otherwise the destination no longer exists and a fresh file is written.
            if (aDest.isDirectory()) aDest.mkdirs();
            else {
                OutputStream outputStream = openFileOutput(aDest, cipherMode, forceToUncipher);
                FileUtils.contentFromInputStream(inputStream, outputStream, bufferSize);

                outputStream.flush();
                outputStream.close();
            }
            inputStream.close();

            return true;
        } catch (Exception e) {
            // Any exception from opening or copying is logged and turned into a false result.
            Log.e(TAG, e, "unable to copy file");
            return false;
        }
    }

    /**
     * unzip a file that is in assets
     *
     * @param aFileName
     * @param aFileDest
     * @param cipherMode
     * @param forceToUncipher
     * @param aTracking
     */
    public void unzipFromAssets(String aFileName, File aFileDest, int cipherMode, boolean forceToUncipher, ZipFileTracking aTracking) {
        try {
            InputStream inputStream = mContext.getAssets().open(aFileName);
            // An asset that cannot be opened is only logged; the caller gets no signal.
            unzip(inputStream, aFileDest, cipherMode, forceToUncipher, aTracking);
        } catch (IOException e) {
            Log.e(TAG, e, "unable to open inputStream from asset resource");
        }
    }

    /**
     * unzip a file that is in raw ressource
     *
     * @param aFileId
     * @param aFileDest
     * @param cipherMode
     * @param forceToUncipher
     * @param aTracking
     */
    public void unzipFromRaw(int aFileId, File aFileDest, int cipherMode, boolean forceToUncipher, ZipFileTracking aTracking) {
        // An unknown id makes openRawResource throw Resources.NotFoundException, which is
        // unchecked and propagates to the caller.
        InputStream inputStream = mContext.getResources().openRawResource(aFileId);
        unzip(inputStream, aFileDest, cipherMode, forceToUncipher, aTracking);
    }

    public void unzipOneFileFromAssets(String  aFileName, File aFileDest, int cipherMode, boolean forceToUncipher, ZipFileTracking aTracking) {
        try {
            //Unzip file only in destination directory
            InputStream inputStream = mContext.getAssets().open(aFileName);
            // The asset is treated as a single gzip stream, not a zip archive, and written
            // straight to aFileDest.
            unzipOneFile(inputStream, aFileDest, cipherMode, forceToUncipher, aTracking);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "unable to open inputStream from asset resource");
        }
    }

    /**
     * Reads the stream as a single gzip member and writes it to aFileDest; tracking is notified
     * only when the write succeeds.
     */
    private void unzipOneFile(InputStream aIs, File aFileDest, int cipherMode, boolean forceToUncipher, ZipFileTracking aTracking) {

        Log.d(TAG,"entered in unzipOneFile method");

        try {

            // The constructor reads the gzip header, so a stream that is not gzip throws
            // IOException here and ends in the outer catch without tracking.
            GZIPInputStream gzipInputStream = new GZIPInputStream(aIs);

            Log.d(TAG, "entering method unzipping file with encrypt");

            OutputStream outputStream = null;
            try {
                try {
                    //Open the GZIPStream for write
                    outputStream = openFileOutput(aFileDest, cipherMode, forceToUncipher);
                    //write in destination file
                    FileUtils.contentFromInputStream(gzipInputStream, outputStream, bufferSize);
                }catch (Exception e){
                    // A write failure closes both streams and returns before tracking is notified.
                    Log.e(TAG, e, "Problem to write unzip file ");
                    IOUtilities.closeStream(outputStream);
                    IOUtilities.closeStream(gzipInputStream);
                    return;
                }
            } catch (Throwable localThrowable1) {
                // Only throwables the inner catch does not take, such as Errors, reach here; the
                // streams are released before rethrowing.
                IOUtilities.flushStream(outputStream);
                IOUtilities.closeStream(outputStream);
                IOUtilities.closeStream(gzipInputStream);
                throw localThrowable1;
            }

            IOUtilities.flushStream(outputStream);
            IOUtilities.closeStream(outputStream);

            // Closing the gzip stream also closes the asset stream it wraps.
            IOUtilities.closeStream(gzipInputStream);

            if (aTracking != null)
                aTracking.onUnzipFile(aFileDest);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * unzip a file
     *
     * @param aIs             inputStream unzip
     * @param aFileDest       to unzip
     * @param cipherMode
     * @param forceToUncipher
     * @param afileTracking
     */
    private void unzip(InputStream aIs, File aFileDest, int cipherMode, boolean forceToUncipher, ZipFileTracking afileTracking) {
        // Closing the ZipInputStream in finally also closes aIs, so the caller's stream is
        // consumed and released here.
        ZipInputStream zipInputStream = new ZipInputStream(aIs);
        Log.d("UNZIP FILE", "entering method unzipping file with encrypt");
        try {

            ZipEntry mZipEntry;
            while ((mZipEntry = zipInputStream.getNextEntry()) != null) {

                Log.d(TAG, "Extracting: ", mZipEntry.getName(), "...");

                File file = new File(aFileDest, mZipEntry.getName());
                // skip entries that would be extracted outside of the destination directory
                String destinationPath = aFileDest.getCanonicalPath();
                String entryPath = file.getCanonicalPath();
                // Canonical paths resolve '..' and links: with destination /data/out, entry ../x/a
                // resolves to /data/x/a, fails both tests and is skipped. Appending the separator
                // keeps /data/out2/a from passing as a child of /data/out.
                if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                // Directory entries are created but not reported to the tracker.
                if (mZipEntry.isDirectory()) file.mkdirs();
                else {
                    // Parents are created because an archive may list a file before, or without,
                    // its directory entry.
                    file.getParentFile().mkdirs();
                    OutputStream outputStream = null;
                    try {
                        try {
                            // With the cipher on, only the last name component is encrypted;
                            // folders keep their archive names.
                            outputStream = openFileOutput(file, cipherMode, forceToUncipher);
                            // Reading from the ZipInputStream stops at the end of the current
                            // entry, so only this entry's bytes are copied.
                            FileUtils.contentFromInputStream(zipInputStream, outputStream, bufferSize);
                        }catch (Exception e){
                            Log.e(TAG, e, "Problem to write unzip file ");
                            IOUtilities.closeStream(outputStream);
                            // This skips closeEntry below, but getNextEntry closes the current
                            // entry itself, so extraction carries on with the next entry.
                            continue;
                        }
                    } catch (Throwable localThrowable1) {
                        IOUtilities.flushStream(outputStream);
                        IOUtilities.closeStream(outputStream);
                        throw localThrowable1;
                    }
                    IOUtilities.flushStream(outputStream);

                    IOUtilities.closeStream(outputStream);

                    // Called once per file written, after its stream is closed.
                    if (afileTracking != null)
                        afileTracking.onUnzipFile(file);
                }
                zipInputStream.closeEntry();
            }
        } catch (IOException e) {
            // An IOException from reading the archive or resolving a path stops all remaining
            // entries and is only logged.
            Log.e(TAG, e, "Problem to unzip ");
        } finally {
            IOUtilities.closeStream(zipInputStream);
        }

    }

    /**
     * zip single file
     *
     * @param aFileFrom
     * @param aFileDest
     * @param cipherMode
     * @param aZipFileTracking
     */
    public void zip(File aFileFrom, File aFileDest, int cipherMode, ZipFileTracking aZipFileTracking) {
        zip(new File[]{aFileFrom}, aFileDest, cipherMode, aZipFileTracking);
    }

    /**
     * zip a list of files
     *
     * @param aFileFrom
     * @param aFileDest
     * @param aZipFileTracking
     */
    public void zip(File[] aFileFrom, File aFileDest, int cipherMode, ZipFileTracking aZipFileTracking) {
        // Each source becomes a top-level entry named after the part of its absolute path after
        // the last '/', e.g. /sdcard/logs/app.txt becomes app.txt; two sources with the same name
        // make putNextEntry throw ZipException, which the catch prints.
        try {
            BufferedInputStream mInputStream;

            FileOutputStream mFileOutputStream = new FileOutputStream(aFileDest);
            ZipOutputStream mZipOutputStream = new ZipOutputStream(new BufferedOutputStream(mFileOutputStream));

            // One buffer of bufferSize bytes is reused for every source file.
            byte[] tmpBuffer = new byte[bufferSize];
            int length;

            for (int i = 0; i < aFileFrom.length; i++) {
                Log.d("Compress", "Adding: ", aFileFrom[i].getName());
                FileInputStream mFileInputStream = new FileInputStream(aFileFrom[i]);
                mInputStream = new BufferedInputStream(mFileInputStream, bufferSize);
                ZipEntry mEntry = new ZipEntry(aFileFrom[i].getAbsolutePath().substring(aFileFrom[i].getAbsolutePath().lastIndexOf("/") + 1));
                mZipOutputStream.putNextEntry(mEntry);

                while ((length = mInputStream.read(tmpBuffer, 0, bufferSize)) != -1) {
                    mZipOutputStream.write(tmpBuffer, 0, length);
                }
                mInputStream.close();
            }
            // Closing writes the archive's central directory and closes the file stream; the
            // archive is complete only after this.
            mZipOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get outputStream on file (cipher or not)
     *
     * @param file
     * @param cipherMode
     * @return
     * @throws Exception
     */
    public OutputStream openFileOutput(File file, int cipherMode) throws Exception {
        return openFileOutput(file, cipherMode, false);
    }

    /**
     * get outputStream on file
     *
     * @param file
     * @param cipherMode
     * @param disableCipher
     * @return
     * @throws Exception
     */
    public OutputStream openFileOutput(File file, int cipherMode, boolean disableCipher) throws Exception {

        // Same naming rule as openFileInput, so files written here can be read back through it
        // with the same cipher setting.
        String fileName = disableCipher ? file.getName() : managerCipher.encryptFileName(file.getName());
        File file2 = new File(file.getParentFile(), fileName);
        // FileOutputStream truncates an existing file of that name.
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file2), bufferSize);
        if (!disableCipher) outputStream = managerCipher.getOutputStream(cipherMode, outputStream, 0, "nomEnDur");

        return outputStream;
    }

    /**
     * save byte array, String or Bitmap in file
     *
     * @param aFile
     * @param aContent
     * @param forceToUncipher
     * @return
     * @throws Exception
     */
    public boolean saveFile(File aFile, Object aContent, boolean forceToUncipher) throws Exception {
        OutputStream outputStream = null;
        try {
            // FileUtils.save writes byte arrays, Strings and Bitmaps; any other content writes
            // nothing and still yields true. The finally block flushes and closes the stream even
            // after the return.
            outputStream = openFileOutput(aFile, 1, forceToUncipher);

            return FileUtils.save(outputStream, aContent);
        } finally {
            IOUtilities.flushStream(outputStream);
            IOUtilities.closeStream(outputStream);
        }

    }

    /**
     * copy raw resource in a file
     *
     * @param Id
     * @param aFile
     * @param forceToUncipher
     * @return
     * @throws Exception
     */
    public boolean copyRawToFile(int Id, File aFile, boolean forceToUncipher) throws Exception {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = openInputStream(Id);
            // The raw resource is copied as is and encrypted on the way out unless forceToUncipher
            // is set.
            outputStream = openFileOutput(aFile, 1, forceToUncipher);
            return FileUtils.contentFromInputStream(inputStream, outputStream, bufferSize);
        } finally {
            IOUtilities.closeStream(inputStream);
            IOUtilities.closeStream(outputStream);

            IOUtilities.flushStream(outputStream);
        }
    }

    /**
     * get file using {@link FileUtils.Storage}
     *
     * @param aStorage
     * @param aName
     * @return
     */
    public File getFile(FileUtils.Storage aStorage, String aName) {
        // Does not create the file; only the folder may be created, by getDirectory.
        return new File(getDirectory(aStorage), aName);
    }

    /**
     * get directory using {@link FileUtils.Storage}
     *
     * @param aStorage
     * @return
     */
    public File getDirectory(FileUtils.Storage aStorage) {
        // For APPLICATION_INTERNAL_IF_EXTERNAL_NOT_AVAILABLE, external storage mounted read/write
        // selects the app external cache folder, while read-only or unmounted storage falls back
        // to the internal files folder.
        File dir;
        switch (aStorage) {
            case APPLICATION_INTERNAL:
                dir = mContext.getFilesDir();
                break;
            case APPLICATION_INTERNAL_IF_EXTERNAL_NOT_AVAILABLE:
                if (FileUtils.isExternalStorageAvailabble() == FileUtils.ExternalStorage.read_write) {
                    dir = externalDirectory;
                    if (!externalDirectory.exists()) externalDirectory.mkdirs();
                } else {
                    dir = mContext.getFilesDir();
                }
                break;
            case APPLICATION_CACHE:
                dir = mContext.getCacheDir();
                break;
            case SD_CARD:
                dir = Environment.getExternalStorageDirectory();
                break;
            // APPLICATION_EXTERNAL, APPLICATION_ASSETS and any other value use the app external
            // cache folder, created if missing.
            case APPLICATION_EXTERNAL:
            default:
                dir = externalDirectory;
                if (!externalDirectory.exists()) externalDirectory.mkdirs();
                break;
        }
        return dir;
    }
}
