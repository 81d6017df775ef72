/*
 * Builds two parallel arrays of ten server roots each, in the same order. Every entry in root
 * pairs an encoded base address with a TokenLogin made of an encoded login, one of the KEY
 * constants and an encoded URI. Every entry in rootMultimedia uses the same base string as the
 * root at the same index but has no TokenLogin. An index therefore picks matching API and
 * multimedia roots. All strings are handed to UrlRootHerow and TokenLogin unchanged.
 */
package com.zenratec.herow.url;

import com.zenratec.util.connection.UrlRoot;

public class HerowUrlBuilder {

    /**
     * Index i here and index i in rootMultimedia refer to the same base string.
     */
    private UrlRoot[] root;

    /**
     * The KEY constants become the password argument of TokenLogin. They are not paired with roots
     * by number: roots 1 to 6 use keys 1 to 6, root 7 uses KEY_10, and roots 8 to 10 use keys 7 to
     * 9.
     */
    private final static String KEY_1 = "kzFlPcX+/7B0nXERkNK32cWxglj8ESgMta7DFCl5hPgaTcbCo+xeILQkFcQBgNcL";

    private final static String KEY_2 = "Z5Il3ihf4hOHsl8kqgEIkIRTcw5Ac3r3Y0kNMRAYWPOc+nIDKGaO7Q8i7TBmf9NM";

    private final static String KEY_3 = "0QjPw9ePZYtU6CUzd96+i4qT/piWdfOS9oBiJeDSkM+W5PMcqFnRJamxQS0kaKXv";

    private final static String KEY_4 = "drR1scrYDV1kxqq7SAcZL6svENlN7wI03b+bd5EG0wT+5X5QW7f3AT3dG1ju3t0o";

    private final static String KEY_5 = "TZOa01+uvH2aXVMuPOo5mrS6jqLFqeevZvCsgMf1oR75Bw68f8N/Ve9/GqmS8QWM";

    private final static String KEY_6 = "SLQeT+8PNtmrdlqbPHGA2/nkoTvkv7AjRHsD84MsdEHnLgq9ZLXcVAgUvQm49Jx5";

    private final static String KEY_7 = "hvoCZMgYdW0JInCneq/EeBTGZ5Fm/1o+BgV+IUS19NVBiTb09WLnJEnKzEYd0h7M";

    private final static String KEY_8 = "t0Ob5OL9Jw1fPn96XPryu+HepjkqJ53GlP9qZF7tu4npZo1TxfDfrsD8d0Yawyzg";

    private final static String KEY_9 = "EjMLWIs3kkmAUozFEYtUoH4x11WCui0pBfmRXfZEugYdr37tybR+UrQ5cDYbbE4/";

    private final static String KEY_10 = "afWZV2ZoKaV0tQwSQcmpE89ymqgD9G8K081O3jlMzGbMEemAyd27dk9kImqVAYiu";

    /**
     * Arguments are, in order: base address, then TokenLogin login, key and URI.
     */
    private final UrlRoot rootMobile1 = new UrlRootHerow("aHR0cDovLzE5Mi4xNjguMi40ODo5MDgw",
            new TokenLogin("MTE1OTU5NTM0MTQ=", KEY_1,
                    "aHR0cDovL2xvY2FsaG9zdDo5MDAwL2xvZ2luLw=="));

    private final UrlRoot rootMobile2 = new UrlRootHerow("aHR0cHM6Ly9tLWRlbW8uYWR0YWcuZXU=",
            new TokenLogin("NjIxOTUyMDE0NDg=", KEY_2,
                    "aHR0cDovL2xvY2FsaG9zdDo5MDgwL2NvbnRlbnQvbW9iaWxlU2Rr"));

    private final UrlRoot rootMobile3 = new UrlRootHerow("aHR0cHM6Ly9tLWRldi5hZHRhZy5ldQ==",
            new TokenLogin("MjQ5NTkxNDQ4Ng==", KEY_3,
                    "aHR0cDovL2xvY2FsaG9zdDo5MDgwL2NvbnRlbnQvbW9iaWxlU2Rr"));

    private final UrlRoot rootMobile4 = new UrlRootHerow("aHR0cHM6Ly9tLWl0Zy5hZHRhZy5ldQ==",
            new TokenLogin("MTQ0ODYyNDk1OQ==", KEY_4,
                    "aHR0cDovL2xvY2FsaG9zdDo5MDgwL2NvbnRlbnQvbW9iaWxlU2Rr"));

    private final UrlRoot rootMobile5 = new UrlRootHerow("aHR0cHM6Ly9tLXByZXByb2QuYWR0YWcuZXU=",
            new TokenLogin("eDFsdTlrMDg5bTM=", KEY_5,
                    "aHR0cDovL2xvY2FsaG9zdDo5MDAwL2xvZ2lu"));

    private final UrlRoot rootMobile6 = new UrlRootHerow("aHR0cHM6Ly9tLmFkdGFnLmV1",
            new TokenLogin("MzMzZWU0YjA5YTM=", KEY_6,
                    "aHR0cHM6Ly93d3cuYWR0YWcuZnI="));

    private final UrlRoot rootMobile7 = new UrlRootHerow("aHR0cHM6Ly9tLmFkdGFnLm5ldHdvcms=",
            new TokenLogin("MjQ5NTkxNDQ4Ng==", KEY_10,
                    "aHR0cDovL2xvY2FsaG9zdDo5MDgwL2NvbnRlbnQvbW9iaWxlU2Rr"));

    private final UrlRoot rootMobile8 = new UrlRootHerow("aHR0cHM6Ly9tLWl0Zy5oZXJvdy5pbw==",
            new TokenLogin("NDM4NDM4NDE0Mw==", KEY_7,
                    "aHR0cHM6Ly9tLWl0Zy5oZXJvdy5pbw=="));

    private final UrlRoot rootMobile9 = new UrlRootHerow("aHR0cHM6Ly9tLXByZXByb2QuaGVyb3cuaW8=",
            new TokenLogin("MjMxMTcwNTkyMw==", KEY_8,
                    "aHR0cHM6Ly9tLXByZXByb2QuaGVyb3cuaW8="));

    private final UrlRoot rootMobile10 = new UrlRootHerow("aHR0cHM6Ly9tLmhlcm93Lmlv",
            new TokenLogin("OTkzNzE1NjQyOA==", KEY_9, "aHR0cHM6Ly9tLmhlcm93Lmlv"));

    /**
     * Same length and order as root, filled in the constructor.
     */
    private UrlRoot[] rootMultimedia;

    private final UrlRoot rootMobile1Multimedia = new UrlRootHerow("aHR0cDovLzE5Mi4xNjguMi40ODo5MDgw");

    private final UrlRoot rootMobile2Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLWRlbW8uYWR0YWcuZXU=");

    private final UrlRoot rootMobile3Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLWRldi5hZHRhZy5ldQ==");

    private final UrlRoot rootMobile4Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLWl0Zy5hZHRhZy5ldQ==");

    private final UrlRoot rootMobile5Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLXByZXByb2QuYWR0YWcuZXU=");

    private final UrlRoot rootMobile6Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLmFkdGFnLmV1");

    private final UrlRoot rootMobile7Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLmFkdGFnLm5ldHdvcms=");

    private final UrlRoot rootMobile8Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLWl0Zy5oZXJvdy5pbw==");

    private final UrlRoot rootMobile9Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLXByZXByb2QuaGVyb3cuaW8=");

    private final UrlRoot rootMobile10Multimedia = new UrlRootHerow("aHR0cHM6Ly9tLmhlcm93Lmlv");

    /**
     * Field initializers run before this body, so every slot listed here is already non-null.
     * Reordering either list changes which server an index refers to, and the two lists must be
     * kept in step.
     */
    public HerowUrlBuilder() {
        root = new UrlRoot[]{rootMobile1, rootMobile2, rootMobile3, rootMobile4, rootMobile5,
                rootMobile6, rootMobile7, rootMobile8, rootMobile9, rootMobile10};

        rootMultimedia = new UrlRoot[]{rootMobile1Multimedia, rootMobile2Multimedia,
                rootMobile3Multimedia, rootMobile4Multimedia, rootMobile5Multimedia,
                rootMobile6Multimedia, rootMobile7Multimedia, rootMobile8Multimedia,
                rootMobile9Multimedia, rootMobile10Multimedia};
    }

    /**
     * Returns the array itself, so a caller that writes into a slot changes this builder's roots.
     */
    public UrlRoot[] getRoot() {
        return root;
    }

    public UrlRoot[] getRootMultimedia() {
        return rootMultimedia;
    }
}
