// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base.model.payments;

public class Amount {
    private String currency;
    private int value;

    public String getCurrency() { return currency; }

    public void setCurrency(String currency) { this.currency = currency; }

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }
}
