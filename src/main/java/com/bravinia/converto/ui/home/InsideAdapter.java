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
 * Lists entries inside a category; unlike HomeAdapter, the title is shown exactly as stored.
 */
public class InsideAdapter extends RecyclerView.Adapter<InsideAdapter.viewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list show here only after a
     * notify call.
     */
    private ArrayList<Home> dataList;
    private Context mContext;
    private InsideClickListener insideClickListener;
    // constructor
    public InsideAdapter(ArrayList<Home> dataList, Context c, InsideClickListener insideClickListener) {
        this.dataList = dataList;
        this.mContext = c;
        this.insideClickListener = insideClickListener;
    }
    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows use item_inside; attachToRoot is false because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_inside, parent, false);
        return new viewHolder(view);
    }

    // This method binds the screen with the view
    @Override

    public void onBindViewHolder(InsideAdapter.viewHolder holder, int position) {
        // load the item's drawable resource with Glide
        Glide.with(mContext).load(dataList.get(position).getImg()).into(holder.itemImg);

        // set the data in text views
        holder.itemText.setText(dataList.get(position).getTitle());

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
                    // Sends the same title string the row displays, so the listener can match it
                    // directly.
                    // No position while the list is laid out again after a change.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        insideClickListener.OnClick(dataList.get(getAdapterPosition()).getTitle());
                    }

                }
            });
        }
    }
}
