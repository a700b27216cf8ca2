package com.ixnotec.dragon.toolkit.audio;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): a stage that audio chunks flow through. */
public interface AudioPipe<T> {
}
