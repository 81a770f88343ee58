// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base;

public class ComponentError {
    private final String errorMessage;

    public ComponentError(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}
