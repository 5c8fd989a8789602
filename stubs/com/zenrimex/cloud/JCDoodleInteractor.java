// Stand-in for the JC SDK's JCDoodleInteractor (vendor SDK, not in any registry): the view side bound to
// the tree's JCDoodleImpl, told of each doodle action received.
package com.zenrimex.cloud;

public interface JCDoodleInteractor {

    void onDoodleReceived(JCDoodleAction doodleAction);
}
