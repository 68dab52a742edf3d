/*
 * Binds a list of question and answer pairs to RecyclerView rows. Each row is inflated from
 * faq_menu, and its two TextViews are looked up once in FaqHolder. onBindViewHolder then copies
 * the item at that position into them, and the row count is the held list's current size.
 */
package faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import java.util.List;

/**
 * Shows each question with its answer (layout faq_menu).
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqHolder> {
    private List<FaqItem> items;

    public FaqAdapter(List<FaqItem> items) {
        this.items = items;
    }

    @Override
    public FaqHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the row gets layout params from it; attachToRoot is false
        // because RecyclerView adds the view to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_menu, parent, false);
        return new FaqHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqHolder holder, int position) {
        FaqItem item = items.get(position);
        holder.question.setText(item.getQuestion());
        holder.answer.setText(item.getAnswer());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FaqHolder extends RecyclerView.ViewHolder {
        TextView question;
        TextView answer;

        FaqHolder(View view) {
            super(view);
            question = view.findViewById(R.id.faq_question);
            answer = view.findViewById(R.id.faq_answer);
        }
    }
}
