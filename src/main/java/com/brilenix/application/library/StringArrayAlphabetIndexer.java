package com.brilenix.application.library;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a sorted array of names into sections by first letter. Each run of names sharing a first
 * letter forms one section, so the names must already be sorted with equal first letters together.
 * An empty or null name counts as the letter ' '.
 */
public class StringArrayAlphabetIndexer implements SectionIndexer {

    private final AlphaBetSection[] mSections;
    /** The index of the section each name belongs to. */
    private final int[] mSectionForPosition;

    /**
     * With useUpperCaseLetters the first letters are upper-cased before grouping, so "adam" and
     * "Alice" share the section "A"; otherwise they form the sections "a" and "A".
     */
    public StringArrayAlphabetIndexer(String[] sortedNames, boolean useUpperCaseLetters) {
        final List<AlphaBetSection> sections = new ArrayList<AlphaBetSection>();
        mSectionForPosition = new int[sortedNames.length];
        AlphaBetSection current = null;
        for (int i = 0; i < sortedNames.length; i++) {
            char letter = TextUtils.isEmpty(sortedNames[i]) ? ' ' : sortedNames[i].charAt(0);
            if (useUpperCaseLetters) {
                letter = Character.toUpperCase(letter);
            }
            if (current == null || current.letter != letter) {
                current = new AlphaBetSection(letter, i);
                sections.add(current);
            }
            mSectionForPosition[i] = sections.size() - 1;
        }
        mSections = sections.toArray(new AlphaBetSection[sections.size()]);
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * The first position of the section. A section index past the last section gives the number
     * of names, and a negative one gives 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0) {
            return 0;
        }
        if (sectionIndex >= mSections.length) {
            return mSectionForPosition.length;
        }
        return mSections[sectionIndex].startPosition;
    }

    /**
     * The section of the name at the position. Positions outside the array are clipped to the
     * first or last name; with no names the answer is 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (mSectionForPosition.length == 0) {
            return 0;
        }
        final int clipped = Math.max(0, Math.min(position, mSectionForPosition.length - 1));
        return mSectionForPosition[clipped];
    }

    /**
     * One section: its letter and the position of its first name.
     */
    public static class AlphaBetSection {

        private final char letter;
        private final int startPosition;

        AlphaBetSection(char letter, int startPosition) {
            this.letter = letter;
            this.startPosition = startPosition;
        }

        /** The section's letter as text, shown in the section headers. */
        public String getName() {
            return String.valueOf(letter);
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
