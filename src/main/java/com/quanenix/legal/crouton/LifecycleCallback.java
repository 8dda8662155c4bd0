package com.quanenix.legal.crouton;

/**
 * Lifecycle callback. <br>
 * 
 */
public interface LifecycleCallback {

    /**
     * Neither method takes arguments, so implementations keep any state they need themselves.
     */
    public void onDisplayed();

    public void onRemoved();
}
