/*
 * Bridges the Herow SDK to React Native JavaScript under the name returned by getName. Calls from
 * JavaScript on the ReactMethod methods go to the shared HerowInitializer singleton taken once in
 * the constructor, with opt-in names turned into OPTIN enum values and results returned through
 * callbacks. Once startListeningInAppAction registers this module with the detection manager,
 * in-app actions that are created or removed reach the two listener methods. Those methods relay
 * them to JavaScript as "CreateInAppAction" and "RemoveInAppAction" device events until
 * stopListeningInAppAction ends that flow.
 */
package com.reactlibrary;

import com.zenratec.connectplace.actions.inappaction.InAppActionListener;
import com.zenratec.connectplace.actions.inappaction.InAppActionStatusManagerListener;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionRemoveStatus;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.detection.HerowDetectionManager;
import com.zenratec.herow.detection.bridge.HerowPlaceInAppAction;
import com.zenratec.herow.optin.OPTIN;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNZenratecModule extends ReactContextBaseJavaModule implements InAppActionListener<HerowPlaceInAppAction> {

  private final ReactApplicationContext reactContext;
  /**
   * Fetched once in the constructor, so every bridged call below works on the same initializer
   * instance.
   */
  private HerowInitializer adtagInitializer;

  public RNZenratecModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    this.adtagInitializer = HerowInitializer.getInstance();
  }

  @Override
  public String getName() {
    return "RNZenratec";
  }

  @ReactMethod
  public void updateOptin(String optin, boolean optinAuthorized){
    // OPTIN.valueOf needs the string to match an enum constant name exactly, including case; any
    // other string throws IllegalArgumentException, and a null string throws NullPointerException.
    this.adtagInitializer.updateOptin(OPTIN.valueOf(optin), optinAuthorized);
  }

  @ReactMethod
  public void optinsNeverAsked(Callback callback){
    // The callback gets null as its first argument and the SDK's answer as its second.
    callback.invoke(null, adtagInitializer.optinsNeverAsked());
  }

  @ReactMethod 
  public void setCustomId(String customId){
    this.adtagInitializer.setCustomId(customId);
  }

  @ReactMethod 
  public void removeCustomId(){
    this.adtagInitializer.removeCustomId();
  }

  @ReactMethod
  public void allOptinsAreUpdated(){
    this.adtagInitializer.allOptinsAreUpdated();
  }

  @ReactMethod
  public void isOptinAuthorized(String optin, Callback callback){
    // The same name rule as in updateOptin applies to optin before the callback is reached.
    callback.invoke(null, adtagInitializer.isOptinAuthorized(OPTIN.valueOf(optin)));
  }

  @ReactMethod
  public void registerForPush(Boolean registerForPush){
    this.adtagInitializer.registerForPush(registerForPush);
  }

  /**
   * Start listening InAppAction created and removed
   */
  @ReactMethod
  public void startListeningInAppAction()
  {
    // Registers this module itself, so the SDK's create and remove notifications land in
    // createInAppAction and removeInAppAction below.
    HerowDetectionManager.getInstance().registerInAppActionListener(this);
  }

  /**
   * Stop listening InAppAction created and removed
   */
  @ReactMethod
  public void stopListeningInAppAction()
  {
    HerowDetectionManager.getInstance().unregisterInAppActionListener();
  }

  @Override
  public boolean createInAppAction(HerowPlaceInAppAction inAppAction, InAppActionStatusManagerListener inAppActionStatusManagerListener)
  {
    WritableNativeMap params = new WritableNativeMap();
    
    // The place id is sent under "id", the same key removeInAppAction emits, so JavaScript can
    // match a removal to the action it created earlier.
    params.putString("id", inAppAction.getPlaceId());
    params.putString("title", inAppAction.getTitle());
    params.putString("description", inAppAction.getDescription());
    params.putString("tag", inAppAction.getTag());
    getReactApplicationContext().
    getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
    .emit("CreateInAppAction", params);

    return true;
  }

  @Override
  public boolean removeInAppAction(HerowPlaceInAppAction inAppAction, InAppActionRemoveStatus inAppActionRemoveStatus)
  {
    WritableNativeMap params = new WritableNativeMap();
    params.putString("id", inAppAction.getPlaceId());

    getReactApplicationContext().
    getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
    .emit("RemoveInAppAction", params);

    return true;
  }

  /**
   * Intentionally does nothing.
   */
  @ReactMethod
  public void setAppGroupName(String appGroupName)
  {
  }
}
