/*
 * Converts server response DTOs into entity objects, mostly Realm lists and Realm-backed entities.
 * Each array overload walks its input in order and delegates to the single-object overload of the
 * same name. Unit mapping chains the others: counters, then sensor info, then the last message
 * with its sensor values and position, and finally a validity flag computed from that position.
 * Group mappers create id-only Unit or Geozone stubs. The geozone list mapper and the sensor value
 * mapper log and skip bad entries, while the remaining mappers let parse errors propagate.
 */
package ru.rallerel.gelios_core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.api.dto.responce.DtoCounter;
import ru.rallerel.gelios_core.api.dto.responce.DtoGeoZone;
import ru.rallerel.gelios_core.api.dto.responce.DtoGroup;
import ru.rallerel.gelios_core.api.dto.responce.DtoGroupOfZone;
import ru.rallerel.gelios_core.api.dto.responce.DtoLmsg;
import ru.rallerel.gelios_core.api.dto.responce.DtoNotificationSett;
import ru.rallerel.gelios_core.api.dto.responce.DtoReportTemplate;
import ru.rallerel.gelios_core.api.dto.responce.DtoSensorInfo;
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackFuel;
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackStops;
import ru.rallerel.gelios_core.api.dto.responce.DtoUnitInfo;
import ru.rallerel.gelios_core.mvp.model.RealmLong;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.model.entity.Point;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.model.entity.TrackFuelPoint;
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

/**
 * Mapper from DTO objects to entity objects
 */

@SuppressWarnings("WeakerAccess")
public class DtoMapper {
    private static final Logger logger = LoggerFactory.getLogger(DtoMapper.class);

    /**
     * Result keeps the order of the input array.
     */
    public static RealmList<Unit> map(DtoUnitInfo[] dto) {
        RealmList<Unit> res = new RealmList<>();

        for (DtoUnitInfo single : dto) {
            res.add(map(single));
        }
        return res;
    }

    public static Unit map(DtoUnitInfo dto) {

        Unit unit = new Unit();
        unit.setId(dto.getUnitId());
        unit.setName(dto.getName());
        unit.setPhone(dto.getPhone());
        unit.setIcon(dto.getIcon());
        // Any nonzero isFree value counts as free.
        unit.setFree(dto.getIsFree() == 0 ? false : true);
        if(dto.getDriver() != null) {
            unit.setDriverName(dto.getDriver().getName());
            unit.setDriverPhone(dto.getDriver().getPhone());
        }

        // Counter type 0 fills mileage and type 1 the odometer; other types are ignored, and when
        // a type repeats the last counter wins.
        if(dto.getCounters() != null) {
            for (DtoCounter counter : dto.getCounters()) {
                switch (counter.getCounterType()) {
                    case 0:
                        unit.setMileage(counter.getValue());
                        break;
                    case 1:
                        unit.setOdometer(counter.getValue());
                        break;
                }
            }
        }
        // Sensor info is stored on the unit first because the message mapping reads it back
        // through unit.getSensorsInfo().
        unit.setSensorsInfo(map(dto.getSensorsInfo()));
        unit.setLastMessage(map(dto.getLmsg(), unit.getSensorsInfo()));
        // Valid only when lat and lon are both non-null and non-zero; lat 55.7 with lon 0 gives
        // false.
        unit.setLocationValid(
                unit.getLastMessage().getPosition().getLat() != null &&
                        unit.getLastMessage().getPosition().getLat() != 0 &&
                        unit.getLastMessage().getPosition().getLon() != null &&
                        unit.getLastMessage().getPosition().getLon() != 0);

        return unit;
    }

    /**
     * A null list yields an empty RealmList; is_visible equal to 1 means visible and any other
     * value means hidden.
     */
    private static RealmList<SensorInfo> map(List<DtoSensorInfo> sensorsInfo) {
        RealmList<SensorInfo> res = new RealmList<>();
        if (sensorsInfo != null) {
            for (DtoSensorInfo dto : sensorsInfo) {
                SensorInfo sensorInfo = new SensorInfo(dto.getId(), dto.getName(), dto.getType(), dto.getMeasureUnit(), dto.getIs_visible()==1);
                res.add(sensorInfo);
            }
        }
        return res;
    }


    public static RealmList<Message> map(DtoLmsg[] lmsg, List<SensorInfo> sensorInfos) {
        RealmList<Message> res = new RealmList<>();
        for (DtoLmsg message : lmsg) {
            res.add(map(message, sensorInfos));
        }
        return res;
    }

    private static Message map(DtoLmsg lmsg, List<SensorInfo> sensorInfos) {
        Message message = new Message();
        message.setTime(lmsg.getTime());
        message.setLastTimeInMove(lmsg.getLastTimeInMove());
        // Null or negative speed becomes 0 and fractions are truncated by intValue: 12.9 gives 12
        // and -3 gives 0.
        message.setSpeed(lmsg.getSpeed() == null ? 0 : (lmsg.getSpeed().intValue() > 0 ? lmsg.getSpeed().intValue() : 0));
        message.setCourse(lmsg.getCourse());
        message.setSats(lmsg.getSats());
        message.setAddress(lmsg.getAddress());
        message.setSensors(map(lmsg.getSensorValues(), sensorInfos));
        // The raw real sensor values are stored as given, next to the parsed sensor list.
        message.setParams(lmsg.getRealSensorValues());
        message.setPosition(new Point(lmsg.getLat(), lmsg.getLon(), lmsg.getHeight()));
        return message;
    }

    /**
     * Each element must be a JSON object with name, value, textValue and type. A missing key
     * yields null from get() and a NullPointerException on getAsString, and a non-object fails the
     * cast; either failure logs and skips that entry only. A null array yields an empty list.
     */
    private static RealmList<Sensor> map(JsonArray sensorValues, List<SensorInfo> sensorInfos) {

        RealmList<Sensor> res = new RealmList<>();
        if (sensorValues != null) {
            for (JsonElement element : sensorValues) {
                try {
                    JsonObject sensor = (JsonObject) element;
                    String name = sensor.get("name").getAsString();
                    String valueStr = sensor.get("value").getAsString();
                    String textValue = sensor.get("textValue").getAsString();
                    String type = sensor.get("type").getAsString();
                    //noinspection ConstantConditions
                    if (textValue == null || textValue.isEmpty()) {
                        textValue = valueStr;
                    }

                    res.add(new Sensor(type, name, valueStr, textValue));
                } catch (Exception e) {
                    // The whole array is logged, since the failing element may lack a readable
                    // name.
                    logger.error("sensor error:" + sensorValues.toString());
                    logger.error(e.getMessage(), e);
                }
            }
        }
        return res;
    }

    public static List<Group> map(DtoGroup[] dtos) {
        ArrayList<Group> res = new ArrayList<>(dtos.length);

        for (DtoGroup single : dtos) {
            res.add(map(single));
        }
        return res;
    }

    public static Group map(DtoGroup dto) {
        Group group = new Group();
        group.setId(dto.getId());
        // A null group name becomes an empty string, while the icon is copied as is.
        group.setName(dto.getName() == null ? "" : dto.getName());
        group.setIcon(dto.getIcon());
        RealmList<Unit> units = new RealmList<>();
        // Units are id-only stubs, in the order of the id array.
        for (long id : dto.getUnits()) {
            units.add(new Unit(id));
        }
        group.setUnits(units);

        return group;
    }

    public static List<GroupOfZone> map(DtoGroupOfZone[] dtos) {
        ArrayList<GroupOfZone> res = new ArrayList<>(dtos.length);

        for (DtoGroupOfZone single : dtos) {
            res.add(map(single));
        }
        return res;
    }

    public static GroupOfZone map(DtoGroupOfZone dto) {
        GroupOfZone group = new GroupOfZone();
        group.setId(dto.getId());
        group.setName(dto.getName() == null ? "" : dto.getName());
        RealmList<Geozone> zones = new RealmList<>();
        // Zones are id-only stubs, stored through setUnits.
        for (long id : dto.getZones()) {
            zones.add(new Geozone(id));
        }
        group.setUnits(zones);
        return group;
    }

    /**
     * A zone whose color, radius or points fail to parse is logged by id and left out, so the
     * result can be shorter than the input.
     */
    public static List<Geozone> map(DtoGeoZone[] dto) {

        ArrayList<Geozone> res = new ArrayList<>(dto.length);

        for (DtoGeoZone single : dto) {
            try {
                res.add(map(single));
            } catch (Exception e) {
                logger.error("map geozone id:" + single.getId());
            }
        }

        return res;

    }

    public static Geozone map(DtoGeoZone dto) {

        // The first character is dropped and the rest is read as hex, so "#ff8000" gives 16744448;
        // a null color gives 0.
        int color = dto.getColor() == null ? 0 : //“#rrggbb”
                Integer.valueOf(dto.getColor().substring(1), 16);

        Geozone zone = new Geozone(dto.getId(), dto.getName(), color);
        zone.setDescr(dto.getDescr());

        zone.setMaxSpeed(dto.getMaxSpeed());
        if (dto.getRadius() != null) {
            // The radius arrives as a string; an unparsable value throws and drops the zone in the
            // list mapper.
            float radius = Float.parseFloat(dto.getRadius());
            zone.setRadius(radius);
        }

        // Bounds start at opposite extremes so the first point sets all four.
        double maxLat = -Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        // Points come as "lat,lon" pairs joined by ";". For "55.1,37.5;55.2,37.4" the min point is
        // (55.1, 37.4) and the max point (55.2, 37.5).
        String pairs[] = dto.getPoints().split(";");
        Point point;
        RealmList<Point> points = new RealmList<>();
        for (String pair : pairs) {
            String latLon[] = pair.split(",");
            point = new Point(Double.valueOf(latLon[0]), Double.valueOf(latLon[1]), null);
            points.add(point);
            maxLat = Math.max(point.getLat(), maxLat);
            minLat = Math.min(point.getLat(), minLat);
            maxLon = Math.max(point.getLon(), maxLon);
            minLon = Math.min(point.getLon(), minLon);
        }
        zone.setPoints(points);
        // The box corners mix coordinates from different points, so they need not be points of the
        // zone.
        zone.setMaxPoint(new Point(maxLat, maxLon, null));
        zone.setMinPoint(new Point(minLat, minLon, null));

        return zone;
    }

    public static List<ReportTemplate> map(DtoReportTemplate[] dtos) {
        ArrayList<ReportTemplate> res = new ArrayList<>(dtos.length);

        for (DtoReportTemplate single : dtos) {
            // Templates with a null or empty name are dropped; the id is stored as its decimal
            // string.
            if (!StringUtils.isEmpty(single.getName()))
                res.add(new ReportTemplate(String.valueOf(single.getId()), single.getName(), single.getType()));
        }
        return res;
    }

    public static List<NotificationSett> map(DtoNotificationSett[] dtos) {

        ArrayList<NotificationSett> res = new ArrayList<>(dtos.length);

        for (DtoNotificationSett single : dtos) {
            res.add(map(single));
        }
        return res;
    }

    public static NotificationSett map(DtoNotificationSett dto) {
        // -1 marks no geozone; only the first id of a non-empty list is kept.
        Long zoneId = -1L;
        if (dto.getIdGeozones() != null && !dto.getIdGeozones().isEmpty()) {
            zoneId = dto.getIdGeozones().get(0);
        }
        NotificationSett aNotificationSett =
                new NotificationSett(dto.getId(),
                        zoneId,
                        dto.getName(),
                        dto.getTypeOfEvent(),
                        dto.getAction());
        aNotificationSett.setTextMessage(dto.getText_message());

        RealmList<RealmLong> unitId = new RealmList<>();
        RealmList<RealmLong> unitsGroups = new RealmList<>();

        // When both unit ids and group ids are present, the group list overwrites the unit list
        // and forGroup ends true; when neither is present, forGroup and the id list are not set
        // here.
        if (dto.getIdUnits() != null) {
            aNotificationSett.setForGroup(false);
            for (Long id : dto.getIdUnits()) {
                unitId.add(new RealmLong(id));
            }
            aNotificationSett.setIdUnits(unitId);
        }

        if (dto.getIdUnitGroups() != null) {
            aNotificationSett.setForGroup(true);
            for (Long id : dto.getIdUnitGroups()) {
                unitsGroups.add(new RealmLong(id));
            }
            aNotificationSett.setIdUnits(unitsGroups);
        }
        return aNotificationSett;
    }

    public static List<TrackParkingPoint> map(DtoTrackStops[] fromJson) {
        ArrayList<TrackParkingPoint> res = new ArrayList<>(fromJson.length);

        for (DtoTrackStops single : fromJson) {
            res.add(map(single));
        }
        return res;
    }

    public static TrackParkingPoint map(DtoTrackStops dtoTrackStops) {
        // The point string is "lat,lon", for example "55.75,37.61"; a string without a comma
        // throws ArrayIndexOutOfBoundsException.
        String latLon[] = dtoTrackStops.getPointString().split(",");
        return new TrackParkingPoint(
                Double.parseDouble(latLon[0]),
                Double.parseDouble(latLon[1]),
                dtoTrackStops.getTimeStart(),
                dtoTrackStops.getTimeEnd());
    }

    public static List<TrackFuelPoint> map(DtoTrackFuel[] fromJson) {
        ArrayList<TrackFuelPoint> res = new ArrayList<>(fromJson.length);

        for (DtoTrackFuel single : fromJson) {
            res.add(map(single));
        }
        return res;
    }

    public static TrackFuelPoint map(DtoTrackFuel dtoTrackFuel) {
        // Same "lat,lon" format as the stop points, with the fuel volume added.
        String latLon[] = dtoTrackFuel.getPointString().split(",");

        return new TrackFuelPoint(
                Double.parseDouble(latLon[0]),
                Double.parseDouble(latLon[1]),
                dtoTrackFuel.getTimeStart(),
                dtoTrackFuel.getTimeEnd(),
                dtoTrackFuel.getVolume()
        );
    }
}
