// Stand-in for com.mancj.materialsearchbar.MaterialSearchBar (MaterialSearchBar library), written
// from this app's calls to it; not the library's code.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-line search field with the last confirmed queries listed under it, newest first.
 */
public class MaterialSearchBar extends LinearLayout {

    private final EditText searchEdit;
    private final LinearLayout suggestionsList;
    private final List<String> lastSuggestions = new ArrayList<>();
    private OnSearchActionListener onSearchActionListener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    // The Enter key arrives as a down and an up event: search once, on the down,
                    // and consume both.
                    if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        confirmSearch();
                    }
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    confirmSearch();
                    return true;
                }
                return false;
            }
        });
        // This stub reports the search state from the edit field's focus; the library reports it
        // when search is opened or closed.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onSearchStateChanged(hasFocus);
                }
            }
        });
        addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionsList = new LinearLayout(context);
        suggestionsList.setOrientation(VERTICAL);
        suggestionsList.setVisibility(GONE);
        addView(suggestionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        searchEdit.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    public void setLastSuggestions(List<String> suggestions) {
        lastSuggestions.clear();
        lastSuggestions.addAll(suggestions);
        showSuggestions();
    }

    public List<String> getLastSuggestions() {
        return new ArrayList<>(lastSuggestions);
    }

    /**
     * Puts the query at the top of the suggestions (moving it there if already listed; blank
     * queries are not listed), then tells the listener.
     */
    private void confirmSearch() {
        String query = getText().trim();
        if (!query.isEmpty()) {
            lastSuggestions.remove(query);
            lastSuggestions.add(0, query);
            showSuggestions();
        }
        if (onSearchActionListener != null) {
            onSearchActionListener.onSearchConfirmed(getText());
        }
    }

    private void showSuggestions() {
        suggestionsList.removeAllViews();
        for (String suggestion : lastSuggestions) {
            TextView item = new TextView(getContext());
            item.setText(suggestion);
            suggestionsList.addView(item,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        suggestionsList.setVisibility(lastSuggestions.isEmpty() ? GONE : VISIBLE);
    }

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        /**
         * Nothing in this stub ever calls onButtonClicked; the library calls it for its
         * navigation, speech and back buttons.
         */
        void onButtonClicked(int buttonCode);
    }
}
