/*
 * Fills a list of text rows from ElementVo descriptions, and shows four blank rows when no items
 * are set. getView splits each description at its first "+" into a title and a subtitle. The first
 * row and the last row get rounded-corner backgrounds, and every other row gets a plain rectangle.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.libmain.R;

import java.util.List;

public class HomeTextAdapter extends BaseAdapter {

    List<ElementVo> items;

    /**
     * A null list is ignored, so the previous items stay in place.
     */
    public void setItems(List<ElementVo> items) {
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        // Never returns zero: with no items it reports 4 placeholder rows, which getView draws
        // with empty titles.
        int count = items != null ? items.size() : 0;
        if (count <= 0) {
            return 4;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; callers get null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextRowHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_list_home_first_text, null);
            holder = new TextRowHolder();
            holder.titleView = convertView.findViewById(R.id.tv_text);
            holder.subtitleView = convertView.findViewById(R.id.tv_text_2);
            convertView.setTag(holder);
        } else {
            holder = (TextRowHolder) convertView.getTag();
        }
        // Cleared because rows are recycled; without this a placeholder row would show an earlier
        // row's title.
        holder.titleView.setText(null);
        if (items != null && items.size() > position) {
            ElementVo elementVo = items.get(position);
            if (elementVo != null) {
                String desc = elementVo.getImgDesA();
                // For example, "Pop+Hits" gives the title "Pop" and the subtitle "Hits". "Pop+"
                // sets only the title and leaves the subtitle text as it was.
                if (!TextUtils.isEmpty(desc) && desc.contains("+")) {
                    int index = desc.indexOf("+");
                    String title = desc.substring(0, index);
                    holder.titleView.setText(title);
                    if (index + 1 < desc.length()) {
                        String subtitile = desc.substring(index + 1, desc.length());
                        holder.subtitleView.setText(subtitile);
                    }
                } else {
                    holder.titleView.setText(desc);
                }
            }
        }
        // Runs for every row after binding, so the subtitle view is gone whatever text was parsed
        // into it.
        holder.subtitleView.setVisibility(View.GONE);

        // With a single row, position 0 takes the top-corner shape because the first test wins.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.shape_top_corner_black_1);
        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.shape_bottom_corner_black_1);
        } else {
            convertView.setBackgroundResource(R.drawable.shape_rectangle_black);
        }
        return convertView;
    }


    static class TextRowHolder {

        TextView titleView;
        TextView subtitleView;
    }

}
