/*
 * Shows each subcategory as a row with its shadow icon, name and a check box, and a tap anywhere
 * on the row toggles that subcategory's status. The adapter keeps the caller's array rather than a
 * copy, so toggles change the objects the caller holds, and getSubcategories returns that same
 * array.
 */
package com.pelbevan.ruciane.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class AdapterForDialog extends ArrayAdapter<Podkategoria> {
    Context context;
    Podkategoria objects[];
    private LayoutInflater vi;

    class ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox check;
    }

    public AdapterForDialog(Context context, int resourceId, Podkategoria[] objects) {
        super(context, resourceId, objects);
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objects = objects;
        this.context = context;
    }


    /**
     * Rows are reused through the ViewHolder stored as the view tag. The click listener is set
     * again on every call, so a recycled row toggles the subcategory at its current position. The
     * holder is captured in a final local so the listener can refresh the check box after flipping
     * status.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null)
        {
            convertView = vi.inflate(R.layout.list_filtr_row, null);
            holder = new ViewHolder();
            holder.icon =(ImageView)convertView.findViewById(R.id.icon);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.check = (CheckBox) convertView.findViewById(R.id.zaznacz);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        holder.title.setText(objects[position].name);
        holder.icon.setImageDrawable(context.getResources().getDrawable(objects[position].shadow));
        holder.check.setChecked(objects[position].status);
        final ViewHolder save_holder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objects[position].status = !objects[position].status;
                save_holder.check.setChecked(objects[position].status);
            }
        });


        return convertView;



    }
    public Podkategoria[] getSubcategories()
    {
        return objects;
    }


}
