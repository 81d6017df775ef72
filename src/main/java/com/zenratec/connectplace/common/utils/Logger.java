/*
 * Sends formatted messages to Android's Log and can also append them to a text file on external
 * storage. Each public level method splits its varargs through PairInfo, formats them with
 * String.format, writes to Log and then calls writeInFile. Verbose and debug messages reach Log
 * only when isDebuggable is set; information, warning and error messages always do. File output
 * needs setWriteInFile(true) and mounted external storage. logFile lazily prepares and caches the
 * file, and each write opens, appends, flushes and closes its own writer under the class lock.
 * init sets isDebuggable from the application's debuggable flag.
 */
package com.zenratec.connectplace.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.GregorianCalendar;

public class Logger {

    private static final String TAG = "Logger";

    ////////////////////////////////////////
    //Log file creation
    ////////////////////////////////////////

    private static File logFile;

    /**
     * Returns true when the directory already exists or mkdirs creates it along with any missing
     * parents; false makes logFile give up and return null.
     */
    private static boolean createDirectoryForLogFile(File parent) {
        if (!parent.exists() && !parent.mkdirs()) {
            if (isDebuggable) {
                Log.w(TAG, "logFile: Can't create the directory: " + parent.getAbsolutePath());
            }
            return false;
        }
        return true;
    }

    /**
     * Rejects a path that exists but is not a directory, or a directory this process cannot write
     * to.
     */
    private static boolean checkDirectoryParameters(File parent) {
        if (!parent.isDirectory() || !parent.canWrite()) {
            if (isDebuggable) {
                Log.w(TAG, "logFile: Not a writable directory: " + parent.getAbsolutePath());
            }
            return false;
        }
        return true;
    }

    /**
     * Creates the file only when it is missing, so an existing file is kept and new lines append
     * to it. A false result from createNewFile is logged even when not debuggable, unlike the
     * other checks.
     */
    private static boolean createNewFile(File logFile) {
        if (!logFile.exists()) {
            try {
                if (!logFile.createNewFile()) {
                    Log.e(TAG, "logFile: Can't create the file: " + logFile.getAbsolutePath());
                    return false;
                }
            } catch (Exception e) {
                if (isDebuggable) {
                    Log.e(TAG, "logFile: Failed to create: " + logFile.getAbsolutePath(), e);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Final check that the path is a writable regular file; a directory with the same name passes
     * createNewFile, because it exists, and is rejected here.
     */
    private static boolean checkFileParameter(File logFile) {
        if (!logFile.isFile() || !logFile.canWrite()) {
            if (isDebuggable) {
                Log.w(TAG, "logFile: Not a writable file: " + logFile.getAbsolutePath());
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the LOG_NAME file inside DIRECTORY_NAME under external storage and caches it only
     * after all four checks pass. Any failure returns null without caching, so the next log call
     * retries every step; once cached, later calls skip all the checks.
     */
    private static File logFile() {
        if (logFile == null) {
            File directory = new File(Environment.getExternalStorageDirectory(), DIRECTORY_NAME);
            if (!createDirectoryForLogFile(directory)) {
                return null;
            }
            if (!checkDirectoryParameters(directory)) {
                return null;
            }
            File logFile = new File(directory, LOG_NAME);
            if (!createNewFile(logFile)) {
                return null;
            }
            if (!checkFileParameter(logFile)) {
                return null;
            }
            Logger.logFile = logFile;
        }
        return Logger.logFile;
    }

    ////////////////////////////////////////
    //For Logger
    ////////////////////////////////////////

    private static BufferedWriter logFileWriter() throws IOException {
        // Null when the file could not be prepared; the caller checks for it before writing.
        File f = logFile();
        if (f == null) {
            return null;
        } else {
            // Opens the file in append mode so earlier lines are kept; the caller owns the writer
            // and must close it.
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true)));
        }
    }

    /**
     * File logging runs only while external storage is mounted with read and write access.
     */
    private static boolean canWriteInFile() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes the value left-padded with zeros to at least the given width: 7 at width 2 gives 07,
     * and 12 at width 3 gives 012. Longer values are written in full, never cut.
     */
    private static void write(BufferedWriter writer, int value, int on) throws Exception {
        StringBuilder sb = new StringBuilder(on);
        sb.append(value);
        while (sb.length() < on) {
            sb.insert(0, "0");
        }
        writer.write(sb.toString());
    }

    /**
     * Writes one stack frame as class.method followed by " at " and the source line number.
     */
    private static void write(BufferedWriter writer, StackTraceElement e) throws Exception {
        writer.write(e.getClassName());
        writer.write(".");
        writer.write(e.getMethodName());
        writer.write(" at ");
        writer.write(String.valueOf(e.getLineNumber()));
    }

    /**
     * Writes local time as year/month/day:HHhMMmSSs followed by three-digit milliseconds, each
     * part zero-padded. GregorianCalendar months start at 0, hence the +1.
     */
    private static void writeTime(BufferedWriter writer) throws Exception {
        GregorianCalendar g = new GregorianCalendar();
        write(writer, g.get(GregorianCalendar.YEAR), 4);
        writer.write("/");
        write(writer, g.get(GregorianCalendar.MONTH) + 1, 2);
        writer.write("/");
        write(writer, g.get(GregorianCalendar.DATE), 2);
        writer.write(":");
        write(writer, g.get(GregorianCalendar.HOUR_OF_DAY), 2);
        writer.write("h");
        write(writer, g.get(GregorianCalendar.MINUTE), 2);
        writer.write("m");
        write(writer, g.get(GregorianCalendar.SECOND), 2);
        writer.write("s");
        write(writer, g.get(GregorianCalendar.MILLISECOND), 3);
    }

    /**
     * Walks the cause chain. For each throwable it writes toString, then each frame on its own
     * line indented by five spaces, and puts a "Caused by:" header before every cause.
     */
    private static void write(BufferedWriter writer, Throwable t) throws Exception {
        Throwable root = t;
        while (root != null) {
            writer.write(root.toString());
            for (StackTraceElement e : root.getStackTrace()) {
                writer.newLine();
                writer.write("     ");
                write(writer, e);
            }
            root = root.getCause();
            if (root != null) {
                writer.newLine();
                writer.write("Caused by:");
                writer.newLine();
            }
        }
    }

    /**
     * Synchronized on the class so concurrent log calls from different threads do not interleave
     * their lines. Each call opens and closes its own writer, so no writer is shared between
     * calls.
     */
    private static synchronized void writeInFile(String level, String tag, String message, Throwable t) {
        if (writeInFile && canWriteInFile()) {
            BufferedWriter bw = null;
            try {
                bw = logFileWriter();
                if (bw != null) {
                    // Index 2 is the caller of the public logging method
                    StackTraceElement e = new Throwable().getStackTrace()[2];
                    // Each entry is time:level:tag:caller frame:message on one line, followed by
                    // the throwable's trace on the next lines when one is given.
                    writeTime(bw);
                    bw.write(":");
                    bw.write(level);
                    bw.write(":");
                    bw.write(tag);
                    bw.write(":");
                    Logger.write(bw, e);
                    bw.write(":");
                    bw.write(message);
                    bw.newLine();
                    if (t != null) {
                        write(bw, t);
                    }
                    bw.flush();
                }
            } catch (Exception e) {
                if (isDebuggable) {
                    Log.e(TAG, "writeInFile: Failed to write in file", e);
                }
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (Exception ex) {
                        //nop
                    }
                }
            }
        }
    }

    public static void init(Context context) {
        // Until init or setIsDebuggable runs, isDebuggable stays false, so verbose and debug
        // messages skip Log.
        isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * With no parameters the message is returned unformatted, so a literal % stays as written.
     * With parameters String.format applies, and a bad pattern throws an IllegalFormatException
     * out of the logging call.
     */
    private static String formatString(String message, Object... p) {
        if (p.length == 0) {
            return message;
        } else {
            return String.format(message, p);
        }
    }

    /**
     * Verbose logs.
     */
    public static void v(String tag, String message, Object... args) {
        // A Throwable given as the first vararg becomes the logged throwable and the rest are
        // format arguments: v(tag, "x=%d", ex, 3) logs ex and formats with [3].
        PairInfo pairObjects = new PairInfo(args);
        String p = formatString(message, pairObjects.parameters);
        if (isDebuggable) {

            Log.v(tag, p, pairObjects.throwable);
        }
        writeInFile(VERBOSE, tag, p, pairObjects.throwable);
    }

    public static void v(Throwable t, String tag, String message, Object... args) {
        // Unlike the other Throwable-first overloads, args still go through PairInfo here, so a
        // Throwable at args[0] is taken out of the format arguments; only t is logged.
        PairInfo pairObjects = new PairInfo(args);
        String p = formatString(message, pairObjects.parameters);
        if (isDebuggable) {
            Log.v(tag, p, t);
        }
        writeInFile(VERBOSE, tag, p, t);
    }


    /**
     * Debug logs.
     */
    public static void d(String tag, String message, Object... args) {
        PairInfo pairObjects = new PairInfo(args);
        String p = formatString(message, pairObjects.parameters);
        if (isDebuggable) {
            Log.d(tag, p, pairObjects.throwable);
        }
        writeInFile(DEBUG, tag, p, pairObjects.throwable);
    }

    public static void d(Throwable t, String tag, String message, Object... args) {
        // args go to String.format unchanged, and the throwable comes only from t.
        String p = formatString(message, args);
        if (isDebuggable) {
            Log.d(tag, p, t);
        }
        writeInFile(DEBUG, tag, p, t);
    }

    /**
     * Information logs.
     */
    public static void i(String tag, String message, Object... args) {
        PairInfo pairObjects = new PairInfo(args);
        String p = formatString(message, pairObjects.parameters);
        // Information, warning and error messages are sent to Log whether or not isDebuggable is
        // set; only verbose and debug depend on it.
        Log.i(tag, p, pairObjects.throwable);
        writeInFile(INFORMATION, tag, p, pairObjects.throwable);
    }

    public static void i(Throwable t, String tag, String message, Object... args) {
        String p = formatString(message, args);
        Log.i(tag, p, t);
        writeInFile(INFORMATION, tag, p, t);
    }

    /**
     * Warning logs.
     */
    public static void w(String tag, String message, Object... args) {
        PairInfo pairObjects = new PairInfo(args);
        String p = formatString(message, pairObjects.parameters);
        Log.w(tag, p, pairObjects.throwable);
        writeInFile(WARNING, tag, p, pairObjects.throwable);
    }

    public static void w(Throwable t, String tag, String message, Object... args) {
        String p = formatString(message, args);
        Log.w(tag, p, t);
        writeInFile(WARNING, tag, p, t);
    }

    /**
     * Error logs.
     */
    public static void e(String tag, String message, Object... args) {
        PairInfo pairObjects = new PairInfo(args);
        String p = formatString(message, pairObjects.parameters);
        Log.e(tag, p, pairObjects.throwable);
        writeInFile(ERROR, tag, p, pairObjects.throwable);
    }

    public static void e(Throwable t, String tag, String message, Object... args) {
        String p = formatString(message, args);
        Log.e(tag, p, t);
        writeInFile(ERROR, tag, p, t);
    }

    /**
     * Reflects init or the most recent setIsDebuggable call.
     */
    public static boolean isDebuggable() {
        return isDebuggable;
    }

    public static boolean isWriteInFile() {
        return writeInFile;
    }

    /**
     * Off by default. When on, every later log call opens, appends to and closes the log file, as
     * long as storage is mounted.
     */
    public static void setWriteInFile(boolean writeInFile) {
        Logger.writeInFile = writeInFile;
    }

    /**
     * Overrides the value from init. It also decides whether most of Logger's own file-handling
     * problems are reported to Log.
     */
    public static void setIsDebuggable(boolean isDebuggable) {
        Logger.isDebuggable = isDebuggable;
    }

    /**
     * Directory under external storage and file name inside it used for the file log.
     */
    private static final String DIRECTORY_NAME = "zenratec";
    private static final String LOG_NAME = "logs.txt";
    private static boolean isDebuggable = false;
    private static boolean writeInFile = false;

    /**
     * Level labels written into each file line, separate from the level methods chosen on Log.
     */
    private static final String VERBOSE = "VERBOSE";
    private static final String DEBUG = "DEBUG";
    private static final String INFORMATION = "INFORMATION";
    private static final String WARNING = "WARNING";
    private static final String ERROR = "ERROR";

    /**
     * Splits the log arguments into a leading throwable, if any, and the format parameters.
     */
    static class PairInfo {
        final Throwable throwable;
        final Object[] parameters;

        /**
         * Null or empty args give no throwable and an empty parameter array. Only a Throwable at
         * index 0 is split off; one at any other position stays a format argument. Example: [ex,
         * 3, "a"] gives throwable ex and parameters [3, "a"]. Otherwise parameters is the args
         * array itself, not a copy.
         */
        PairInfo(Object[] args) {

            if (args == null || args.length == 0) {
                this.throwable = null;
                this.parameters = new Object[0];
            } else {
                Object tmp = args[0];
                if (tmp instanceof Throwable) {
                    this.throwable = (Throwable) tmp;
                    this.parameters = new Object[args.length - 1];
                    System.arraycopy(args, 1, this.parameters, 0, this.parameters.length);
                } else {
                    this.throwable = null;
                    this.parameters = args;
                }
            }
        }
    }
}
