/*
 * Shows a numbered list of PartnerHelpBean entries, one item_partner_help row each. The
 * framework's onCreateViewHolder and onBindViewHolder delegate to the public createHolder and
 * bindHolder. Binding casts to PartnerHelpViewHolder because the adapter is declared with a raw
 * type.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.PartnerHelpBean;

import java.util.List;

/**
 * 合作伙伴帮助界面adapter
 */

public class PartnerHelpAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PartnerHelpBean> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((PartnerHelpViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }


    public PartnerHelpAdapter(Context context, List<PartnerHelpBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Inflates from the adapter's stored context instead of the parent's, with attachToRoot false
     * so the RecyclerView attaches the row.
     */
    public PartnerHelpViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.item_partner_help, parent, false);
        return new PartnerHelpViewHolder(view);
    }

    /**
     * The question label is the 1-based position, so position 0 shows "1"; the answer label is
     * always "a.".
     */
    public void bindHolder(PartnerHelpViewHolder holder, int position) {
        PartnerHelpBean partnerHelpBean = this.items.get(position);
        holder.questionNumber.setText(String.valueOf(position+1));
        holder.answerNumber.setText("a.");

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so binding never runs on it.
        return this.items != null ? this.items.size() : 0;
    }


    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class PartnerHelpViewHolder extends RecyclerView.ViewHolder {

        private TextView questionNumber;
        private TextView question;
        private TextView answerNumber;
        private TextView answer;

        public PartnerHelpViewHolder(View itemView) {
            super(itemView);

            questionNumber = (TextView) itemView.findViewById(R.id.partner_help_question_number);
            question = (TextView) itemView.findViewById(R.id.partner_help_question);
            answerNumber = (TextView) itemView.findViewById(R.id.partner_help_answer_number);
            answer = (TextView) itemView.findViewById(R.id.partner_help_answer);
        }
    }
}
