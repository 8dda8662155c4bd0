package com.quanenix.legal.crouton;

/**
 * Lifecycle callback, the Crouton library's (de.keyboardsurfer.android.widget.crouton). <br>
 * 
 */
public interface LifecycleCallback extends de.keyboardsurfer.android.widget.crouton.LifecycleCallback {

    /**
     * Neither method takes arguments, so implementations keep any state they need themselves.
     */
    public void onDisplayed();

    public void onRemoved();
}
