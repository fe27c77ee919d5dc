/*
 * Adapter that shows a list of strings as rows of the comp_select_box layout, splitting each
 * string at '-' into the txt_userid and txt_note views. Rows are read straight from the list it
 * holds, which is either a new empty list or the caller's own.
 */
package com.ralneria.gjcr1.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneria.gjcr.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdapterAbc extends BaseAdapter {

    private Context context;
    private List<String> items;

    /**
     * Starts with an empty list, and nothing here adds to it, so getCount returns 0.
     */
    public MyAdapterAbc(Context context){
        this.context = context;
        this.items = new ArrayList<String>();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show once the adapter is told the
     * data changed.
     */
    public MyAdapterAbc(Context context,List<String> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public String getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        // The position doubles as the row id, so ids do not stay with an item when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A new row is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.comp_select_box,null);
        if(view != null){
            TextView txtUserid = (TextView) view.findViewById(R.id.txt_userid);
            TextView txtNote = (TextView) view.findViewById(R.id.txt_note);


            String item = getItem(position);

            // Splits at every '-': "1234-main-alt" gives three parts, shown as 1234 and main with
            // alt dropped, while "1234" gives one part and an empty note.
            String[] itemSplit = item.split("-");

            txtUserid.setText(itemSplit[0]);
            if(itemSplit.length > 1){
                txtNote.setText(itemSplit[1]);
            } else{
                txtNote.setText("");
            }


        }
        return view;
    }
}
