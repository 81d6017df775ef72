package com.zenratec.util.file;

import android.content.Context;

import com.zenratec.util.asyncTask.SimpleLoaderDoAction;

/**
 * AsyncTaskLoader for {@link FileParameter}
 */
public class SimpleFileLoader extends SimpleLoaderDoAction<FileParameter> {

    /**
     * Constructor
     * 
     * @param context
     * @param aParameters
     */
    public SimpleFileLoader(Context context, FileParameter... aParameters) {
        super(context, new DoActionFile(), aParameters);
    }

}
