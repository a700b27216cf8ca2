package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.files.ResourceFileManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): audio chunks read from a stream or from a file of a ResourceFileManager. */
public class StreamAudioSource extends AudioSource<AudioChunk> {
    private InputStream stream;

    public StreamAudioSource(AudioType audioType, InputStream stream) {
        super(audioType);
        this.stream = stream;
    }

    public StreamAudioSource(AudioType audioType, String fileName, ResourceFileManager files,
            boolean withExtension) {
        this(audioType, files.openInputStream(fileName));
    }

    @Override
    public AudioChunk getAudioChunk() {
        if (stream == null) {
            return null;
        }
        byte[] buffer = new byte[audioType.frequency / 5];
        try {
            int read = stream.read(buffer);
            if (read > 0) {
                return new AudioChunk(audioType, Arrays.copyOf(buffer, read));
            }
        } catch (IOException e) {
            // the end of a stream that can't be read
        }
        release();
        return null;
    }

    @Override
    public void release() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            stream = null;
        }
    }
}
