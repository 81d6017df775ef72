package com.zenratec.util.connection;

import android.os.Build;

import androidx.annotation.NonNull;

import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.handler.ResponseHandlerString;
import com.zenratec.util.handler.UploadHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLHandshakeException;

/**
 * A single shared instance holds the request method, so concurrent connects can interfere with
 * each other.
 */
public class ConnectorAfterFroyo extends Connector<HttpURLConnection> {

	private static final String TAG = "ConnectorAfterFroyo";
	private HttpRequestMethod requestMethod;

	private final ResponseHandlerString responseHandlerError = new ResponseHandlerString();
	private final static int MAX_EXCEPTION = 4;

	public ConnectorAfterFroyo() {
		requestMethod = HttpRequestMethod.POST;
		// On API level 20 and below, keep-alive is turned off for the whole process, not just this
		// connector.
		if (Build.VERSION.SDK_INT <= 20) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * entry point of the class. Opens the connection and sends the request.
	 *
	 * @param url          HTTP request
	 * @param handler      handler to consume the result of a successful request
	 * @param uploadHandler      handler to upload the outputstream in PUT request
	 * @param cancelable   stop connection
	 * @return result of the connection
	 */
	@Override
	public ConnectionResponse connect(Url url, ResponseHandler<?> handler, UploadHandler uploadHandler, int connectionTimeout, int readTimeout, int retry, Cancelable cancelable) {
		int connectNumTry = retry;
		InputStream stream = null;
		// default http answer if any error
		ConnectionResponse response;
		ConnectionResponse retryResponse = null;

		// Substituting a cancelable that never cancels lets the code below skip null checks.
		if (cancelable == null) {
			cancelable = new FakeCancelable();
		}

		// The cache-control header is generated for this request and then the "noCache" entry is
		// removed at once, so a forced refresh applies to a single request only.
		url.generateHeaderCacheControl();
		HttpURLConnection urlConnection = null;
		response = new ConnectionResponse(0);
		//always remove this header to force refresh
		url.removeHeaderCacheControl("noCache");
		try {
			urlConnection = (HttpURLConnection) new URL(url.toString()).openConnection();
			urlConnection.setConnectTimeout(connectionTimeout);
			urlConnection.setReadTimeout(readTimeout);
			// Asking the server to close the connection avoids reusing pooled sockets.
			urlConnection.setRequestProperty("Connection", "close");
			addHeaders(url, urlConnection);
			if (url.hasPostParameters() || uploadHandler != null) {
				urlConnection.setRequestMethod(requestMethod.name());
				urlConnection.setDoOutput(true);
				// A chunk length of 0 selects the default chunk size, so the body is streamed
				// without a known length.
				urlConnection.setChunkedStreamingMode(0);
				if (uploadHandler != null) {
					OutputStream outputStream = null;
					BufferedOutputStream bufferedOutputStream = null;
					try {
						outputStream = urlConnection.getOutputStream();
						bufferedOutputStream = new BufferedOutputStream(outputStream, 32768);
						uploadHandler.handle(bufferedOutputStream, cancelable);
					} finally {
						IOUtilities.closeStream(bufferedOutputStream);
						IOUtilities.closeStream(outputStream);
					}
				} else {
					addPostParameters(url, urlConnection);
				}
			}

			response.setHttpStatus(urlConnection.getResponseCode());
			// The status-line entry has a null key; HashMap accepts it.
			for (String key : urlConnection.getHeaderFields().keySet()) {
				response.putHeader(key, urlConnection.getHeaderField(key));
			}
			// ask the cancel, because some API gives a response but callbacks
			// should not be called
			if (!cancelable.isCancelled()) {
				Log.d(TAG, "status ", Integer.valueOf(response.getHttpStatus()), " url ", url.toString());
				if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {
					//only read the body if a handler is there to consume it
					if (handler != null){
						stream = new BufferedInputStream(urlConnection.getInputStream());
						handler.handle(stream, cancelable);
					}
				}
				// BAD OR NO ANSWER
				else {
					// getErrorStream may be null when there is no error body.
					stream = new BufferedInputStream(urlConnection.getErrorStream());
					// read the error body as the error message
					ResponseHandlerString errorHandler = new ResponseHandlerString();
					errorHandler.handle(stream, cancelable);
					response.setErrorMsg(errorHandler.getResult());
				}
			} else { // task canceled
				response.setHttpStatus(-1);
				response.setErrorMsg("AsyncTask has been canceled");
			}
		} catch (MalformedURLException e) {
			response.setErrorMsg(getFullStackTrace(e));
			Log.e(TAG, e, "problem to connect ");
		} catch (SSLHandshakeException | SocketTimeoutException e) {
			// On older Android versions these exceptions can happen without reason, so the connection is retried
			if (Build.VERSION.SDK_INT <= 20 && connectNumTry < MAX_EXCEPTION) {
				Log.e(TAG, e, "SSLHandshakeException or SocketIOException on Android 4 (bug samsung), try to reconnect again - try left: ", Integer.valueOf(MAX_EXCEPTION - connectNumTry));
				try {
					// wait a little before the next try
					Thread.sleep(500);
				} catch (InterruptedException interruptedException) {
					Log.e(TAG, e, "interrupted exception");
				}

				// The recursive call runs before this attempt's finally block, so this connection
				// stays open while the retry runs.
				retryResponse = connect(url, handler, uploadHandler, connectionTimeout, readTimeout, ++connectNumTry, cancelable);
			} else {
				Log.e(TAG, e, "problem to connect ");
				response.setErrorMsg(getFullStackTrace(e));
			}
		} catch (IOException e) {
			response.setErrorMsg(getFullStackTrace(e));
			Log.e(TAG, e, "problem to connect ");
		} catch (Exception e) {
			response.setErrorMsg(getFullStackTrace(e));
			Log.e(TAG, e, "problem to connect ");
		} finally {
			// reports the status of this attempt, even when a retry answered
			if (uploadHandler!=null){
				uploadHandler.doOnAnswerFeed(response.getHttpStatus());
			}
			IOUtilities.closeStream(stream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		// A retry result takes precedence over the status 0 error response of this attempt.
		return retryResponse != null ? retryResponse : response;
	}

	@Override
	public void setRequestMethod(@NonNull HttpRequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	private String getFullStackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.getBuffer().toString();
	}

	/**
	 * Add post parameters on the url and convert data to byte array. Then send data
	 * via {@link #addByteArrayToRequest(byte[], HttpURLConnection)}
	 *
	 * @param url the HTTPRequest object we want to send through PUT or POST
	 * @param urlConnection the {@link HttpURLConnection} that will be used to add the post parameters
	 */
	public void addPostParameters(Url url, HttpURLConnection urlConnection) throws IOException {
		Log.d(TAG, "POST Parameters ", url.getPostParameters().toString());
		// encode the parameters in UTF-8
		byte[] requestData = url.getPostParametersAsString().getBytes(StandardCharsets.UTF_8);
		addHeader("Content-Type", "application/x-www-form-urlencoded", urlConnection);
		// The length is counted in UTF-8 bytes, not characters; for example "a=é" is 4 bytes.
		addHeader("Content-Length", Integer.valueOf(requestData.length), urlConnection);
		addHeader("Charset", "UTF-8", urlConnection);
		addByteArrayToRequest(requestData, urlConnection);
	}

	/**
	 * Write the byte array to the output stream of the connection.
	 *
	 * @param postParameters encoded post parameters
	 * @throws IOException if the output stream cannot be written
	 */
	private void addByteArrayToRequest(byte[] postParameters, HttpURLConnection urlConnection) throws IOException {
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(urlConnection.getOutputStream(), BUFFER_SIZE);

		// Writes the whole array at once; the caller has already set Content-Length to its size.
		bufferedOutputStream.write(postParameters);
		IOUtilities.flushStream(bufferedOutputStream);
		IOUtilities.closeStream(bufferedOutputStream);
	}

	@Override
	public void addHeader(String key, Object value, HttpURLConnection urlConnection) {
		urlConnection.setRequestProperty(key, value.toString());
	}

	@Override
	@NonNull
	public String toString() {
		return "ConnectorAfterFroyo [ requestMethod='" + requestMethod + "'" +
				", responseHandlerError=" + responseHandlerError + " ]";
	}
}
