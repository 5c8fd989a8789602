/*
 * Registration callback tied to an SDK instance through outer; its onResult ignores every result.
 */
package com.pelmenix.webrtcsdk;

class RegistrationResultHandler extends Registration.RegistrationCallback {
    final CCIWebRTCSdk outer;
    RegistrationResultHandler( CCIWebRTCSdk webRTCSdk ,Registration registration) {
        registration.super();
        this.outer = webRTCSdk;
    }
        @Override
        public void onResult(CallResult result) {
        }
}
