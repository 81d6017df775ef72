/*
 * Persists objects in Android SharedPreferences in two ways, through a process-wide singleton that
 * holds the application context. In annotated mode, save and load first resolve a preference file
 * name from the object's class. ReflexionUtils.getDeclaredFields then drives CallBackSave or
 * CallBackLoad, which write or read each @SharedPreferenceItem field under the key
 * className_fieldName. In JSON mode, saveAsJson serializes with Gson, can pass the text through
 * ManageCipher, and stores it under a caller-chosen name in one shared preference file;
 * loadFromJson reverses those steps. initInstance must run before getInstance, and an entry saved
 * with encrypt true must be loaded with encrypt true.
 */
package com.zenratec.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenratec.util.Log;
import com.zenratec.util.cipher.ManageCipher;
import com.zenratec.util.reflexion.ReflexionCallBack;
import com.zenratec.util.reflexion.ReflexionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * Utility class to easily save and load data in Android Shared preferences. You
 * can save two types of data :
 * <ul>
 * <li>Using fields annotated with {@link SharedPreferenceItem} see
 * {@link SharedPreferenceItem} and {@link SharedPreferenceName}. Without
 * {@link SharedPreferenceName}, the class name is used as the Shared
 * preference name</li>
 * <li>Use every class with the Json method. See method
 * {@link SharedPreferencesManager#saveAsJson(String, Object, boolean)}</li>
 * </ul>
 * 
 * The [de]Serialization is made with the Gson. @Expose Annotation is taken into
 * account.
 */
public class SharedPreferencesManager {

    private final static String TAG = "SharedPreferenceManager";
    /**
     * Taken as the application context in the constructor, so the singleton does not keep the
     * caller's Activity or other short-lived context alive.
     */
    private Context mContext;
    /**
     * Set once by initInstance and never reset afterwards.
     */
    private static SharedPreferencesManager INSTANCE;
    /**
     * Name of the one preference file that holds every JSON entry. Entries are told apart only by
     * the name given to saveAsJson, so saving twice under the same name replaces the first value.
     */
    private static final String SharedPrefrencesJson="com.zenratec.charedPreferenceJson";
    /**
     * Default mode used by the overloads of saveAsJson and loadFromJson that take no mode
     * argument.
     */
    public static final int MODE_MULTI_PROCESS = 4;
    private SharedPreferencesManager(Context context) {
	mContext = context.getApplicationContext();
    }
    
    /**
     * Only the first call creates the instance. Later calls, even with a different context, are
     * ignored and the first context stays in use.
     */
    public static void initInstance(Context context)
    {
	if(INSTANCE == null)
	{
	    INSTANCE = new SharedPreferencesManager(context);
	}
    }

    public static SharedPreferencesManager getInstance() {
	if(INSTANCE == null)
	{
	    // Calling getInstance before initInstance throws IllegalAccessError. That is an Error, not
	    // an Exception, so a plain catch (Exception) block does not stop it.
	    throw new IllegalAccessError("Shared preference singleton must be initiate into your application.java");
	}
	return INSTANCE;
    }
    
    /**
     * Public so callers can open any preference file directly with the same application context.
     */
    public SharedPreferences getSharedPrefenreces(String sharedName,int mode)
    {
	return mContext.getSharedPreferences(sharedName, mode);
    }
    
    private Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
    .create();
    private String getSharedPreferenceName(Class<?> clazz) {
	SharedPreferenceName sharerPrenceNameAnnotation = clazz.getAnnotation(SharedPreferenceName.class);
	if (sharerPrenceNameAnnotation == null) {
	    return clazz.getName();
	}
	return sharerPrenceNameAnnotation.name();
    }
    
    public void saveAsJson(final String name,Object objectToSave,boolean encrypt)throws Exception
    {
	saveAsJson(name, objectToSave,MODE_MULTI_PROCESS,encrypt);
    }
    public void saveAsJson(final String name,Object objectToSave,int mode,boolean encrypt)throws Exception
    {
	// Both save and load use the shared JSON file, whatever name is passed, so the mode must match
	// across processes that read the same entries.
	SharedPreferences.Editor editor=getSharedPrefenreces(SharedPrefrencesJson,mode).edit();
	String jsonObject=mGson.toJson(objectToSave);
	if(encrypt)
	{
	    Log.d(TAG,"before ciphering ");
	    // The entry name is passed to cipherString here and again in loadFromJson. Decryption
	    // therefore needs the same name as well as the same encrypt flag.
	    jsonObject= ManageCipher.getInstance().cipherString(1, jsonObject,1,name);
	    Log.d(TAG,"after ciphering");
	}
	editor.putString(name,jsonObject);
	// commit writes synchronously before returning.
	editor.commit();
    }
    
    public Object loadFromJson(final String name,final Class<?> clazz,boolean encrypt)throws Exception
    {
	return loadFromJson(name, clazz, MODE_MULTI_PROCESS,encrypt);
    }
    public Object loadFromJson(final String name,final Class<?> clazz,int mode,boolean encrypt)throws Exception
    {
	SharedPreferences preferences=getSharedPrefenreces(SharedPrefrencesJson, mode);
	// An absent key yields null rather than an exception.
	String jsonObject=preferences.getString(name, null);
	Log.d(TAG,"jsonObject: ",jsonObject);

	// A missing or empty entry returns null before any deciphering or parsing, so callers must
	// check for null.
	if(TextUtils.isEmpty(jsonObject))
	{
	    return null;
	}
	if(encrypt)
	{
	    jsonObject=ManageCipher.getInstance().cipherString(2, jsonObject,1,name);
	}
	// The result is an instance of clazz typed as Object, which callers cast.
	return mGson.fromJson(jsonObject,clazz);
    }
 
    /**
     * Save a class, optionally annotated with {@link SharedPreferenceName}, into
     * SharedPreference. <br>
     * The {@link SharedPreferenceItem} indicate witch field needs to be save.
     * The bahavior correspond to the Android API behavior.
     * 
     * @param object
     *            you want to save
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public void save(Object object,int mode) throws IllegalArgumentException, IllegalAccessException {
	// object must be non-null. Its runtime class, not the declared type at the call site, picks
	// both the file and the fields.
	Class<?> clazz = object.getClass();
	String className = getSharedPreferenceName(clazz);
	
	SharedPreferences preferences=getSharedPrefenreces(className, mode);
	SharedPreferences.Editor editor=preferences.edit();
	// Every put goes into this one editor, which is committed once after all fields are visited. A
	// save of N fields is therefore a single write.
	CallBackSave callBackSave=new CallBackSave(object,className,editor);
	ReflexionUtils.getDeclaredFields(clazz, callBackSave);
	editor.commit();
    }
    
    public Object load(Class<?> clazz,int mode)throws IllegalAccessException,InstantiationException
    {
	// clazz needs an accessible no-argument constructor, or newInstance throws. Annotated fields
	// are then overwritten with stored values or with annotation defaults.
	Object object=clazz.newInstance();
	load(object,mode);
	return object;
    }

    /**
     * Load data into a class, optionally annotated with {@link SharedPreferenceName}. <br>
     * The {@link SharedPreferenceItem} indicate witch field needs to be load.<br>
     * The bahavior correspond to the Android API behavior.
     * 
     * @param object
     *            you want to load
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public void load(Object object,int mode) throws IllegalArgumentException, IllegalAccessException {
	Class<?> classToLoad = object.getClass();
	String className = getSharedPreferenceName(classToLoad);
	Log.d(TAG,"className ",className);
	SharedPreferences preferences=getSharedPrefenreces(className, mode);
	CallBackLoad callBacksLoad=new CallBackLoad(object,className,preferences);
	ReflexionUtils.getDeclaredFields(classToLoad, callBacksLoad);
    }


    /**
     * Builds the key as class name, underscore, field name. For example, file name settings and
     * field volume give settings_volume.
     */
    private static String getParamaterKey(String className, String fielName) {
	return className + "_" + fielName;
    }
    /**
     * Copies stored values into the annotated fields of one target object, reading from the
     * preferences handed in by load.
     */
    private class CallBackLoad implements ReflexionCallBack {
	private SharedPreferences preferences;
	private String className;
	private Object object;
	
	
	public CallBackLoad(Object toLoad,String className ,SharedPreferences preferences)
	{
	    super();
	    this.object=toLoad;
	    this.preferences=preferences;
	    this.className=className;
	}
	@Override
	public void onField(Field field) throws IllegalArgumentException, IllegalAccessException {
	    // Lets private fields be written.
	    field.setAccessible(true);
	    SharedPreferenceItem sharedPreferenceAnnotation = field.getAnnotation(SharedPreferenceItem.class);
	    if (sharedPreferenceAnnotation != null) {
		Class<?> paramClass = field.getType();
		Log.d(TAG,"defaultValue ",sharedPreferenceAnnotation.defaultValue());
		// The default string is parsed before the get call runs, so it must fit the field type
		// even when a value is stored. For example, defaultValue "abc" on an int field throws
		// NumberFormatException. Fields of types with no branch, such as double or Integer, are
		// left untouched.
		if (int.class.equals(paramClass)) {
		    field.setInt(object,preferences.getInt(getParamaterKey(className, field.getName()),
			    Integer.parseInt(sharedPreferenceAnnotation.defaultValue())));
		} else if (boolean.class.equals(paramClass)) {
		    field.setBoolean(object,preferences.getBoolean(getParamaterKey(className, field.getName()),
			    Boolean.parseBoolean(sharedPreferenceAnnotation.defaultValue())));
		} else if (float.class.equals(paramClass)) {
		    field.setFloat(object,preferences.getFloat(getParamaterKey(className, field.getName()),
			    Float.parseFloat(sharedPreferenceAnnotation.defaultValue())));
		} else if (long.class.equals(paramClass)) {
		    field.setLong(object, preferences.getLong(getParamaterKey(className, field.getName()),
			    Long.parseLong(sharedPreferenceAnnotation.defaultValue())));
		} else if (String.class.equals(paramClass)) {
		    // The String default is used as is, with no parsing.
		    field.set(object, preferences.getString(getParamaterKey(className, field.getName()), sharedPreferenceAnnotation.defaultValue()));
		}
	    }
	}
    }
    
    /**
     * Writes the annotated fields of one object into the editor, which save commits afterwards.
     */
    private class CallBackSave implements ReflexionCallBack {
	private String className;
	
	private Object object;
	private SharedPreferences.Editor mEditor;

	public CallBackSave(Object toLoad,String className, SharedPreferences.Editor mEditor) {
	    super();
	    this.object = toLoad;
	    this.mEditor = mEditor;
	    this.className = className;
	}

	@Override
	public void onField(Field field) throws IllegalArgumentException, IllegalAccessException {
	    field.setAccessible(true);
	    SharedPreferenceItem sharedPreferenceAnnotation = field.getAnnotation(SharedPreferenceItem.class);
	    if (sharedPreferenceAnnotation != null) {
		Class<?> paramClass = field.getType();
		// Handles the same five types as CallBackLoad, with keys built the same way, so only int,
		// boolean, float, long and String values survive a save and load.
		if (int.class.equals(paramClass)) {
		    mEditor.putInt(getParamaterKey(className, field.getName()), field.getInt(object));
		} else if (boolean.class.equals(paramClass)) {
		    mEditor.putBoolean(getParamaterKey(className, field.getName()), field.getBoolean(object));
		} else if (float.class.equals(paramClass)) {
		    mEditor.putFloat(getParamaterKey(className, field.getName()), field.getFloat(object));
		} else if (long.class.equals(paramClass)) {
		    mEditor.putLong(getParamaterKey(className, field.getName()), field.getLong(object));
		} else if (String.class.equals(paramClass)) {
		    mEditor.putString(getParamaterKey(className, field.getName()), (String) field.get(object));
		}

	    }
	}

    }
}
