/*
 * Content-load log entry of type app_mobile. Its constructor arguments pass straight through to a
 * HerowLogDataLoadContent.
 */
package com.zenratec.herow.analytics.model;

import com.zenratec.herow.herowEnum.FEED_STATUS;

public class HerowLogLoadContent extends HerowLog {

    public HerowLogLoadContent(HerowLogDataLoadContent.LOAD_TYPE loadType, String searchKey, HerowLogDataLoadContent.LOAD_ORIGIN loadOrigin, FEED_STATUS feedStatus) {
        super(TYPE.app_mobile);
        this.setLogData(new HerowLogDataLoadContent(loadType, searchKey, loadOrigin, feedStatus));
    }

}
