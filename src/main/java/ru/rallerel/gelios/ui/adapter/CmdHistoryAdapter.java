/*
 * Turns batches of Command objects into a flat list of three row kinds (subtitle, date separator
 * and command), each held in a CmdHistoryWrapper whose itemType field supplies the view type.
 * addData appends rows and picks up from the last stored command's day and executed flag, so
 * consecutive batches join without repeated headers, and clearData empties the list.
 * onCreateViewHolder and onBindViewHolder both switch on view types 0, 1 and 2 to choose among
 * three inner holders. Command rows show their send and execution times through
 * formatToYesterdayOrToday, which chooses today, yesterday, weekday or full-date wording from
 * string templates that the constructor loads once.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.Command;

public class CmdHistoryAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<CmdHistoryWrapper> mData = new ArrayList<>();

    /**
     * The today and yesterday templates take a single time argument, the common template takes a
     * date part and a time, and the executed template wraps a string that has already been
     * formatted.
     */
    private String todayDateTemplate;
    private String yesterdayDateTemplate;
    private String dateTimeTemplate;
    private String executedTemplate;

    /**
     * The short time, the long date and the full weekday name are the pieces combined by
     * formatToYesterdayOrToday and SeparatorViewHolder.
     */
    private DateFormat timeFormatter = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat separatorDateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG);
    private DateFormat dateNearFormatter = new SimpleDateFormat("EEEE", Locale.getDefault());

    public CmdHistoryAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        todayDateTemplate = context.getString(R.string.command_history_date_time_templates_today);
        yesterdayDateTemplate = context.getString(R.string.command_history_date_time_templates_yesterday);
        dateTimeTemplate = context.getString(R.string.command_history_date_time_templates_common);
        executedTemplate = context.getString(R.string.command_history_date_time_templates_executed);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;

        // 0 - command, 1 - subtitle, 2 - date separator
        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.child_list_cmd_history, parent, false);
                holder = new MyViewHolder(view);
                break;

            case 1:
                view = mInflater.inflate(R.layout.child_list_cmd_history_subtitle, parent, false);
                holder = new SubTitleViewHolder(view);
                break;

            case 2:
                view = mInflater.inflate(R.layout.child_list_cmd_history_date, parent, false);
                holder = new SeparatorViewHolder(view);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Each cast holds only because onCreateViewHolder built the holder class that matches the
        // same view type number.
        switch (holder.getItemViewType()) {
            case 0:
                ((MyViewHolder) holder).bind(getItem(position).mItem);
                break;

            case 1:
                ((SubTitleViewHolder) holder).bind(getItem(position).mTitle);
                break;

            case 2:
                ((SeparatorViewHolder) holder).bind(getItem(position).mDate);
                break;
        }
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addData(List<Command> cmdList) {

        // Holds the day of the previous command, which decides whether a date separator is needed
        // before the next one.
        Calendar calendar = Calendar.getInstance();

        boolean executedPrev = false;
        boolean isDataEmpty = mData.size() <= 0;

        if (!isDataEmpty) {
            // When the list is non-empty, its last entry is always a command wrapper, because
            // every loop pass ends by adding one, so mItem can be read here.
            calendar.setTimeInMillis(mData.get(mData.size() - 1).mItem.getTime() * 1000L);
            executedPrev = mData.get(mData.size() - 1).mItem.isExecuted();
        }

        for (Command item : cmdList) {
            // a subtitle starts each run of commands with the same executed state
            boolean newRun = isDataEmpty || executedPrev != item.isExecuted();
            if (newRun) {
                executedPrev = item.isExecuted();
                // Executed commands get the history subtitle, and commands not yet executed get
                // the query subtitle.
                String title = item.isExecuted() ? mContext.getString(R.string.command_history_list_history_subtitle) : mContext.getString(R.string.command_history_list_query_subtitle);

                mData.add(new CmdHistoryWrapper(title));
                // After the first subtitle, a new one appears only when the executed flag changes
                // between neighbouring commands.
                isDataEmpty = false;
            }

            // a date row starts each run and each new day within it
            Calendar day = Calendar.getInstance();
            // Grouping uses getTime in seconds, while the row itself displays getTimeSend and
            // getTimeExecute.
            day.setTimeInMillis(item.getTime() * 1000L);
            if (newRun || day.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)
                    || day.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR)) {
                // For three commands with the same executed state on days D, D and D+1, the rows
                // come out as subtitle, date D, cmd, cmd, date D+1, cmd.
                mData.add(new CmdHistoryWrapper(day));
            }
            // The reference day moves forward on every command, so each comparison is against the
            // command just before it.
            calendar = day;
            mData.add(new CmdHistoryWrapper(item));
        }
        // The whole list is refreshed because new rows can be subtitles, separators or commands in
        // any mix.
        notifyDataSetChanged();

    }

    public CmdHistoryWrapper getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).itemType;
    }

    /**
     * Takes epoch milliseconds and compares calendar days instead of elapsed hours, so 00:10 today
     * and 23:50 yesterday are treated as different days.
     */
    private String formatToYesterdayOrToday(long date) {

        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTimeInMillis(date);

        Calendar calendarNow = Calendar.getInstance();

        Calendar calendarYesterday = Calendar.getInstance();
        calendarYesterday.add(Calendar.DATE, -1);

        Calendar calendarNearDay = Calendar.getInstance();
        // Marks seven days ago; anything strictly later than that day but before yesterday is
        // labelled with its weekday name.
        calendarNearDay.add(Calendar.DATE, -7);

        if (calendarDate.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)
                && calendarDate.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)
                ) {
            return String.format(todayDateTemplate, timeFormatter.format(calendarDate.getTime()));
        } else if (calendarDate.get(Calendar.YEAR) == calendarYesterday.get(Calendar.YEAR)
                && calendarDate.get(Calendar.DAY_OF_YEAR) == calendarYesterday.get(Calendar.DAY_OF_YEAR)
                ) {
            return String.format(yesterdayDateTemplate, timeFormatter.format(calendarDate.getTime()));
        } else if ((calendarDate.get(Calendar.YEAR) == calendarNearDay.get(Calendar.YEAR)
                && calendarDate.get(Calendar.DAY_OF_YEAR) - calendarNearDay.get(Calendar.DAY_OF_YEAR) > 0)
                || calendarDate.get(Calendar.YEAR) > calendarNearDay.get(Calendar.YEAR)
                ) {
            return String.format(dateTimeTemplate, dateNearFormatter.format(calendarDate.getTime()), timeFormatter.format(calendarDate.getTime()));
        } else {
            // Dates seven or more days back fall through to the long date format.
            return String.format(dateTimeTemplate, separatorDateFormat.format(calendarDate.getTime()), timeFormatter.format(calendarDate.getTime()));
        }


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView type;
        private TextView time;
        private TextView timeExecuted;

        MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.childTextViewTitle);
            type = view.findViewById(R.id.childTextViewType);
            time = view.findViewById(R.id.childTextViewTime);
            timeExecuted = view.findViewById(R.id.childTextViewTimeExec);

        }

        void bind(Command command) {
            // The command's text is shown when it has no name.
            String itemName = (command.getName() != null) ? command.getName() : command.getText();
            name.setText(itemName);
            type.setText(command.getType());
            String timeString = formatToYesterdayOrToday(command.getTimeSend() * 1000L);
            time.setText(timeString);

            // An execution time of 0 or less counts as not executed, and the row is hidden. Both
            // branches set visibility so that a recycled holder does not keep the previous
            // command's state.
            if (command.getTimeExecute() > 0L) {
                timeString = formatToYesterdayOrToday(command.getTimeExecute() * 1000L);
                timeString = String.format(executedTemplate, timeString);
                timeExecuted.setText(timeString);
                timeExecuted.setVisibility(View.VISIBLE);
            } else {
                timeExecuted.setVisibility(View.GONE);
            }

        }

    }

    public class SubTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        SubTitleViewHolder(View view) {
            super(view);

            // The subtitle and separator layouts both use the childTextViewTime id for their
            // single text view.
            name = view.findViewById(R.id.childTextViewTime);
        }

        void bind(String title) {
            name.setText(title);
        }

    }

    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        SeparatorViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.childTextViewTime);
        }

        void bind(Calendar date) {
            // Separators always show the long date, without the relative wording that command rows
            // use.
            name.setText(separatorDateFormat.format(date.getTime()));
        }

    }
}
