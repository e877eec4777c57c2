// Stand-in for the AMap location SDK, whose real client locates the device through the vendor's servers.
// Here it only carries the error code of a location (0: none).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
