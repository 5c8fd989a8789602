// Stand-in for the scanner screen of the copied "com.baozi.Zxing" module (maning's zxing demo; no artifact
// exists). Scanning needs the camera, a device: this plain stand-in scans nothing. It answers at once with the
// code text its starting intent carries in the extra "ScanResult" (the same name the callers read the result
// from): result code 3 with that text in "ScanResult", or RESULT_CANCELED when the intent carries no text.
// ("ScanIsShowHistory", which some callers put, only showed the module's scan-history list.)
package com.baozi.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "ScanResult";
    /** Result code of a scan that found a code (the callers switch on 3). */
    public static final int RESULT_SCAN_SUCCESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(EXTRA_RESULT);
        if (TextUtils.isEmpty(code)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_SCAN_SUCCESS, new Intent().putExtra(EXTRA_RESULT, code));
        }
        finish();
    }
}
