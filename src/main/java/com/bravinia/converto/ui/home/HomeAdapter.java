package com.bravinia.converto.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravinia.converto.R;

import java.util.ArrayList;

/**
 * Lists converter categories; each row shows the title plus " converter", but a click reports only
 * the bare title.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.viewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list show here only after a
     * notify call.
     */
    private ArrayList<Home> dataList;
    private Context mContext;
    private HomeClickListener homeClickListener;
    // constructor
    public HomeAdapter(ArrayList<Home> dataList, Context c,HomeClickListener homeClickListener) {
        this.dataList = dataList;
        this.mContext = c;
        this.homeClickListener = homeClickListener;
    }
    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home, parent, false);
        return new viewHolder(view);
    }

    // This method binds the screen with the view
    @Override

    public void onBindViewHolder(HomeAdapter.viewHolder holder, int position) {
        // load the item's drawable resource with Glide
        Glide.with(mContext).load(dataList.get(position).getImg()).into(holder.itemImg);

        // set the data in text views
        holder.itemText.setText(dataList.get(position).getTitle() + " converter");

    }

    // This method will return the number of items
    // present in the list
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // View Holder Class to handle Recycler View.
    public class viewHolder extends RecyclerView.ViewHolder {
        ImageView itemImg,itemGo;
        TextView itemText;
        CardView cardViewMain;


        public viewHolder(final View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.itemImg);
            itemGo = itemView.findViewById(R.id.itemGo);
            itemText = itemView.findViewById(R.id.itemText);
            cardViewMain = itemView.findViewById(R.id.cardViewMain);
            cardViewMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the bare title, e.g. "Image", so HomeFragment can match it against the
                    // names it added.
                    // No position while the list is laid out again after a change.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        homeClickListener.OnClick(dataList.get(getAdapterPosition()).getTitle());
                    }

                }
            });
        }
    }
}
