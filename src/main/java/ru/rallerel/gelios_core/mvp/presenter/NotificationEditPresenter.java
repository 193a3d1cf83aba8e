/*
 * Declares the notification edit presenter contract and the Notification display model it hands to
 * the view. That model carries the event type as bit flags and the chosen units or groups as id
 * and name pairs.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.views.NotificationEditView;

public interface NotificationEditPresenter extends Presenter {
    /**
     * Модель данных на отображение
     */
    public class Notification {
        /**
         * Типы уведомлений
         */
        public static final int TYPE_UNDEFINED = 0;
        /**
         * Type is a bit set: ENTER and LEAVE can be combined, and 3 means both.
         */
        public static final int TYPE_ENTER = 1;
        public static final int TYPE_LEAVE = 2;

        /**
         * -1 marks an item that has not been stored yet.
         */
        private long mId = -1;
        private String mName = "";
        private String mMessage = "";
        private boolean isNotificationForGroup = true;
        private int mType = TYPE_UNDEFINED;
        //список идентификаторов юнитов и их наименования
        private List<Pair<Long, String>> mUnitIds = new ArrayList<>();
        //список идентификаторов групп и их наименования
        private List<Pair<Long, String>> mGroupIds = new ArrayList<>();

        public Notification() {}

        /**
         * Model event codes become flags: 15 sets both bits (3), 2 sets ENTER and 3 sets LEAVE,
         * while -1 or any other code leaves TYPE_UNDEFINED. Unit and group lists stay empty here;
         * the caller fills them.
         */
        public Notification(NotificationSett sett) {
            mId = sett.getId();
            mName = sett.getName();
            mMessage = sett.getTextMessage();
            isNotificationForGroup = sett.isForGroup();
            // коды событий модели: -1 не задан, 2 вход, 3 выход, 15 вход и выход
            if (sett.getTypeOfEvent() == -1) mType = TYPE_UNDEFINED;
            else {
                if (sett.getTypeOfEvent() == 2 || sett.getTypeOfEvent() == 15) mType |= TYPE_ENTER;
                if (sett.getTypeOfEvent() == 3 || sett.getTypeOfEvent() == 15) mType |= TYPE_LEAVE;
            }
        }

        public long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getMessage() {
            return mMessage;
        }

        public boolean isNotificationForGroup() {
            return isNotificationForGroup;
        }

        public int getType() {
            return mType;
        }

        /**
         * Returns the live list, so callers can add to it directly.
         */
        public List<Pair<Long, String>> getUnitIds() {
            return mUnitIds;
        }

        public List<Pair<Long, String>> getGroupIds() {
            return mGroupIds;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setMessage(String message) {
            mMessage = message;
        }

        public void setNotificationForGroup(boolean notificationForGroup) {
            isNotificationForGroup = notificationForGroup;
        }

        public void setType(int mType) {
            this.mType = mType;
        }

        /**
         * Replaces the list reference; the given list itself is kept.
         */
        public void setUnitIds(List<Pair<Long, String>> unitIds) {
            this.mUnitIds = unitIds;
        }

        public void setGroupIds(List<Pair<Long, String>> groupIds) {
            this.mGroupIds = groupIds;
        }
    }
    /**
     * Should be set before the first onAttachView, which loads by this zone id. Groups without a
     * positive id are shown under defGroupName.
     */
    void init(long zoneId, String defGroupName);
    void onAttachView(NotificationEditView view);
    void onDetachView();
    void onUpdate();
    void onSave();
    void onDelete();
}
