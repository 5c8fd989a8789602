// Stand-in for the KSYun player SDK (com.ksyun.media.player.IMediaPlayer; vendor SDK with native libraries,
// not served here): the player type the listeners receive, with the listener interfaces the app implements.
package com.ksyun.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
