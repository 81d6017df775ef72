/*
 * Processes each ConnectorParameter of a batch in turn: first a chain of pre-connection checks,
 * then either a direct request through the shared Connector or a lookup in the file cache keyed by
 * an MD5 hash of the URL. Direct requests feed the parameter's own response handler and copy the
 * status, error message and headers back into the parameter. Cache modes instead may download
 * fresh data into a file and then replay a cached file into the response handler. Checks must be
 * registered with addDoActionBeforeConnection before the task runs.
 */
package com.zenratec.util.connection.async;

import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.DoActionImpl;
import com.zenratec.util.asyncTask.DoActionProgress;
import com.zenratec.util.cipher.MD5;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectionResponse;
import com.zenratec.util.connection.Connector;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Url;
import com.zenratec.util.file.FileManager;
import com.zenratec.util.file.FileUtils;
import com.zenratec.util.file.ResponseHandlerFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Connection from an parameter.
 * @param <Result>
 * @link com.zenratec.util.asyncTask.AsyncParameterResponseHandler
 */
public class DoActionConnection<Result>
    extends DoActionImpl<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> {

  private final static String TAG = "DoActionConnection";

  /**
   * Checks run in insertion order for every parameter; the list starts empty, so by default every
   * parameter connects.
   */
  private final List<DoActionBeforeConnection<Result>> doActionBefores;

  public DoActionConnection() {
    super();
    doActionBefores = new ArrayList<>();
  }

  public DoActionConnection(DoActionProgress<ConnectorParameter<Result>> doActionProgress) {
    super(doActionProgress);
    doActionBefores = new ArrayList<>();
  }

  @Override
  public ConnectorParameter<Result>[] doInBackground(ConnectorParameter<Result>... connectorParameters) {

    Connector connector = Connector.getInstance();
    for (ConnectorParameter<Result> connectorParameter : connectorParameters) {
      // Checked once per parameter, before any work on it; parameters not yet reached keep
      // whatever status they already had.
      if (isCancelled()) {
        return connectorParameters;
      }

      int resultCheckConnection = HttpURLConnection.HTTP_OK;
      // Stops at the first check that returns anything other than 200; that code becomes the task
      // status and no connection is made. For example, a check returning 401 leaves the status at
      // 401.
      for (DoActionBeforeConnection<Result> doActionBeforeConnection : doActionBefores) {
        resultCheckConnection = doActionBeforeConnection.actionBeforeConnection(connectorParameter);
        if (resultCheckConnection != HttpURLConnection.HTTP_OK) {
          break;
        }
      }

      if (resultCheckConnection == HttpURLConnection.HTTP_OK) {
        connectorParameter.setTaskStatus(HttpURLConnection.HTTP_FORBIDDEN);   // Init in case of unexpected exception
        doConnect(connectorParameter, connector);
        // Progress is reported only for parameters that went through doConnect, not for those a
        // check rejected.
        onProgress(connectorParameter);
      } else {
        connectorParameter.setTaskStatus(resultCheckConnection);
      }
    }

    return connectorParameters;
  }

  protected void addDoActionBeforeConnection(DoActionBeforeConnection<Result> doActionBeforeConnection) {
    doActionBefores.add(doActionBeforeConnection);
  }

  private void doConnect(ConnectorParameter<Result> connectorParameter, Connector<?> connector) {

    File file;
    boolean mustConnectToSite = true;

    Log.d(TAG, "must connect");
    // Either flag selects cache mode; only forceToUseCacheIfNoNetwork tries the network first, to
    // refresh the cached file.
    if (connectorParameter.isForceToUseCacheIfNoNetwork() || connectorParameter.isForceToUserCache()) {
      // cache mode never falls back to a direct connection
      mustConnectToSite = false;
      String key = uriToKey(connectorParameter.getUrl());
      FileUtils.Storage storage = connectorParameter.getStorage();

      file = null;

      if (connectorParameter.isForceToUseCacheIfNoNetwork()) {
        file = loadDataFromServerIfNetwork(key, storage, connectorParameter, connector);
      }
      // The refresh failed or was not tried, so fall back to an earlier cached copy; finding one
      // sets the status to 200 even if the refresh set another code. Without a copy, the status
      // keeps the refresh's code, or the 403 preset when nothing was tried, and the response
      // handler is never called.
      if (file == null) {
        file = FileManager.getInstance().getFile(storage, key);
        if (file.exists()) {
          connectorParameter.setTaskStatus(HttpURLConnection.HTTP_OK);
        } else {
          file = null;
        }
      }
    } else {
      file = null;
    }

    if (mustConnectToSite) {
      Log.d(TAG, "doConnect");
      // The Connector comes from getInstance and is reused for every parameter, so the method is
      // set before each connect.
      connector.setRequestMethod(connectorParameter.getRequestMethod());
      ConnectionResponse connectionResponse = connector
          .connect(connectorParameter.getUrl(), connectorParameter.getReponseHandler(),
              connectorParameter.getUploadHandler(), connectorParameter.getConnectTimeOut(),
              connectorParameter.getReadTimeOut(), 0, this);
      // Status, error message and headers are taken from the response, overwriting the 403 preset.
      connectorParameter.setTaskStatus(connectionResponse.getHttpStatus());
      connectorParameter.setMsgError(connectionResponse.getErrorMsg());
      Map<String, String> headers = connectionResponse.getHeaders();
      connectorParameter.setHeadersFromServer(headers);
    } else if (file != null) { // data is already save, and get data from the file
      treatDataFromCache(file, connectorParameter);
    }
  }

  /**
   * Downloads into the cache file named by key only when CheckConnectivity reports a network; the
   * caller's response handler is not used here, since treatDataFromCache feeds it later from the
   * file. Returns null when offline, when no file was produced (status forced to 204) or when the
   * status is not 200; for example, a 500 response yields null, so the caller looks for an older
   * cached copy.
   */
  private File loadDataFromServerIfNetwork(String key, FileUtils.Storage storage, ConnectorParameter<Result> connectorParameter, Connector<?> connector) {
    File file;
    if (CheckConnectivity.getInstance().isNetworkAvailable()) {
      Log.d(TAG, "must write file");
      ResponseHandlerFile responseHandlerFile = new ResponseHandlerFile(key, storage);
      connector.setRequestMethod(connectorParameter.getRequestMethod());

      ConnectionResponse connectionResponse = connector.connect(connectorParameter.getUrl(), responseHandlerFile, connectorParameter
          .getUploadHandler(), connectorParameter.getConnectTimeOut(), connectorParameter.getReadTimeOut(), 0, this);
      connectorParameter.setTaskStatus(connectionResponse.getHttpStatus());
      connectorParameter.setMsgError(connectionResponse.getErrorMsg());

      file = responseHandlerFile.getResult();
      if (file == null) {
        connectorParameter.setTaskStatus(HttpURLConnection.HTTP_NO_CONTENT);
      }

      if (connectorParameter.getTaskStatus() != HttpURLConnection.HTTP_OK) {
        file = null;
      }
    } else {
      file = null;
    }
    return file;
  }

  private void treatDataFromCache(File file, ConnectorParameter<Result> connectorParameter) {
    // Reads the cache file through a 32 KB buffer (32 * 1024 = 32768 bytes) into the parameter's
    // response handler, passing null as the second argument. A missing file is only logged: the
    // handler is not called and the status keeps its current value. The finally block closes the
    // stream whether or not handling succeeded.
    BufferedInputStream bis = null;
    try {
      Log.d(TAG, "file is load, and get data from the file");

      bis = new BufferedInputStream(new FileInputStream(file), 32 * 1024);
      connectorParameter.getReponseHandler().handle(bis, null);
    } catch (FileNotFoundException e) {
      Log.e(TAG, e, "Impossible to load cacheFile");
    } finally {
      IOUtilities.closeStream(bis);
    }

  }

  /**
   * Always false here, so the cancellation check in doInBackground ends the loop only if a
   * subclass overrides this.
   */
  @Override
  public boolean isCancelled() {
    return false;
  }

  /**
   * Hashes the URL's string form with MD5, turns the digest bytes into a String as UTF-8 and
   * URL-encodes the result into the FileManager key, so the same URL always maps to the same cache
   * file. If encoding fails, the raw URL string is used as the key.
   */
  private String uriToKey(Url url) {
    try {
      byte[] data = new MD5().digest(url.toString().getBytes(StandardCharsets.UTF_8));
      return URLEncoder.encode(new String(data, StandardCharsets.UTF_8), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Log.e(TAG, e, "Impossible to encode url to key");
      return url.toString();
    }
  }
}
