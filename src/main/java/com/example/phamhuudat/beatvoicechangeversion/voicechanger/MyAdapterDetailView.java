/*
 * Adapter for the list of recordings that draws each VoiceFile's name and formatted size next to a
 * checkbox, and keeps checked rows as Integer positions in a list it shares with its owner.
 * Checkbox clicks go through doCheckBox, which edits that shared list and notifies the
 * SelectionListener; selectAll and updateData replace the checked state as a whole and redraw.
 * idItem marks one highlighted row, set by setSelectedItem and reset to -1 whenever data is
 * replaced. After clear, every reference field is null, so getCount and getView would fail until
 * updateData supplies new lists.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phamhuudat.beatvoicechangeversion.R;
import com.torridex.commonlib.util.CommonUtils;

import java.util.List;

public class MyAdapterDetailView extends BaseAdapter {

    private SelectionListener listener = null;
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Raw List of VoiceFile objects; getView casts each entry.
     */
    private List items = null;
    /**
     * Holds Integer positions into items, not VoiceFile objects, and is the very list the caller
     * passed in, so edits here are seen by the owner.
     */
    private List selectedItems = null;
    /**
     * -1 means no row is highlighted.
     */
    private int idItem = -1;

    public MyAdapterDetailView(final SelectionListener listener,
                               final Context context,
                               List items,
                               List selectedItems) {
        this.listener = listener;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.selectedItems = selectedItems;
        this.idItem = -1;
    }

    public void clear() {
        this.selectedItems = null;
        this.items = null;
        this.context = null;
        this.inflater = null;
        this.listener = null;
        this.idItem = -1;
    }

    public void setSelectedItem(final int pId) {
        this.idItem = pId;
        notifyDataSetChanged();
    }

    public void updateData(List records, List selectedRecord) {
        this.selectedItems = selectedRecord;
        this.items = records;
        this.idItem = -1;
        super.notifyDataSetChanged();
    }

    /**
     * With pSelected true the list becomes every position, e.g. three items give [0, 1, 2]; with
     * false it is only emptied. Null lists or no items leave the selection untouched.
     */
    public void selectAll(final boolean pSelected) {
        if (this.items == null || this.selectedItems == null || this.items.size() == 0) {
            return;
        }
        this.selectedItems.clear();
        if (pSelected) {
            for (int position = 0; position < this.items.size(); position++) {
                this.selectedItems.add(position);
            }
        }
        super.notifyDataSetChanged();
    }

    private View.OnClickListener doCheckBox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MyAdapterDetailView.this.doCheckBox(view);
        }
    };

    private void doCheckBox(View v) {
        // The tag is the row position set in getView, so it stays right as views are recycled.
        Integer clickedPos = (Integer) v.getTag();
        if (clickedPos < 0 || clickedPos >= this.items.size()){
            return;
        }
        // indexOf gives where the position sits inside selectedItems, and remove takes that int as
        // an index, not a value, e.g. position 5 stored first is removed by remove(0).
        final int nPosition = CommonUtils.indexOf(this.selectedItems, clickedPos);
        if (nPosition >= 0) {
            this.selectedItems.remove(nPosition);
            ((ImageView) v).setImageResource(R.drawable.ic_checkbox_unchecked);

        } else {
            this.selectedItems.add(clickedPos);
            ((ImageView) v).setImageResource(R.drawable.ic_checkbox_checked);
        }
        listener.onSelectionChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a different recording after the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder holder = null;
        // A row is inflated, and its holder cached in the view tag, only when no recycled view is
        // given; the checkbox listener is attached just once then.
        if (view == null) {
            view = this.inflater.inflate(R.layout.voice_item, null);
            holder = new MyViewHolder();
            holder.record_check_box = (ImageView) view.findViewById(R.id.record_check_box);
            holder.record_check_box.setOnClickListener(this.doCheckBox);
            holder.record_file_name = (TextView) view.findViewById(R.id.record_file_name);
            holder.record_file_size = (TextView) view.findViewById(R.id.record_file_size);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        if (i < this.items.size()) {
            // Re-tagging on every bind keeps a recycled checkbox pointing at the row it now shows.
            holder.record_check_box.setTag(i);
            VoiceFile f = (VoiceFile) this.items.get(i);
            holder.record_file_name.setText(f.getName());
            Log.d("CCC", "" + CommonUtils.formatFileSize(f.getSize()));
            holder.record_file_size.setText(this.context.getString(R.string.text_size) +
                    "" + CommonUtils.formatFileSize(f.getSize()));
            // contains boxes i to an Integer, matching how doCheckBox and selectAll store
            // positions.
            if (this.selectedItems.contains(i)) {
                holder.record_check_box.setImageResource(R.drawable.ic_checkbox_checked);
            } else {
                holder.record_check_box.setImageResource(R.drawable.ic_checkbox_unchecked);
            }

            // Both backgrounds are set explicitly so a recycled row never keeps an earlier
            // highlight.
            if(idItem == i){
                view.setBackgroundResource(R.color.mhm_color_list_selected);
            }
            else {
                view.setBackgroundResource(R.drawable.list_item_background);
            }
        }
        return view;
    }

    class MyViewHolder {
        public ImageView record_check_box;
        public TextView record_file_name;
        public TextView record_file_size;
    }
}
