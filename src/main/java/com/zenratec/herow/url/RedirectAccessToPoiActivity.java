/*
 * Contract for turning a URL, with the calling Activity as context, into an Intent to start.
 */
package com.zenratec.herow.url;

import android.app.Activity;
import android.content.Intent;

public interface RedirectAccessToPoiActivity {

    public Intent getActivityToRun(String url, Activity activity);
}
