// Stand-in for the com.lapism.searchview library, not the real one: the list under the search
// box. It shows the stored history (newest first) followed by the given suggestions, keeping
// those that contain the typed text; each row is a TextView with the app's id
// textView_item_text.
package com.lapism.searchview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private final Context context;
    private final List<SearchItem> suggestionsList;
    private final SearchHistoryTable historyDatabase;
    private final List<SearchItem> resultList = new ArrayList<>();
    private final List<OnItemClickListener> itemClickListeners = new ArrayList<>();

    public SearchAdapter(Context context, List<SearchItem> suggestionsList) {
        this.context = context;
        this.suggestionsList = suggestionsList;
        this.historyDatabase = new SearchHistoryTable(context);
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /** Refills the list from the history and the suggestions for the typed text. */
    void filter(CharSequence query) {
        String key = query == null ? "" : query.toString().trim().toLowerCase(Locale.getDefault());
        List<SearchItem> all = new ArrayList<>(historyDatabase.getAllItems());
        all.addAll(suggestionsList);
        resultList.clear();
        Set<String> seen = new HashSet<>();
        for (SearchItem item : all) {
            String text = item.getText().toString();
            if (!seen.contains(text) && text.toLowerCase(Locale.getDefault()).contains(key)) {
                seen.add(text);
                resultList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // The library's adapter inflates its own item layout, which has an icon. This stub builds
        // a bare TextView in code instead and looks the id up by name. The id stays unset when the
        // app declares none (getIdentifier gives 0).
        int id = context.getResources().getIdentifier("textView_item_text", "id", context.getPackageName());
        if (id != 0) {
            textView.setId(id);
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(resultList.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnItemClickListener listener : itemClickListeners) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
