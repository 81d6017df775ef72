/*
 * Declares four constants, BEACON through OTHERS, with no fields or methods.
 */
package com.zenratec.connectplace.bgthread.thread;

public enum GroupId
{
    BEACON,
    GEODETECTION,
    NETWORK,
    OTHERS

}
