/*
 * Adds to BaseActivity a doback() hook that subclasses may override to change what going back
 * does.
 */
package com.galrizo.pile.base;

/**
 * Base of the screens that hold fragments: a BaseActivity with an overridable back action.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * The back action; closes this screen.
     */
    public void doback() {
        finish();
    }
}
