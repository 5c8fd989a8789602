/*
 * Builds the newest-first list of version entries for display. Each entry pairs a hard-coded
 * version number with the localized string resource at the same array index, packed into a
 * LoginAccount. The list is held in a field and is never cleared, so each call on the same
 * instance appends another full set to it and returns that same list.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Context;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.company.LoginAccount;
import com.pelmenix.webrtcclient.loginhomepage.view.EmptyMarker;

import java.util.ArrayList;

public class DefaultVersionProvider
        implements VersionProvider {

    private final EmptyMarker view;
    private ArrayList<LoginAccount> versions = new ArrayList<>();

    public DefaultVersionProvider(EmptyMarker view) {
        this.view = view;
    }

    @Override
    public ArrayList<LoginAccount> getVersionList(Context context) {

        // This array and versionName are parallel: index i in both must describe the same version,
        // and both must have 17 entries, since the loop reads this array with indexes taken from
        // versionName.length.
        String[] versionLauguage = {
                context.getResources().getString(R.string.version_200),
                context.getResources().getString(R.string.version_201),
                context.getResources().getString(R.string.version_211),
                context.getResources().getString(R.string.version_212),
                context.getResources().getString(R.string.version_213),
                context.getResources().getString(R.string.version_220),
                context.getResources().getString(R.string.version_221),
                context.getResources().getString(R.string.version_222),
                context.getResources().getString(R.string.version_223),
                context.getResources().getString(R.string.version_224),
                context.getResources().getString(R.string.version_225),
                context.getResources().getString(R.string.version_226),
                context.getResources().getString(R.string.version_227),
                context.getResources().getString(R.string.version_228),
                context.getResources().getString(R.string.version_229),
                context.getResources().getString(R.string.version_230),
                context.getResources().getString(R.string.version_231)};

        String[] versionName = {
                "2.0.0",
                "2.0.1",
                "2.1.1",
                "2.1.2",
                "2.1.3",
                "2.2.0",
                "2.2.1",
                "2.2.2",
                "2.2.3",
                "2.2.4",
                "2.2.5",
                "2.2.6",
                "2.2.7",
                "2.2.8",
                "2.2.9",
                "2.3.0",
                "2.3.1"
        };

        // The loop walks backward so the newest version comes first. With 17 entries, i=16 adds
        // "2.3.1" first and i=0 adds "2.0.0" last.
        for (int i = versionName.length - 1; i >= 0; i--) {
            LoginAccount user = new LoginAccount();
            // The version number goes into the user-name slot and the matching resource text into
            // the password slot; readers of the list must use that mapping.
            user.setUserName(versionName[i]);
            user.setPassword(versionLauguage[i]);
            versions.add(user);
        }

        return versions;

    }
}
