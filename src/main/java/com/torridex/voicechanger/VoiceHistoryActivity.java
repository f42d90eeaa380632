/*
 * Lists the saved recordings, lets rows be checked one at a time or all at once, and opens the
 * tapped one in VoiceDetailView, whose delete and rename callbacks return here. Listing and
 * deleting run as tasks that receive this activity: MyAdapterVoiceHistory for loading and
 * DeleteVoices for deleting. Those tasks work through the public fields, so the state shared with
 * them is selectedPositions, voiceFiles, selectedPosition and the flags. selectedPosition must be
 * set by a row tap before a delete or rename from the detail view.
 */
package com.torridex.voicechanger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.autotune.voicechanger.R;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.DeleteVoices;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.IVoiceDetailView;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.MyAdapterDetailView;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.MyAdapterVoiceHistory;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.SelectionListener;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.VoiceFile;
import com.torridex.commonlib.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Saved voices: lists the MP3 files of the Saved folder, plays the tapped one in VoiceDetailView,
 * and shares, renames or deletes voices. voiceFiles holds the VoiceFile items, selectedPositions
 * the Integer positions of the checked rows.
 */
public class VoiceHistoryActivity extends AppCompatActivity implements SelectionListener,
        AdapterView.OnItemClickListener, IVoiceDetailView {
    public List voiceFiles = null;
    /**
     * The Integer positions of the checked rows. DeleteVoices is started after this list is
     * filled.
     */
    public List selectedPositions = new ArrayList();
    public String pathFileSaved = null;
    /**
     * reloading is raised only before the reload after a rename. destroyed is raised in onDestroy.
     */
    public boolean destroyed = false, reloading = false, allChecked = false;
    /**
     * -1 until a row is tapped. onDeleteRecord and onRenameRecord index voiceFiles with it.
     */
    public int selectedPosition = -1;
    public MyAdapterDetailView adapterDetailView = null;
    public ListView list_all_voices;
    public TextView text_voice_list_count, text_no_record;
    public ImageView check_voice_list_checkall;
    public VoiceDetailView voiceDetailView;
    private TextView text_selected_count;

    private View.OnClickListener doCheckAll = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Toggles between checking every row and checking none.
            allChecked = !allChecked;
            adapterDetailView.selectAll(allChecked);
            check_voice_list_checkall.setBackgroundResource(allChecked ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
            // The count is read from selectedPositions after selectAll, so it shows whatever that
            // call leaves in the list.
            updateSelectedCount(selectedPositions.size());
        }
    };

    private View.OnClickListener doDelete = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            new DeleteVoices(VoiceHistoryActivity.this).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_history);
        // Ends with a separator, so the rename code appends names to it directly.
        pathFileSaved = CommonUtils.getRootPath(this) + "0VoiceChangerVersion/Saved/";

        text_voice_list_count = (TextView) findViewById(R.id.text_voice_list_count);
        text_selected_count = (TextView) findViewById(R.id.text_selected_count);
        text_no_record = (TextView) findViewById(R.id.text_no_record);
        list_all_voices = (ListView) findViewById(R.id.list_all_voices);
        check_voice_list_checkall = (ImageView) findViewById(R.id.check_voice_list_checkall);
        check_voice_list_checkall.setOnClickListener(doCheckAll);
        findViewById(R.id.btn_delete).setOnClickListener(doDelete);
        voiceDetailView = (VoiceDetailView) findViewById(R.id.voice_detail_view);
        voiceDetailView.setCallback(this);
        // Shows a count of 0 before the list has loaded.
        updateSelectedCount(0);

        // Loads the list as a task. voiceFiles and adapterDetailView stay null until it fills
        // them.
        new MyAdapterVoiceHistory(this).execute();
    }

    /**
     * The .mp3 files of the Saved folder by name, which is also their saving order.
     */
    public List loadVoiceFiles() {
        File folder = new File(pathFileSaved);
        // Creates the folder on first use.
        folder.mkdirs();
        File[] files = folder.listFiles();
        // File.compareTo compares full paths, and every file shares this folder, so the order is
        // by name. For example, names starting with record_ come before names starting with
        // voice_.
        Arrays.sort(files);
        List voices = new ArrayList();
        for (File file : files) {
            // The suffix check is case-sensitive, so a name ending in .MP3 or with no extension is
            // left out.
            if (file.getName().endsWith(".mp3")) {
                // The size is the current file length in bytes.
                voices.add(new VoiceFile(file.getName(), file.length()));
            }
        }
        return voices;
    }

    public void updateSelectedCount(int count) {
        text_selected_count.setText(getString(R.string.text_selected_count, count));
    }

    @Override
    public void onSelectionChanged() {
        // Recounts from the shared list on every change of a row's check box.
        updateSelectedCount(selectedPositions.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept for the detail view's delete and rename callbacks.
        selectedPosition = position;
        adapterDetailView.setSelectedItem(position);
        voiceDetailView.setVisibility(View.VISIBLE);
        // position indexes voiceFiles directly, so the list must still match the rows being shown.
        voiceDetailView.setRecord((VoiceFile) voiceFiles.get(position));
    }

    @Override
    public void onDeleteRecord() {
        // Replaces any checked rows with only the shown record, so DeleteVoices removes just that
        // one file.
        selectedPositions.clear();
        selectedPositions.add(selectedPosition);
        new DeleteVoices(this).execute();
    }

    @Override
    public void onRenameRecord() {
        // The name is read before the dialog opens, so it belongs to the row selected at that
        // moment.
        final String oldName = ((VoiceFile) voiceFiles.get(selectedPosition)).getName();
        final EditText editName = new EditText(this);
        editName.setText(oldName);
        new AlertDialog.Builder(this).setTitle(R.string.text_rename).setView(editName)
                .setNegativeButton(R.string.common_lang_cancel, null)
                .setPositiveButton(R.string.common_lang_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Surrounding spaces are removed. A blank name leaves the file alone, but
                        // the list is still reloaded.
                        String newName = editName.getText().toString().trim();
                        if (newName.length() > 0) {
                            // The name is used exactly as typed. A name without .mp3 makes the
                            // file drop out of loadVoiceFiles.
                            new File(pathFileSaved + oldName).renameTo(new File(pathFileSaved + newName));
                        }
                        // The player is reset and hidden before the reload, so the detail view no
                        // longer points at the old name.
                        voiceDetailView.resetPlayer();
                        voiceDetailView.setVisibility(View.GONE);
                        // Raised before the reload task starts.
                        reloading = true;
                        new MyAdapterVoiceHistory(VoiceHistoryActivity.this).execute();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Set before the detail view is released.
        destroyed = true;
        voiceDetailView.release();
        super.onDestroy();
    }
}
