/*
 * Single-method contract for producing an Intent on demand.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.content.Intent;

public interface IntentFactory {

    /**
     * Get intent instance
     */
    Intent createIntent();

}
