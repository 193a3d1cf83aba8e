package ru.rallerel.gelios.ui.adapter;

import java.util.Calendar;

import ru.rallerel.gelios_core.mvp.model.entity.Command;

/**
 * One row of CmdHistoryAdapter. itemType is its view type: 0 a command, 1 a subtitle, 2 a date.
 */
public class CmdHistoryWrapper {

    public final int itemType;
    public final Command mItem;
    public final String mTitle;
    /**
     * The command's time (Command times are in seconds), or the day of a date row; null for a subtitle.
     */
    public final Calendar mDate;

    public CmdHistoryWrapper(String title) {
        itemType = 1;
        mItem = null;
        mTitle = title;
        mDate = null;
    }

    public CmdHistoryWrapper(Calendar date) {
        itemType = 2;
        mItem = null;
        mTitle = null;
        mDate = date;
    }

    public CmdHistoryWrapper(Command item) {
        itemType = 0;
        mItem = item;
        mTitle = null;
        mDate = Calendar.getInstance();
        mDate.setTimeInMillis(item.getTime() * 1000L);
    }
}
