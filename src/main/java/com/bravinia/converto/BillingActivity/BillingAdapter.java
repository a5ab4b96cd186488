/*
 * Shows subscription products as a list of cards, one per SkuDetails, each with its title, price
 * and a checked radio button. The product list and the billing client come from the constructor.
 * SubscribeActivity reads selectedSkuDetails when the user pays, and every bind overwrites it, so
 * it holds the product bound most recently.
 */
package com.bravinia.converto.BillingActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.bravinia.converto.R;

import java.util.ArrayList;
import java.util.List;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.MyViewHolder> {
    private static final String TAG = BillingAdapter.class.getSimpleName();
    private Context context;
    AppCompatActivity activity;
    BillingClient billingClient;
    SkuDetails selectedSkuDetails;

    /**
     * The constructor replaces this with the caller's list object itself, not a copy, so that list
     * is what the adapter shows and counts.
     */
    List<SkuDetails> skuDetailsList = new ArrayList<>();
    List<RadioButton> radioBtnsList = new ArrayList<>();


    public BillingAdapter(AppCompatActivity activity, List<SkuDetails> details,BillingClient bClient){
        this.activity = activity;
        this.skuDetailsList = details;
        this.billingClient = bClient;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.subscribe_item, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.title.setText(skuDetailsList.get(position).getTitle());
        holder.price.setText(skuDetailsList.get(position).getPrice());
        // The tag carries the product on the view and is read back just below. Binding position 0
        // of a one-product list leaves that product selected, which lets startPay go ahead without
        // any tap.
        holder.itemView.setTag(skuDetailsList.get(position));
        // The button is checked on every bind, whatever the position.
        holder.radioButton.setChecked(true);
        selectedSkuDetails = (SkuDetails) holder.itemView.getTag();

    }


    @Override
    public int getItemCount() {
        return skuDetailsList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title, price,dis;
        CardView planCardView,payCardView;
        RadioButton radioButton;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_product_name);
            price = view.findViewById(R.id.txt_product_price);
            planCardView = view.findViewById(R.id.plan_cardView);
            radioButton = view.findViewById(R.id.radio_button);
        }
    }

}
