/*
 * Shows a timeline of movement, parking, stop, refueling and fuel-discharge events in a
 * RecyclerView. Each item's ItemType ordinal is its view type, so onCreateViewHolder inflates one
 * shared layout and calls setType once per holder to choose the icon and hide the parts that type
 * never uses. onBindViewHolder then fills time and duration for every item, plus only the fields
 * its type keeps visible. Hiding happens only at creation and nothing sets views back to visible,
 * so the layout stays correct only because RecyclerView reuses a holder just for items of the same
 * view type.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.views.ChronologyView;

public class ChronologyListAdapter extends RecyclerView.Adapter<ChronologyListAdapter.ListViewHolder> {

    List<ChronologyView.ListItem> mData;
    Context mContext;

    public ChronologyListAdapter(Context context, List<ChronologyView.ListItem> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back into the enum with ItemType.values() in onCreateViewHolder,
        // so both directions rely on the same enum ordering.
        return mData.get(position).getType().ordinal();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_list_view_chronology, parent, false);

        final ListViewHolder holder = new ListViewHolder(view);
        // Visibility is fixed here once per holder rather than on each bind, because a holder is
        // only rebound to items of this same view type.
        holder.setType(ChronologyView.ListItem.ItemType.values()[viewType]);

        return holder;
    }

    @Override
    public void onBindViewHolder(ChronologyListAdapter.ListViewHolder holder, int position) {
        ChronologyView.ListItem item = mData.get(position);
        holder.setTime(item.getTime());
        holder.setDuration(item.getDuration());
        // Each branch sets exactly the views that setType leaves visible for that type; for
        // example, Movement gets distance and speed, while its address and fuel container are
        // already gone.
        switch (item.getType()) {
            case Movement:
                holder.setDistance(item.getDistance());
                holder.setSpeed(item.getAverageSpeed());
                break;
            case Parking:
            case Stop:
                holder.setAddress(item.getAddress());
                break;
            case Refueling:
            case FuelDischarge:
                holder.setFuel(item.getFuel());
                holder.setAddress(item.getAddress());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView timeView;
        private TextView durationView;
        private TextView distanceView;
        private TextView speedView;
        private TextView fuelView;
        private TextView addressView;

        public ListViewHolder(View v) {
            super(v);

            iconView = v.findViewById(R.id.childIconView);
            timeView = v.findViewById(R.id.childTextViewTime);
            durationView = v.findViewById(R.id.childTextViewDuration);
            distanceView = v.findViewById(R.id.childTextViewDistance);
            speedView = v.findViewById(R.id.childTextViewSpeed);
            fuelView = v.findViewById(R.id.childTextViewFuel);
            addressView = v.findViewById(R.id.childTextViewAddress);
        }

        void setType(ChronologyView.ListItem.ItemType type) {
            // Stop is the only type that keeps this default icon, since its case does not reassign
            // drawableRes.
            int drawableRes = R.drawable.ic_chronology_stop;
            switch (type) {
                case Movement:
                    drawableRes = R.drawable.ic_chronology_motion;
                    // Movement hides the fuel container and the address text but keeps distance
                    // and speed, matching what onBindViewHolder fills for it.
                    itemView.findViewById(R.id.childTextViewFuelContainer).setVisibility(View.GONE);
                    addressView.setVisibility(View.GONE);
                    break;
                case Parking:
                    drawableRes = R.drawable.ic_chronology_parking;
                    // Parking and Stop keep only the address besides time and duration, so all
                    // three numeric containers are hidden.
                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewFuelContainer).setVisibility(View.GONE);
                    break;
                case Stop:
                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewFuelContainer).setVisibility(View.GONE);
                    break;
                case Refueling:
                    drawableRes = R.drawable.ic_chronology_fueling;
                    // Both fuel event types keep the fuel container and address and hide the
                    // movement figures.
                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    break;
                case FuelDischarge:
                    drawableRes = R.drawable.ic_chronology_fuel_discharge;
                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    break;
            }
            iconView.setImageResource(drawableRes);
        }

        void setTime(long time) {
            // A new formatter is built on each call, using the default locale and the device time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // The time is in epoch seconds, so 3600 becomes 3,600,000 ms, which is 01:00 UTC and
            // is then shown in local time.
            Date date = new Date(time * 1000);
            timeView.setText(format.format(date));
        }

        void setDuration(long duration) {
            // Seconds become whole minutes, truncated, so 150 shows as "2" and 59 shows as "0".
            durationView.setText(String.valueOf(duration / 60));
        }

        void setDistance(Float distance) {
            // One decimal place in the default locale, so 12.34 shows as "12.3", with a comma as
            // the separator in locales that use one.
            distanceView.setText(String.format("%.1f", distance));
        }

        void setSpeed(Float speed) {
            speedView.setText(String.format("%.1f", speed));
        }

        void setFuel(Float fuel) {
            fuelView.setText(String.format("%.1f", fuel));
        }

        void setAddress(String address) {
            addressView.setText(address);
        }
    }
}
