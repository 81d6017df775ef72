/*
 * Holds a single security distance, set at construction and exposed only through a getter.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class PlaceRestorerParameter {
    private int securityDistance;

    public PlaceRestorerParameter(int securityDistance) {
        this.securityDistance = securityDistance;
    }

    public int getSecurityDistance() {
        return securityDistance;
    }
}
