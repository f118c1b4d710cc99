/*
 * Callback interface whose single no-argument method, AfterLoginSuccess, implementers supply.
 */
package com.symerex.comp;

public interface CollectLoginMethod {
    void AfterLoginSuccess();
}
