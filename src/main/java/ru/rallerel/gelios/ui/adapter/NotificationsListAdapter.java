/*
 * Shows notifications as rows with a formatted timestamp and a message, and passes row clicks to a
 * listener, which defaults to a no-op. The click handler is attached once when each holder is
 * created and reads holder.item at the moment of the click. onBindViewHolder replaces that item on
 * every bind, so a recycled row reports the notification it currently shows.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {

    List<Notification> mData;
    Context mContext;

    /**
     * The no-op default lets the two-argument constructor leave clicks doing nothing without null
     * checks.
     */
    private onItemSelectedListener mListener = new onItemSelectedListener() {
        @Override
        public void onItemClicked(Notification item) {
        }
    };

    public NotificationsListAdapter(Context context, List<Notification> data) {
        this.mContext = context;
        this.mData = data;
    }

    public NotificationsListAdapter(Context context, List<Notification> data, onItemSelectedListener listener) {
        this.mContext = context;
        this.mData = data;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_list_view_notification, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.item is read when the click happens, not when the handler is created, so
                // it follows rebinding.
                mListener.onItemClicked(holder.item);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification item = mData.get(position);
        // The timestamp is built in the default locale and device time zone; for example, a time
        // of 0 seconds shows as 01.01.1970 00:00 on a UTC device.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        Date date = new Date(item.getTime() * 1000L);
        holder.setTitle(format.format(date));
        holder.setMessage(item.getMessage());
        // Storing the item here is what gives the click handler from onCreateViewHolder its
        // current notification.
        holder.setItem(item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface onItemSelectedListener {
        void onItemClicked(Notification item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView messageView;
        private Notification item;

        public ViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.childTextViewTitle);
            messageView = v.findViewById(R.id.childTextViewMessage);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setMessage(String message) {
            messageView.setText(message);
        }

        public void setItem(Notification item) {
            this.item = item;
        }

    }
}
