/*
 * Connection parameters carrying two extra flags, one asking for a token and one for a company.
 * The constructors only pass timeouts, handler and URL on to ConnectorParameter.
 */
package com.zenratec.herow.asyncTask;

import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Url;
import com.zenratec.util.handler.ResponseHandler;

/**
 * Stock differents information for connection
 *
 * @param <Result> Class's response
 */
public class HerowConnectorParameter<Result> extends ConnectorParameter<Result> {

    /**
     * Defaults to true. HerowDoActionConnectionWithUser decodes an admin URL in doInBackground
     * only when this is false.
     */
    private boolean needToken = true;
    /**
     * Stays false unless setNeedCompany(true) is called.
     */
    private boolean needCompany = false;

    public HerowConnectorParameter(ResponseHandler<Result> responseHandler, String stringUrl) {
        super(responseHandler, stringUrl);
    }

    public HerowConnectorParameter(ResponseHandler<Result> responseHandler, Url url) {
        super(responseHandler, url);
    }

    public HerowConnectorParameter(int connectTimeOut, int readTimeOut, ResponseHandler<Result> responseHandler, Url url) {
        super(connectTimeOut, readTimeOut, responseHandler, url);
    }

    public boolean isNeedToken() {
        return needToken;
    }

    public void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    public boolean isNeedCompany() {
        return needCompany;
    }

    public void setNeedCompany(boolean needCompany) {
        this.needCompany = needCompany;
    }
}
