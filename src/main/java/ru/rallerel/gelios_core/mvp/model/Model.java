/*
 * Data-access contract for server data: profile, units and their groups, geozones and zone groups,
 * tracks, graphs, commands, notifications, messages, sensors, report templates and driver-quality
 * checks. Every method except stopUpdateUnits returns an RxJava 1 Observable, so results reach the
 * caller through a subscription rather than as return values.
 */
package ru.rallerel.gelios_core.mvp.model;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GraphData;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.model.entity.User;

import rx.Observable;

public interface Model {

    Observable<User> loadProfile();

    Observable<Integer> updateUnits();
    Observable<Unit> updateUnit(long unitId);
    /**
     * The only method with no Observable, so it hands nothing back to the caller.
     */
    void stopUpdateUnits();
    Observable<Unit> getUnit(long unitId);

    Observable<Integer> updateGeozones();
    /**
     * Takes both an id array and a pattern in one call, whereas getGroupOfZone splits them into
     * two overloads.
     */
    Observable<List<Geozone>> getGeozone(Long[] ids, String pattern);

    Observable<Integer> updateGroupOfZone();
    Observable<List<GroupOfZone>> getGroupOfZone(String pattern);
    Observable<List<GroupOfZone>> getGroupOfZone(Long[] ids);

    Observable<Integer> updateGroupsAndUnits();
    Observable<List<Group>> updateGroups();
    Observable<Group> getGroup(long idGroup);

    Observable<TrackSummary> getTrackInfo(long idUnit, long timeFrom, long timeTo);

    Observable<GraphData> getGraphData(long idUnit, long timeFrom, long timeTo, List<String> sensors, List<String> fields);

    Observable<List<CommandTemplate>> getCommandTemplates(long idUnit);
    Observable<Command> sendCommand(long idUnit, String unitName, CommandTemplate template);
    /**
     * CmdScanner calls a method of this signature on ModelImpl with Unix seconds for both bounds,
     * from the earliest queued send time to now, and matches the returned commands by id.
     */
    Observable<List<Command>> getCommandHistory(long idUnit, long timeFrom, long timeTo);

    Observable<List<Notification>> getNotifications(long timeFrom, long timeTo);
    Observable<NotificationSett> saveNotificationSetts(NotificationSett dto);
    Observable<Boolean> deleteNotificationSetts(NotificationSett notSett);
    Observable<NotificationSett> editNotificationSetts(NotificationSett notSett);
    Observable<NotificationSett> getNotificationSetts(long notSettId);


    Observable<List<Message>> getMessages(long idUnit, long timeFrom, long timeTo);
    Observable<List<Message>> getMessages(long idUnit, long timeFrom, long timeTo, String fields);
    Observable<List<Message>> getMessagesPaged(long idUnit, long timeFrom, long timeTo);

    Observable<List<SensorInfo>> getSensorsInfo(long idUnit);

    Observable<String> addGeozone(Geozone geozone, List<Long> idGroupsZ);
    Observable<Boolean> editGeozone(Geozone geozone, List<Long> idGroupsZ);
    Observable<Boolean> deleteZone(long zoneId);

    Observable<Unit> renameUnit(long idUnit, String newName);
    /**
     * The two overloads differ in their last arguments: one takes the phone, the other the is_free
     * flag.
     */
    Observable<String> addUnit(String hwId, String name, String hwType, String phone);
    Observable<String> addUnit(String hwId, String name, String hwType, boolean isFree);
    Observable<Boolean> deleteUnit(long unitId);

    Observable<List<ReportTemplate>> getReportTemplates();

    /**
     * maxSpeed is an int here, while the geozone DTO carries max_permissible_speed as a float.
     */
    Observable<DriverQualityResult> execDriverQuality(long idUnit, long fromTime, long toTime, int maxSpeed);
}
