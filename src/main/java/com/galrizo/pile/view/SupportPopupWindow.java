package com.galrizo.pile.view;

import android.widget.PopupWindow;

/**
 * Superclass of the app's popups.
 */
public class SupportPopupWindow extends PopupWindow {
}
