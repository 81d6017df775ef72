package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;
import com.zenratec.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * Allow to parse an input stream in to a String
 * <p/>
 * The description of the usage of this class is in the abstract parent {@link ResponseHandler}, e.g. :
 * 
 * <pre>
 * ResponseHandlerString handler = new ResponseHandlerString();
 * 
 * UrlHttpService http = serviceFactory.createUrlHttpService(backofficeStoreId, applicationId);
 * 
 * UrlRequestGet request = new UrlRequestGet(http, &quot;http://www.domain.com/get&quot;);
 * 
 * request.addParameter(&quot;query&quot;, Uri.parse(&quot;mygreatquery&quot;));
 * request.setFinishAction(this, new OnAction() {
 * 
 * 			&#064;Override
 * 			public void onAction(Context context, Cancelable action) {
 * 				Log.d(TAG, &quot;finish &quot;, action.getStatus());
 * 			}
 * 		});
 * SingleCancelable cancelableGet = new SingleCancelable(request, handler);
 * serviceFactory.getService(Context.HTTP_SERVICE).doAction(cancelableGet);
 * 
 * String answer = handler.getResult(); // reveive the result
 * </pre>
 */
public class ResponseHandlerString extends ResponseHandler<String> {

	private static final String TAG = "ResponseHandlerLog";

	/** {@inheritDoc} */
	@Override
	public void handle(InputStream stream, Cancelable cancelable) {
		// Reads in chunks of 0x8000 = 32768 chars. The same size serves as the reader's internal
		// buffer.
		char[] buffer = new char[0x8000];
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 0x8000);
		try {
			StringWriter writer = new StringWriter();
			int read;
			// read returns -1 only at end of stream, so an empty stream yields an empty string,
			// not null.
			while ((read = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, read);
			}
			String source = writer.toString();
			Log.d(TAG, "answer : ", source);
			setResult(source);
		} catch (IOException e) {
			// On a read error any partially read text is dropped and the result becomes null. The
			// cancelable is not touched.
			Log.e(TAG, e);
			setResult(null);
		}
	}
}
