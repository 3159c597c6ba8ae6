// Stand-in for the outside MSA OAID SDK (not served by Maven Central): no device-id service, so the device answers "not supported".
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
