// Stand-in for the JC SDK's JCMediaChannelQueryInfo (vendor SDK, not in any registry): the result of a
// conference query, carried by the app's ConferenceQueryEvent; nothing in the tree reads it.
package com.zenrimex.cloud;

public class JCMediaChannelQueryInfo {
}
