package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

/**
 * Callback of VoiceDetailView for the actions on the record it shows.
 */
public interface IVoiceDetailView {
    void onDeleteRecord();

    void onRenameRecord();
}
