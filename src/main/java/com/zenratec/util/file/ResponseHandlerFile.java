/*
 * Response handler that streams an InputStream into a file called fileName inside the folder
 * FileManager.getDirectory picks for the storage value. The file is published through setResult
 * only after the whole stream has been copied; on IOException the partial file is deleted and no
 * result is set, and both streams are closed either way.
 */
package com.zenratec.util.file;

import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.handler.ResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * create a file from an inputStream
 */
public class ResponseHandlerFile extends ResponseHandler<File> {

    private final String fileName;
    private final FileUtils.Storage storage;

    public ResponseHandlerFile(String aFileName, FileUtils.Storage aStorage) {
        fileName = aFileName;
        storage = aStorage;
    }

    @Override
    public void handle(InputStream pIn, Cancelable cancelable) {
        FileManager fileManager = FileManager.getInstance();

        File file;
        file = fileManager.getDirectory(storage);
        File result = new File(file, fileName);

        BufferedOutputStream outputStreamWriter = null;
        try {
            try {
                // Parents must exist before createNewFile, which throws IOException otherwise; an
                // existing file is kept and then truncated by FileOutputStream.
                file.mkdirs();
                result.createNewFile();
                outputStreamWriter = new BufferedOutputStream(new FileOutputStream(result));
                byte[] tmp = new byte[32 * 1024];
                int res;
                while ((res = pIn.read(tmp)) != -1) {
                    outputStreamWriter.write(tmp, 0, res);
                }
                setResult(result);
            } catch (IOException e) {
                e.printStackTrace();
                result.delete();
            }

        } finally {
            IOUtilities.flushStream(outputStreamWriter);
            IOUtilities.closeStream(outputStreamWriter);
            // The handler closes the input stream it was given, so callers must not reuse it.
            IOUtilities.closeStream(pIn);

        }

    }
}
