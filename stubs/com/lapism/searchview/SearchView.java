// Stand-in for the com.lapism.searchview library, not the real one: a search bar (a "Menu"/"Back"
// button and a one-line EditText) with the suggestion list below it. Tapping the text field opens
// the search and shows the list (history and suggestions matching the text); the keyboard's
// search/enter key submits the text to the OnQueryTextListener. Can be placed in layout XML.
package com.lapism.searchview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {
    private final TextView menuButton;
    private final EditText editText;
    private final RecyclerView recyclerView;
    private SearchAdapter adapter;
    private boolean searchOpen = false;
    private String voiceText;
    private OnQueryTextListener onQueryTextListener;
    private OnOpenCloseListener onOpenCloseListener;
    private OnMenuClickListener onMenuClickListener;
    private OnVoiceClickListener onVoiceClickListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Takes the focus itself so that the text field, and with it the search, opens only when
        // the user taps it, and close() leaves the focus here.
        setFocusable(true);
        setFocusableInTouchMode(true);

        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        menuButton = new TextView(context);
        menuButton.setText("Menu");
        menuButton.setPadding(padding, padding, padding, padding);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchOpen) {
                    close(true);
                } else if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick();
                }
            }
        });
        bar.addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !searchOpen) {
                    open();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((onQueryTextListener == null || !onQueryTextListener.onQueryTextChange(s.toString()))
                        && adapter != null) {
                    adapter.filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setVisibility(GONE);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setQuery(CharSequence query, boolean submit) {
        editText.setText(query);
        editText.setSelection(editText.length());
        if (submit) {
            submit();
        }
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    private void open() {
        searchOpen = true;
        menuButton.setText("Back");
        if (adapter != null) {
            adapter.filter(editText.getText());
        }
        recyclerView.setVisibility(VISIBLE);
        if (onOpenCloseListener != null) {
            onOpenCloseListener.onOpen();
        }
    }

    /** Hides the list and the keyboard and clears the text; the stand-in never animates. */
    public void close(boolean animate) {
        searchOpen = false;
        menuButton.setText("Menu");
        recyclerView.setVisibility(GONE);
        editText.setText(null);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (onOpenCloseListener != null) {
            onOpenCloseListener.onClose();
        }
    }

    // A non-empty query goes to the listener; when no listener handles it, the search closes.
    private void submit() {
        String query = editText.getText().toString().trim();
        if (query.length() > 0
                && (onQueryTextListener == null || !onQueryTextListener.onQueryTextSubmit(query))) {
            close(true);
        }
    }

    // Version, margins and theme pick among the library's looks; the stand-in has one look.
    public void setVersion(int version) {
    }

    public void setVersionMargins(int versionMargins) {
    }

    public void setTheme(int theme, boolean tint) {
    }

    /** The prompt the library's voice search would show; the stand-in has no voice button. */
    public void setVoiceText(String text) {
        voiceText = text;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        onOpenCloseListener = listener;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        onMenuClickListener = listener;
    }

    public void setOnVoiceClickListener(OnVoiceClickListener listener) {
        onVoiceClickListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnOpenCloseListener {
        boolean onOpen();

        boolean onClose();
    }

    public interface OnMenuClickListener {
        void onMenuClick();
    }

    public interface OnVoiceClickListener {
        void onVoiceClick();
    }
}
