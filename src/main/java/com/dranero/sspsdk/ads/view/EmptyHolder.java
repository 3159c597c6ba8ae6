/*
 * Declares a package-private class with no members of its own.
 */
package com.dranero.sspsdk.ads.view;

class EmptyHolder {
}
