// Stand-in for the Baidu TTS SDK's SpeechError: an error code with its description.
package com.baidu.tts.client;

public class SpeechError {

    public int code;

    public String description;

    public SpeechError() {
    }

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
