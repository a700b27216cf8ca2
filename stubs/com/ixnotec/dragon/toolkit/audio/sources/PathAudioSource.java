package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): audio chunks read from a file path. */
public class PathAudioSource extends StreamAudioSource {
    public PathAudioSource(AudioType audioType, String path) throws FileNotFoundException {
        super(audioType, new FileInputStream(path));
    }
}
