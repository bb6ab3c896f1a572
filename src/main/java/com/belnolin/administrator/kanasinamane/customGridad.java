/*
 * Binds the same three parallel arrays as customGrid, one label and two images per cell at the
 * same index, but inflates grid_singlead. The cell count is the number of labels, so both image
 * arrays must be at least that long.
 */
package com.belnolin.administrator.kanasinamane;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class customGridad extends BaseAdapter{
    private Context mContext;
    private String[] web1;
    private int[] Imageid;
    private int[] Imageid1;

    /**
     * The third argument fills Imageid1 (grid_image1) and the fourth fills Imageid (grid_image).
     */
    public customGridad(Context c,String[] values , int[] imageId1 ,int[] Imageid ) {
        mContext = c;
        this.Imageid = Imageid;
        this.Imageid1 = imageId1;
        this.web1 = values;


    }
    public customGridad() {

    }

    @Override
    public int getCount() {
        return web1.length;
    }

    /**
     * Items have no data object and id 0, so callers must rely on the position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater grdInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid;
        // A new cell is inflated from grid_singlead; a recycled convertView is bound again for this
        // position.
        if (convertView == null) {

            grid = grdInflater.inflate(R.layout.grid_singlead, null);
        } else {
            grid = convertView;
        }
        TextView textView = (TextView) grid.findViewById(R.id.grid_text1);

        ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
        ImageView imageView1 = (ImageView)grid.findViewById(R.id.grid_image1);

        textView.setText(web1[position]);
        imageView1.setImageResource(Imageid1[position]);
        imageView.setImageResource(Imageid[position]);

        return grid;
    }
}
