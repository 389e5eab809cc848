package com.brilenix.application.library;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base adapter for the A-Z lists shown in a PinnedHeaderListView. Subclasses supply the rows
 * through getOriginalList(), which must be sorted to match the section indexer they set, and the
 * section titles through getSectionTitle(int). The adapter is also the list's scroll listener.
 *
 * getFilter() narrows the rows to the items of getOriginalList() that doFilter(item, text)
 * accepts; an empty text shows the whole list again. While a filter is active the section
 * headers and the pinned header are hidden, because the sections describe the whole list.
 */
public abstract class SearchablePinnedHeaderListViewAdapter<T> extends BaseAdapter
        implements AbsListView.OnScrollListener, SectionIndexer, Filterable {

    static final int PINNED_HEADER_GONE = 0;
    static final int PINNED_HEADER_VISIBLE = 1;
    /** The header is being pushed up by the next section's first row. */
    static final int PINNED_HEADER_PUSHED_UP = 2;

    private SectionIndexer mSectionIndexer;
    private int mPinnedHeaderBackgroundColor;
    private int mPinnedHeaderTextColor;
    /** The rows that matched the last non-empty filter text, or null when no filter is active. */
    private ArrayList<T> mFilteredList;

    private Filter mFilter;

    /** The full, sorted list of rows. */
    public abstract ArrayList<T> getOriginalList();

    /** Whether the item matches the filter text. Called off the main thread. */
    public abstract boolean doFilter(T item, CharSequence constraint);

    /** The title of the section, shown in its headers. */
    public abstract CharSequence getSectionTitle(int sectionIndex);

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        mSectionIndexer = sectionIndexer;
    }

    public void setPinnedHeaderBackgroundColor(int pinnedHeaderBackgroundColor) {
        mPinnedHeaderBackgroundColor = pinnedHeaderBackgroundColor;
    }

    public void setPinnedHeaderTextColor(int pinnedHeaderTextColor) {
        mPinnedHeaderTextColor = pinnedHeaderTextColor;
    }

    /** Made on first use: a Filter must be made on a thread with a Looper, like the main one. */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final FilterResults results = new FilterResults();
                    if (TextUtils.isEmpty(constraint)) {
                        return results;
                    }
                    final ArrayList<T> matches = new ArrayList<T>();
                    final ArrayList<T> originalList = getOriginalList();
                    if (originalList != null) {
                        for (T item : originalList) {
                            if (doFilter(item, constraint)) {
                                matches.add(item);
                            }
                        }
                    }
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilteredList = (ArrayList<T>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    private ArrayList<T> getShownList() {
        return mFilteredList != null ? mFilteredList : getOriginalList();
    }

    @Override
    public int getCount() {
        final ArrayList<T> list = getShownList();
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return getShownList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The indexer's sections, or none when no indexer is set. */
    @Override
    public Object[] getSections() {
        return mSectionIndexer == null ? new Object[0] : mSectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mSectionIndexer == null ? 0 : mSectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mSectionIndexer == null ? 0 : mSectionIndexer.getSectionForPosition(position);
    }

    /** Section headers are shown only with sections to show and no filter active. */
    private boolean hasSectionHeaders() {
        return mFilteredList == null && getSections().length > 0;
    }

    /**
     * Shows the section title in the row's header view when the row is the first of its section,
     * and hides the header (keeping its space) otherwise. The divider view, if given, is hidden on
     * the last row of a section.
     */
    public void bindSectionHeader(TextView headerView, View dividerView, int position) {
        final int sectionIndex = getSectionForPosition(position);
        if (hasSectionHeaders() && getPositionForSection(sectionIndex) == position) {
            headerView.setText(getSectionTitle(sectionIndex));
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.INVISIBLE);
        }
        if (dividerView != null) {
            final boolean lastInSection = mFilteredList == null
                    && getPositionForSection(sectionIndex + 1) - 1 == position;
            dividerView.setVisibility(lastInSection ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * How the pinned header looks when the row at the position is the top visible one: gone,
     * fully shown, or pushed up because the row is the last of its section.
     */
    int getPinnedHeaderState(int position) {
        if (!hasSectionHeaders() || position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        final int sectionIndex = getSectionForPosition(position);
        if (sectionIndex + 1 < getSections().length
                && getPositionForSection(sectionIndex + 1) - 1 == position) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * Puts the title of the position's section in the pinned header (a TextView) with the pinned
     * header colours at the given alpha (0-255).
     */
    void configurePinnedHeader(View header, int position, int alpha) {
        final TextView headerView = (TextView) header;
        headerView.setText(getSectionTitle(getSectionForPosition(position)));
        headerView.setBackgroundColor(withAlpha(mPinnedHeaderBackgroundColor, alpha));
        headerView.setTextColor(withAlpha(mPinnedHeaderTextColor, alpha));
    }

    private static int withAlpha(int color, int alpha) {
        return Color.argb(Color.alpha(color) * alpha / 255, Color.red(color), Color.green(color),
                Color.blue(color));
    }

    /** Moves the pinned header to the section of the top visible row. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
