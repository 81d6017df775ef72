package com.zenratec.util.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenratec.util.Log;
import com.zenratec.util.sharedpreferences.SharedPreferencesManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bound service that pushes its latest state to registered Messenger clients. When no client is
 * bound, it uses a notification instead.
 */
public abstract class ServiceMessenger extends Service {

    /**
     * Every subclass uses this id, so one service's notification replaces another's.
     */
    public static final int NOTIFICATION_SERVICE_MESSENGER_ID = 123;

    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_SEND_ERROR = 3;
    public static final int MSG_SEND_PROGRESS = 4;
	public static final int MSG_SEND_FINISH = 5;

    /** The object to send back to the client */
    public static final String MESSENGER_OBJECT = "messengerObject";


    private static final String TAG = "ServiceMessenger";

    /** Manage all the clients of this service */
	private ArrayList<Messenger> mClients = new ArrayList<>();

	/** Notification manager to manage the notification to display */
	private NotificationManager mNotificationManager;

	/** Messenger handling the message */
	private final Messenger mMessenger = new Messenger(new IncomingHandler(this));

	/** The name of this service */
    protected String mName;

    /**
     * Info is the Service have any client, if it's the case, we will never display a notification
     */
	private boolean hasClients;

	/**
	 * TRUE if notification has to be displayed FALSE otherwise
	 */
    private boolean showNotification;

	private int lastWhat;

	private Object lastAnswer;

    protected SharedPreferencesManager mSharedPreferencesManager;

    public ServiceMessenger(String name) {
        mName = name;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		hasClients = false;
        showNotification = true;
        mSharedPreferencesManager = SharedPreferencesManager.getInstance();
    }

	@Override
	public IBinder onBind(Intent intent) {
		doOnBind(intent);
		return mMessenger.getBinder();
	}

    public abstract void doOnBind(Intent intent);

	/**
	 * Build the notification that will display on the notification center of your device
	 *
	 * @param lastWhat the kind of message
	 * @param lastAnswer the object to display
	 * @return the builded notification
	 */
	protected abstract Notification createNotification(int lastWhat, Object lastAnswer);

	/**
	 * Update the notication
	 */
	private void updateNotification(int lastWhat, Object lastAnswer) {
		mNotificationManager.notify(NOTIFICATION_SERVICE_MESSENGER_ID, createNotification(lastWhat, lastAnswer));
	}

	private void notifyClients(int what, Object lastAnswer) {
		Iterator<Messenger> iterator = mClients.iterator();
		while (iterator.hasNext()) {
			Messenger messenger = iterator.next();
			try {
				messenger.send(getClientMessage(what, lastAnswer));
			} catch (DeadObjectException e) {
				Log.e(TAG, e, "client is gone ");
				iterator.remove();
			} catch (RemoteException e) {
				Log.e(TAG, e, "problem to notify client ");
			}
		}
	}

	protected Message getClientMessage(int what, Object answer) {
        Message message = Message.obtain(null, what);
		Bundle bundle = message.getData();
		// answer must be Parcelable or null; any other type throws ClassCastException.
		bundle.putParcelable(MESSENGER_OBJECT, (Parcelable) answer);
		return message;
	}

	protected void startNotification() {
        showNotification = true;
	}

	protected void stopNotification() {
        showNotification = false;
	}

	protected boolean showNotification() {
        return showNotification;
	}

	protected void doNotification(int lastWhat, Object lastAnswer) {

		this.lastAnswer = lastAnswer;
		this.lastWhat = lastWhat;

        try {
            // The last message kind is saved under the class name. A failed save is only logged.
            mSharedPreferencesManager.saveAsJson(getClass().getName(), this.lastWhat, false);
        } catch (Exception e) {
            Log.d(TAG, e, "impossible to save what ");
        }

		// Clients take priority. The notification is used only when there are no clients and
		// showNotification is set; otherwise the state is just stored.
		if (hasClients) {
			notifyClients(lastWhat, lastAnswer);
			// Clients whose process died are dropped; with none left, use the notification.
			hasClients = !mClients.isEmpty();
		}
		if (!hasClients && showNotification) {
			updateNotification(lastWhat, lastAnswer);
		}
	}

	protected void registerClient(Messenger client) {

		// A client registered twice is stored twice and receives every message twice.
		mClients.add(client);

		try {
			// Sends the stored state at once. Before any doNotification this is what 0 with a null
			// answer.
			client.send(getClientMessage(lastWhat, lastAnswer));
		} catch (RemoteException e) {
			Log.e(TAG, e, "registerClient ");
		}
	}

	protected void unregisterClient(Messenger client) {
		mClients.remove(client);
	}

	/**
	 * Remove the notification
	 */
	private void cancelNotification() {
		mNotificationManager.cancel(NOTIFICATION_SERVICE_MESSENGER_ID);
	}

    private static class IncomingHandler extends Handler {

        /**
         * Weak, so the handler does not keep a destroyed service alive. Messages arriving after
         * collection are ignored.
         */
        private WeakReference<ServiceMessenger> serviceMessengerWeakReference;

        public IncomingHandler(ServiceMessenger serviceMessenger) {
            serviceMessengerWeakReference = new WeakReference<>(serviceMessenger);
        }

		@Override
		public void handleMessage(Message msg) {

            ServiceMessenger serviceMessenger = serviceMessengerWeakReference.get();

            if(serviceMessenger == null){
                return;
            }

			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				// Client has been added
				serviceMessenger.registerClient(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				serviceMessenger.unregisterClient(msg.replyTo);
				break;
			default:
				super.handleMessage(msg);
			}
			Log.d(TAG, "clients size ", serviceMessenger.mClients.size());
			Log.d(TAG, "hasClients", serviceMessenger.hasClients);
            // Apart from doNotification dropping dead clients, hasClients changes only here, after
            // each message, by comparing it with the list size.
            if (serviceMessenger.hasClients) {
				// when that a client quit the service : notify it back
                if (serviceMessenger.mClients.size() == 0) {
                    // When the last client leaves, the state moves back to the notification,
                    // unless it is an error or finish.
                    serviceMessenger.hasClients = false;
					// we don't want notify error or finish to the notification center
                    if (serviceMessenger.lastWhat != MSG_SEND_ERROR && serviceMessenger.lastWhat != MSG_SEND_FINISH) {
						// relaod notification
                        serviceMessenger.doNotification(serviceMessenger.lastWhat, serviceMessenger.lastAnswer);
					}
				}
			} else {
				// the client restart
                if (serviceMessenger.mClients.size() != 0) {
                    serviceMessenger.hasClients = true;
					// remove notification
                    serviceMessenger.cancelNotification();
                    // A client that just registered already received this state in registerClient
                    // and receives it again here.
                    serviceMessenger.doNotification(serviceMessenger.lastWhat, serviceMessenger.lastAnswer);
				}
			}
		}
	}
}
