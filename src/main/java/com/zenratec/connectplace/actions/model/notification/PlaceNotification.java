/*
 * Place information for notifications, adding a delay and the campaign the notification belongs
 * to.
 */
package com.zenratec.connectplace.actions.model.notification;

import com.zenratec.connectplace.actions.model.Campaign;
import com.zenratec.connectplace.actions.model.PlaceInformation;

public interface PlaceNotification extends PlaceInformation {

    int getDelay();

    Campaign getCampaign();
}
