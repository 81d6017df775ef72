package com.zenratec.herow.model;

/**
 * Answer to the demo-app sign-in, filled by Gson.
 */
public class HerowLoggedUser {
    private String username;
    private String clientId;

    @Override
    public String toString() {
        // A field absent from the answer prints as null.
        return "HerowLoggedUser{username='" + username + "', clientId='" + clientId + "'}";
    }
}
