/*
 * Holds everything one request needs: the target Url, request method, timeouts, optional upload
 * handler, cache flags and storage, and, after the request, the headers the server sent.
 * DoActionConnection reads these settings to choose between a direct connection and the file
 * cache. It then writes the status, error message and headers back into the same object, so each
 * instance serves as both input and result. The response handler given to every constructor goes
 * to the parent class, whose inherited getResult is what AsyncTaskConnector checks for null.
 */
package com.zenratec.util.connection;

import androidx.annotation.NonNull;

import com.zenratec.util.asyncTask.AsyncParameterResponseHandler;
import com.zenratec.util.file.FileUtils;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.handler.UploadHandler;

import java.util.Map;

/**
 * ConnectorParameter is used to keep information for connection.
 * @param <Result>
 */
public class ConnectorParameter<Result> extends AsyncParameterResponseHandler<Result> {

  /**
   * Indicate if cache connection must be used if we are not connected to networks
   */
  private boolean forceToUseCacheIfNoNetwork;
  /**
   * Indicate if cache must be used and not network connection
   */
  private boolean forceToUserCache;
  /**
   * These timeouts, not the values passed to the parent constructor, are what getConnectTimeOut
   * and getReadTimeOut return and what DoActionConnection hands to the connector; they stay 3000
   * unless a setter changes them.
   */
  private int connectTimeOut = 3000;
  private int readTimeOut = 3000;
  /**
   * POST unless changed; DoActionConnection applies it to the connector before every request,
   * including cache refreshes.
   */
  private HttpRequestMethod requestMethod = HttpRequestMethod.POST;
  /**
   * DoActionConnection also hashes this Url's string form into the cache key, so changing it
   * changes which cached file is read or written.
   */
  private Url mUrl;
  /**
   * Storage area for cached responses; only read in the two cache modes.
   */
  private FileUtils.Storage storage;
  private UploadHandler uploadHandler;
  /**
   * Null until a direct network request finishes; cache-mode requests never set it.
   */
  private Map<String, String> headersFromServer;


  /**
   * Only constructor that sets the upload handler; the two-argument ones leave it null. The force
   * flags are false after every constructor.
   */
  public ConnectorParameter(int connectTimeOut, int readTimeOut, ResponseHandler<Result> reponseHandler, UploadHandler uploadHandler, Url paramsUrl) {
    super(connectTimeOut, readTimeOut, reponseHandler);
    mUrl = paramsUrl;
    this.uploadHandler = uploadHandler;
    forceToUseCacheIfNoNetwork = false;
    forceToUserCache = false;
  }

  public ConnectorParameter(ResponseHandler<Result> reponseHandler, Url paramsUrl) {
    super(reponseHandler);
    mUrl = paramsUrl;
  }

  public ConnectorParameter(ResponseHandler<Result> reponseHandler, String url) {
    super(reponseHandler);
    // Wraps the plain string in a UrlRoot with empty rewrite and ignore lists.
    mUrl = new Url(new UrlRoot(url));
  }

  public ConnectorParameter(int connectTimeOut, int readTimeOut, ResponseHandler<Result> reponseHandler, Url paramsUrl) {
    this(connectTimeOut, readTimeOut, reponseHandler, null, paramsUrl);
  }

  public void setForceToUseCacheIfNoNetwork(boolean forceToUseCacheIfNoNetwork) {
    this.forceToUseCacheIfNoNetwork = forceToUseCacheIfNoNetwork;
  }

  public boolean isForceToUseCacheIfNoNetwork() {
    return forceToUseCacheIfNoNetwork;
  }

  public void setUrl(Url mUrl) {
    this.mUrl = mUrl;
  }

  public Url getUrl() {
    return mUrl;
  }

  public UploadHandler getUploadHandler() {
    return uploadHandler;
  }

  public void setUploadHandler(UploadHandler uploadHandler) {
    this.uploadHandler = uploadHandler;
  }

  public int getConnectTimeOut() {
    return connectTimeOut;
  }

  public void setConnectTimeOut(int connectTimeOut) {
    this.connectTimeOut = connectTimeOut;
  }

  public int getReadTimeOut() {
    return readTimeOut;
  }

  public void setReadTimeOut(int readTimeOut) {
    this.readTimeOut = readTimeOut;
  }

  public FileUtils.Storage getStorage() {
    return storage;
  }

  public void setStorage(FileUtils.Storage storage) {
    this.storage = storage;
  }

  public boolean isForceToUserCache() {
    return forceToUserCache;
  }

  public void setForceToUserCache(boolean forceToUserCache) {
    this.forceToUserCache = forceToUserCache;
  }

  public Map<String, String> getHeadersFromServer() {
    return headersFromServer;
  }

  public void setHeadersFromServer(Map<String, String> headersFromServer) {
    this.headersFromServer = headersFromServer;
  }

  public HttpRequestMethod getRequestMethod() {
    return requestMethod;
  }

  /**
   * DoActionConnection passes this straight to the connector without checking it.
   */
  public void setRequestMethod(@NonNull HttpRequestMethod requestMethod) {
    this.requestMethod = requestMethod;
  }

  @Override
  @NonNull
  public String toString() {
    // Includes hashCode so log lines from AsyncTaskConnector can tell apart parameters with
    // identical settings.
    return "ConnectorParameter (" + hashCode() + ") [ "
        + "forceToUseCacheIfNoNetwork=" + forceToUseCacheIfNoNetwork
        + ", forceToUserCache=" + forceToUserCache
        + ", connectTimeOut=" + connectTimeOut
        + ", readTimeOut=" + readTimeOut
        + ", requestMethod='" + requestMethod + '\''
        + ", mUrl=" + mUrl
        + ", storage=" + storage
        + ", uploadHandler=" + uploadHandler
        + ", headersFromServer=" + headersFromServer
        + " ]";
  }
}
