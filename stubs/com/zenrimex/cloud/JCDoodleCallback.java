// Stand-in for the JC SDK's JCDoodleCallback (vendor SDK, not in any registry): told of each doodle
// action generated through the tree's JCDoodleImpl.
package com.zenrimex.cloud;

public interface JCDoodleCallback {

    void onDoodleActionGenerated(JCDoodleAction doodleAction);
}
