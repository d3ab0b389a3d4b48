/*
 * Shows three parallel lists as list rows, one row per position. The title list backs the
 * ArrayAdapter and sets the row count. getView reads the url and icon lists at the same position,
 * so those two lists must be at least as long as the title list.
 */
package net.calvivia.half;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final List<String> itemname;
    private final List<String> urlname;
    private final List<Integer> imgid;

    public CustomListAdapter( Activity context, List<String> itemname, List<String> urlname, List<Integer> imgid) {
        super(context, R.layout.customadapter_item_row, itemname);
        this.context = context;
        this.itemname=itemname;
        this.urlname=urlname;
        this.imgid=imgid;
    }


    /**
     * Builds a fresh row from customadapter_item_row on every call and fills its title, url and
     * icon from the three lists at this position.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.customadapter_item_row, null, true);

        // We have the views (= displays) we set their contents.
        TextView txtTitle = rowView.findViewById(R.id.tv_item_urltitle);

        TextView txtUrl = rowView.findViewById(R.id.tv_item_url);

        ImageView imageView = rowView.findViewById(R.id.tv_item_icon);
        txtTitle.setText(itemname.get(position));
        txtUrl.setText(urlname.get(position));
        int imageresource = imgid.get(position);
        // A stored id of 0 means the row has no icon, so the image is cleared instead of loaded as
        // a resource.
        if (imageresource == 0)
            imageView.setImageDrawable(null);
        else
            imageView.setImageResource(imageresource);
        return rowView;

    }
}
