/*
 * Turns each navigation menu entry into a row for the drawer's ListView. A recycled row brings its
 * holder back through the view tag; otherwise the row layout is inflated and a new holder binds
 * its views. The item at the position, read through the GenericAdapter base, then sets the icon,
 * the label, the unread badge and a background that alternates by row.
 */
package br.com.talrotix.app.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;
import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.util.GenericAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

public class MenuAdapter extends GenericAdapter<NavigationMenuItem> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows made here always carry a ViewHolder tag, so a non-null convertView is assumed to
        // have one.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        NavigationMenuItem item = getItem(position);

        // A local drawable wins over a remote icon id. When both are null the image is cleared.
        // A load still pending for the recycled row is cancelled, so it cannot replace the icon.
        if(item.getIcon() != null) {
            Picasso.get().cancelRequest(holder.menuImage);
            holder.menuImage.setImageDrawable(item.getIcon());
        } else if(item.getIconId() != null) {
            String url = NetworkApi.RequestApi.CATEGORY_IMAGE.getPath(item.getIconId());
            Picasso.get().load(url).into(holder.menuImage);
        } else {
            Picasso.get().cancelRequest(holder.menuImage);
            holder.menuImage.setImageDrawable(null);
        }

        holder.menuLabel.setText(item.getLabel());

        if(item.getNewMessagesCount() != null) {
            // The count arrives as text, and a non-numeric value makes parseInt throw
            // NumberFormatException. For "3" the plural resource is formatted with 3 and the badge
            // is shown, while "0" or a negative value hides it.
            int newMessagesCount = Integer.parseInt(item.getNewMessagesCount());
            if(newMessagesCount > 0) {
                String newMessagesCountText = parent.getContext().getResources().getQuantityString(R.plurals.new_messages_count, newMessagesCount, newMessagesCount);
                holder.menuNewMessagesCount.setText(newMessagesCountText);
                holder.menuNewMessagesCount.setVisibility(View.VISIBLE);
            } else {
                holder.menuNewMessagesCount.setVisibility(View.GONE);
            }
        } else {
            holder.menuNewMessagesCount.setVisibility(View.GONE);
        }

        // Position 0 gets menu_list_color_2, 1 gets menu_list_color_1 and 2 gets color_2 again,
        // which gives striped rows.
        int menuColorResource = position % 2 != 0 ? R.color.menu_list_color_1 : R.color.menu_list_color_2;
        holder.menuHolder.setBackgroundResource(menuColorResource);

        return convertView;
    }

    /**
     * Kept on the row as its tag so that recycled rows skip the id lookups.
     */
    static class ViewHolder {
        @BindView(R.id.menu_holder)
        ViewGroup menuHolder;
        @BindView(R.id.menu_image)
        ImageView menuImage;
        @BindView(R.id.menu_label)
        TextView menuLabel;
        @BindView(R.id.menu_new_messages_count)
        TextView menuNewMessagesCount;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
