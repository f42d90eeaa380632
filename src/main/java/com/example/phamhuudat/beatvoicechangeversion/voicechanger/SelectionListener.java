package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

/**
 * Told by MyAdapterDetailView whenever a row's check box changes the selection.
 */
public interface SelectionListener {
    void onSelectionChanged();
}
