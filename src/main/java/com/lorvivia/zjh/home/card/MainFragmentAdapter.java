/*
 * Feeds a list of BaseFragment pages to a ViewPager and, after each data change, tells it which
 * pages are new or have moved so those are rebuilt. Each fragment is identified by its hashCode,
 * which is both its item id and the key of two position tables. indexById holds positions after
 * the latest change and lastIndexById holds positions from the change before. notifyDataSetChanged
 * refreshes the first table, lets the pager query getItemPosition, and then copies the new
 * positions into the second.
 */
package com.lorvivia.zjh.home.card;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvivia.zjh.ui.activity.BaseFragment;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Current position of each fragment, keyed by hashCode and stored as a decimal string, rebuilt
     * at the start of every notifyDataSetChanged.
     */
    private SparseArray<String> indexById;
    /**
     * Positions from the previous data change; getItemPosition compares against these to find new
     * or moved fragments.
     */
    private SparseArray<String> lastIndexById;
    /**
     * Held by reference, so getCount and getItem see the caller's later edits to this list, which
     * must be followed by notifyDataSetChanged.
     */
    private List<BaseFragment> fragments;

    public MainFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragments = fragments;
        indexById = new SparseArray<>();
        lastIndexById = new SparseArray<>();
        refreshIndexes();
        // Both tables are filled here from the same list, so every fragment in the list
        // starts out with equal indexes in both.
        refreshLastIndexes();
    }

    private void refreshIndexes() {
        indexById.clear();
        for (int i = 0; i < fragments.size(); i++) {
            long fragmentId = getItemId(i); // hashCode
            // hashCode is an int, so the cast back from long loses nothing. Two fragments with
            // equal hashCodes share one key, and the later index wins.
            indexById.put((int) fragmentId, String.valueOf(i));
        }
    }

    private void refreshLastIndexes() {
        lastIndexById.clear();
        for (int i = 0; i < fragments.size(); i++) {
            long fragmentId = getItemId(i); // hashCode
            lastIndexById.put((int) fragmentId, String.valueOf(i));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Order matters: indexById must hold the new positions before super triggers the pager's
        // getItemPosition calls, while lastIndexById must still hold the old ones until
        // afterwards.
        refreshIndexes();
        super.notifyDataSetChanged();
        // Takes a snapshot of the new layout so the next change is compared against it.
        refreshLastIndexes();
    }



    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // 取数据
        return fragments.get(position);
    }

    /**
     * FragmentPagerAdapter builds its fragment tags from this id, so a fragment keeps its id when
     * it moves to another position.
     */
    @Override
    public long getItemId(int position) {
        // 用hashcode作为唯一标识
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // 获取fragment hashcode
        int fragmentId = object.hashCode();
        // 获取上一次的indexes
        String lastIndex = lastIndexById.get(fragmentId);

        // 上次没有记录该Fragment，表示新创建的Fragment，需要刷新所有Fragment状态
        if (lastIndex == null) {
            return POSITION_NONE;
        }

        // 记录Fragment当前的位置
        int currIndex = POSITION_UNCHANGED;

        // Example: a fragment last at "0" and now at "1" gets POSITION_NONE; one at "2" in both
        // tables gets POSITION_UNCHANGED. A fragment in the last table but absent from indexById
        // leaves currIndex at POSITION_UNCHANGED.
        for (int i = 0, len = indexById.size(); i < len; i++) {
            int frId = indexById.keyAt(i);
            if (frId == fragmentId) {
                currIndex = indexById.get(frId).equals(lastIndex) ? POSITION_UNCHANGED : POSITION_NONE;
                break;
            }
        }
        return currIndex;
    }

}
