// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.core.api;

public final class Environment {
    public static final Environment TEST = new Environment("test");
    public static final Environment EUROPE = new Environment("live");

    private final String name;

    private Environment(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
