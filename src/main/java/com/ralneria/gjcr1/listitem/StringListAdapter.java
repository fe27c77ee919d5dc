/*
 * Backs a list view with strings, drawing each row through ListItemViews according to itemType and
 * painting the one selected row in wheat. selectedPosition is -1 when nothing is selected. add,
 * clear, removeAt and setSelectedPosition refresh the view, while setItems only swaps the list.
 */
package com.ralneria.gjcr1.listitem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    /**
     * clear assigns a fresh list rather than emptying this one, so a list passed to setItems is
     * left intact.
     */
    private List<String> items = new ArrayList<String>();
    private int itemType=-1;
    private LayoutInflater inflater;
    private int selectedPosition = -1;

    public StringListAdapter(Context context, int itemType) {
        this.itemType = itemType;
        inflater = LayoutInflater.from(context);
    }

    public void add(String item) {
        try {
            this.items.add(item);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear(){
        try {
            this.items = new ArrayList<String>();
            selectedPosition = -1;
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * With row 3 selected, removing row 1 moves the selection to 2, removing row 3 clears it, and
     * removing row 5 keeps it at 3. An out-of-range pos throws inside remove, is printed, and
     * leaves the list and selection unchanged.
     */
    public void removeAt(int pos) {
        try {
            this.items.remove(pos);
            // The selection stays on its row: it moves up when a row above it goes, and is
            // cleared when its own row goes.
            if (pos < selectedPosition) {
                selectedPosition--;
            } else if (pos == selectedPosition) {
                selectedPosition = -1;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the caller's list itself and neither resets the selection nor notifies, so call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * No range check is made: a position past the end highlights no row.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // inform the view of this change
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a row's id changes when rows above it are removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        try {
            v = ListItemViews.getItemViewByType(itemType,
                    items,
                    position, inflater, v);
            if (selectedPosition == position) {
                v.setBackgroundColor(Color.parseColor("#F5DEB3"));// wheat
            } else {
                // Views are recycled, so a row that is not selected must have its background
                // reset, or it would keep an earlier highlight.
                v.setBackgroundColor(65535);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If building the row fails, the view passed in is returned as it was.
        return v;
    }
}
