/*
 * Renders note summaries in a list. Each row shows the title, the content and a reformatted date,
 * a background that marks unread notes, and two optional status icons for check state and answer
 * state. Rows are recycled by keeping their ViewHolder in the view tag, so each branch sets
 * visibility, image or background explicitly to overwrite state left by the previous note.
 */
package br.com.talrotix.app.note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.SimpleNote;
import br.com.talrotix.app.util.DateUtil;
import br.com.talrotix.app.util.GenericAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

public class NoteAdapter extends GenericAdapter<SimpleNote> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The first use of a row inflates it and stores its holder in the tag; recycled rows read
        // the holder back instead of binding again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SimpleNote data = getItem(position);
        // Date and time are joined with " - " before parsing with COMPLETE_PATTERN, so that
        // pattern must expect the separator; the result is formatted with LIST_NOTE_PATTERN.
        String date = DateUtil.convertDate(data.getDate() + " - " + data.getTime(), DateUtil.DateType.COMPLETE_PATTERN, DateUtil.DateType.LIST_NOTE_PATTERN);

        holder.noteTitle.setText(data.getTitle());
        holder.noteDescription.setText(data.getContent());
        holder.noteDate.setText(date);

        // Both branches set the background, because a recycled row may still carry the previous
        // note's color.
        if (data.isRead()) {
            holder.noteHolder.setBackgroundResource(R.color.white);
        } else {
            holder.noteHolder.setBackgroundResource(R.color.note_list_new);
        }

        // The check icon is shown only for notes that need checking, and its image reflects
        // whether the note is checked.
        if (data.needCheck()) {
            holder.noteNeedCheck.setImageResource(data.isChecked() ? R.drawable.note_checked : R.drawable.note_not_checked);
            holder.noteNeedCheck.setVisibility(View.VISIBLE);
        } else {
            holder.noteNeedCheck.setVisibility(View.GONE);
        }

        // The answer icon appears only when answers are allowed, showing has_answer once an answer
        // exists and should_answer otherwise.
        if (data.allowAnser()) {
            holder.noteAnswerStatus.setVisibility(View.VISIBLE);
            if (data.hasAnswer()) {
                holder.noteAnswerStatus.setImageResource(R.drawable.has_answer);
            } else {
                holder.noteAnswerStatus.setImageResource(R.drawable.should_answer);
            }

        } else {
            holder.noteAnswerStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.note_holder)
        ViewGroup noteHolder;
        @BindView(R.id.note_title)
        TextView noteTitle;
        @BindView(R.id.note_description)
        TextView noteDescription;
        @BindView(R.id.note_date)
        TextView noteDate;
        @BindView(R.id.note_check_status)
        ImageView noteNeedCheck;
        @BindView(R.id.note_answer_status)
        ImageView noteAnswerStatus;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
