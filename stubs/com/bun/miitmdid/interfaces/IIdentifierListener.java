// Stand-in for the outside MSA OAID SDK (not served by Maven Central): no device-id service, so the device answers "not supported".
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
