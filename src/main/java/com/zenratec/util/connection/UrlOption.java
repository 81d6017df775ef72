/*
 * Process-wide holder of the URL roots, created once by initInstance and read through getInstance,
 * which must only be called after initialization. Each root array is indexed by the ordinal of
 * Url.UrlType, so the current default type picks the root that getDefaultUrl and
 * getDefaultMultimediaUrl return. updateUrlDefaultType therefore switches every later lookup at
 * once.
 */
package com.zenratec.util.connection;

/**
 * Holds the url roots and the default url type to use.
 */
public class UrlOption {

    private static UrlOption INSTANCE;
    private final boolean urlTypeCouldBeManuallyChanged;

    private final UrlRoot[] mUrlRoot;
    private final UrlRoot[] mUrlRootMultimedia;
    private Url.UrlType defaultType;

    public static UrlOption initInstance(UrlRoot[] urlRoots, UrlRoot[] urlRootsMultimedia) {
        return initInstance(Url.UrlType.PROD, true, urlRoots, urlRootsMultimedia);
    }

    public static UrlOption initInstance(Url.UrlType defaultType, boolean urlTypeCouldBeManuallyChanged, UrlRoot[] urlRoots) {
        return initInstance(defaultType, urlTypeCouldBeManuallyChanged, urlRoots, null);
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments.
     */
    public static UrlOption initInstance(Url.UrlType defaultType, boolean urlTypeCouldBeManuallyChanged, UrlRoot[] urlRoots, UrlRoot[] urlRootsMultimedia) {
        if (INSTANCE == null) {
            INSTANCE = new UrlOption(defaultType, urlTypeCouldBeManuallyChanged, urlRoots, urlRootsMultimedia);
        }
        return INSTANCE;
    }

    public static UrlOption getInstance() {
        if (INSTANCE == null) {
            throw new IllegalArgumentException("You must initialize this object using @initInstance when your application starts");
        }
        return INSTANCE;
    }

    protected UrlOption(Url.UrlType defaultType, boolean urlTypeCouldBeManuallyChanged, UrlRoot[] urlRoot, UrlRoot[] urlRootsMultimedia) {
        this.defaultType = defaultType;
        this.urlTypeCouldBeManuallyChanged = urlTypeCouldBeManuallyChanged;
        mUrlRoot = urlRoot;
        mUrlRootMultimedia = urlRootsMultimedia;
    }

    /**
     * Does not consult urlTypeCouldBeManuallyChanged; that flag is only reported to callers.
     */
    public void updateUrlDefaultType(Url.UrlType type) {
        defaultType = type;
    }

    public Url.UrlType getUrlDefaultType() {
        return defaultType;
    }

    public boolean urlTypeCouldBeManuallyChanged() {
        return urlTypeCouldBeManuallyChanged;
    }

    public UrlRoot[] getUrlRoot() {
        return mUrlRoot;
    }

    public UrlRoot getDefaultUrl() {
        // Array positions must follow UrlType declaration order, and the array needs an entry for
        // every type that can become the default, or this throws ArrayIndexOutOfBoundsException.
        return mUrlRoot[defaultType.ordinal()];
    }

    public UrlRoot getDefaultMultimediaUrl() {
        // Without multimedia roots, a new root built from an empty string is returned instead of
        // null.
        if (mUrlRootMultimedia == null) {
            return new UrlRoot("");
        } else {
            return mUrlRootMultimedia[defaultType.ordinal()];
        }
    }

    public UrlRoot[] getUrlRootMultimedia() {
        return mUrlRootMultimedia;
    }
}
