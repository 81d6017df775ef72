/*
 * Runs a DoAction on a fixed parameter array in the loader's background thread and delivers that
 * same array as the result, so the action must write its output into the parameter objects
 * themselves.
 */
package com.zenratec.util.asyncTask;

import android.content.Context;

import com.zenratec.util.Log;

public abstract class SimpleLoaderDoAction<Parameter extends AsyncParameter>
		extends SimpleLoader<Parameter[]> {

	private static final String TAG = "SimpleConnectorLoader";

	private Parameter[] asyncParameter;

	private DoAction<Parameter, Parameter> mDoAction;

	public SimpleLoaderDoAction(Context cont, DoAction _doAction,Parameter... asyncParameter) {
		super(cont);
		this.asyncParameter = asyncParameter;
		mDoAction = _doAction;
	}

	@Override
	public Parameter[] loadInBackground() {
		Log.d(TAG, "loading before do in background");
		mDoAction.doInBackground(asyncParameter);
		return asyncParameter;
	}
}
