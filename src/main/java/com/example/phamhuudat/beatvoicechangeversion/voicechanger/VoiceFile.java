package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

/**
 * A saved recording in the Saved folder: its file name and size in bytes.
 */
public class VoiceFile {
    private final String name;
    private final long size;

    public VoiceFile(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
