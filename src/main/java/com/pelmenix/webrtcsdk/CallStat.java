/*
 * Groups four StreamStat records, audio and video each split into send and receive, as delivered
 * through ConnectionStatsCallBack.onSuccess.
 */
package com.pelmenix.webrtcsdk;

public class CallStat {
    /**
     * Each record starts as a fresh zeroed StreamStat, so the getters return a usable object
     * before any setter runs.
     */
    private StreamStat audioSend = new StreamStat();
    private StreamStat audioReceive = new StreamStat();
    private StreamStat videoSend = new StreamStat();
    private StreamStat videoReceive = new StreamStat();

    public StreamStat getAudioReceive() {
        return audioReceive;
    }

    public StreamStat getAudioSend() {
        return audioSend;
    }

    public StreamStat getVideoReceive() {
        return videoReceive;
    }

    public StreamStat getVideoSend() {
        return videoSend;
    }

    /**
     * The setters replace the whole record rather than copying into it.
     */
    public void setAudioReceive(StreamStat audioReceive) {
        this.audioReceive = audioReceive;
    }

    public void setAudioSend(StreamStat audioSend) {
        this.audioSend = audioSend;
    }

    public void setVideoReceive(StreamStat videoReceive) {
        this.videoReceive = videoReceive;
    }

    public void setVideoSend(StreamStat videoSend) {
        this.videoSend = videoSend;
    }
}
