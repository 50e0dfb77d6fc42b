// Stand-in for the com.lapism.searchview library, not the real one: one suggestion or history
// entry.
package com.lapism.searchview;

public class SearchItem {
    private final CharSequence text;

    public SearchItem(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
