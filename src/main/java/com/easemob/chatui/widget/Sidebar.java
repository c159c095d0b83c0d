package com.easemob.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.lorvivia.zjh.ui.view.SideBar;

/**
 * The letter index beside a contact list: touching a letter scrolls the list to the first row of
 * that letter's section, as the list's adapter (a SectionIndexer) gives it. A letter no row starts
 * with leaves the list where it is.
 */
public class Sidebar extends SideBar {

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(final ListView listView) {
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                ListAdapter adapter = listView.getAdapter();
                int headers = 0;
                if (adapter instanceof HeaderViewListAdapter) {
                    headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (!(adapter instanceof SectionIndexer)) {
                    return;
                }
                SectionIndexer indexer = (SectionIndexer) adapter;
                Object[] sections = indexer.getSections();
                for (int i = 0; sections != null && i < sections.length; i++) {
                    if (letter.equalsIgnoreCase(String.valueOf(sections[i]))) {
                        int position = indexer.getPositionForSection(i);
                        if (position >= 0) {
                            listView.setSelection(position + headers);
                        }
                        return;
                    }
                }
            }
        });
    }
}
